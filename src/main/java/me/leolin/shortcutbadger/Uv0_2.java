package me.leolin.shortcutbadger;

import android.content.Context;

import badge.BadgeException;

public interface Uv0_2 {
    void Uv0(
            Context context, Class mainActivityClass, int badgeCount)
            throws BadgeException;
}
