/*
 * Layout base whose helpers skip null views and can attach one shared delegate that blanks the
 * text a screen reader would get from a view.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

/**
 * Base of the chat input bars: click wiring that tolerates layouts without a view, and keeps the
 * typed text out of accessibility reads.
 */
public abstract class CoreChatInput extends RelativeLayout {

    /**
     * Node info is filled by the default first and then stripped of text and description; event
     * text is cleared without calling the default.
     */
    private final AccessibilityDelegate textHidingDelegate = new AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setText(null);
            info.setContentDescription(null);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            event.getText().clear();
        }
    };

    public CoreChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAccessibilityDelegate(View view) {
        if (view != null) {
            view.setAccessibilityDelegate(textHidingDelegate);
        }
    }

    public void setViewOnClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setIdOnClick(int id, OnClickListener listener) {
        // findViewById gives null when the id is not in this layout, and setViewOnClick then does
        // nothing.
        setViewOnClick(findViewById(id), listener);
    }
}
