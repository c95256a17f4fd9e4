/*
 * A global-layout listener, added while the view is attached to a window and removed on detach,
 * measures how much of the root view lies below the visible frame. It calls the listener only when
 * visibility or the covered height changes. keyboardVisible and keyboardHeight keep the last
 * reported state.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches the visible window area and reports the soft keyboard as shown when more than a
 * quarter of the root view's height is covered.
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean isVisible, int height);
    }

    private KeyboardListener keyboardListener;
    private boolean keyboardVisible;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            // Height of the root below the visible frame's bottom; e.g. a root of 2000 px and a
            // visible bottom of 1200 give 800.
            int covered = root.getHeight() - visible.bottom;
            // The threshold is a quarter of the root height: with a root of 2000, 800 counts as
            // shown and 300 does not.
            boolean visibleNow = covered > root.getHeight() / 4;
            // Repeated layouts with the same state are not reported, but a changed height while
            // shown is reported again.
            if (visibleNow != keyboardVisible || (visibleNow && covered != keyboardHeight)) {
                keyboardVisible = visibleNow;
                keyboardHeight = visibleNow ? covered : 0;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(keyboardVisible, keyboardHeight);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
