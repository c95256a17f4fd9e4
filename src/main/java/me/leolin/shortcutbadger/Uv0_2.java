/*
 * Declares one method taking a context, an activity class and a badge count, which may throw
 * ShortcutBadgeException.
 */
package me.leolin.shortcutbadger;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public interface Uv0_2 {
    void Uv0(
            Context context, Class mainActivityClass, int badgeCount)
            throws ShortcutBadgeException;
}
