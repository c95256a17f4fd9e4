package com.bravatro.kiwi.view;

import android.view.View;

import app.ui2.DoubleClickListener;

/**
 * Tells a tap from a double tap on one view: a tap is reported once the double-tap window has
 * passed without a second one, a double tap at once.
 */
public class ChatView extends DoubleClickListener {
    private static final long DOUBLE_TAP_WINDOW = 600;

    private final GestureListener listener;
    private View pendingView;
    private final Runnable tapRunnable = new Runnable() {
        @Override
        public void run() {
            View view = pendingView;
            pendingView = null;
            if (view != null) {
                listener.onPlayToggle(view);
            }
        }
    };

    public ChatView(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNormalClick(View v) {
        pendingView = v;
        v.postDelayed(tapRunnable, DOUBLE_TAP_WINDOW);
    }

    @Override
    public void onFastDoubleClick(View v) {
        v.removeCallbacks(tapRunnable);
        pendingView = null;
        listener.onSingleTap(v);
    }

    public interface GestureListener {
        /**
         * A double tap.
         */
        void onSingleTap(View view);

        /**
         * A single tap.
         */
        void onPlayToggle(View view);
    }
}
