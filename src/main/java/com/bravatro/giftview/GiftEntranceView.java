/*
 * Shows one small white badge in the top end corner, either with a plain number or with a
 * countdown. The countdown is a self-reposting Runnable that rewrites the badge every second from
 * an absolute expiry time. Every update removes any pending run first, so only one chain is ever
 * scheduled, and detaching the view stops it.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The gift button of an input bar or room: a badge with the gift value, or with a limited offer's
 * name and the time it has left.
 */
public class GiftEntranceView extends FrameLayout {
    private final TextView badge;
    private long expireAt;
    private String hintName;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Whole seconds left, with part seconds dropped; e.g. 125 s reads 02:05 and 6000 s
            // reads 100:00.
            long left = (expireAt - System.currentTimeMillis()) / 1000;
            // Once no whole second is left, the badge hides and nothing is reposted, which ends
            // the chain.
            if (left <= 0) {
                badge.setVisibility(GONE);
                return;
            }
            badge.setText(hintName + " " + String.format("%02d:%02d", left / 60, left % 60));
            postDelayed(this, 1000);
        }
    };

    public GiftEntranceView(Context context) {
        this(context, null);
    }

    public GiftEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(Color.WHITE);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void updateGiftValue(long value) {
        removeCallbacks(countdown);
        badge.setText(String.valueOf(value));
        // A value of 0 or less hides the badge.
        badge.setVisibility(value > 0 ? VISIBLE : GONE);
    }

    public void updateEntrance(long expiredSeconds, String hintName) {
        removeCallbacks(countdown);
        if (expiredSeconds <= 0 || TextUtils.isEmpty(hintName)) {
            badge.setVisibility(GONE);
            return;
        }
        this.hintName = hintName;
        // Stored as a wall-clock expiry, so each tick shows the true time left even when ticks run
        // late.
        this.expireAt = System.currentTimeMillis() + expiredSeconds * 1000;
        badge.setVisibility(VISIBLE);
        countdown.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(countdown);
        super.onDetachedFromWindow();
    }
}
