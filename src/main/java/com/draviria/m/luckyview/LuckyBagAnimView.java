package com.draviria.m.luckyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer a lucky bag's opening animation plays on.
 */
public class LuckyBagAnimView extends FrameLayout {

    public LuckyBagAnimView(Context context) {
        this(context, null);
    }

    public LuckyBagAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
