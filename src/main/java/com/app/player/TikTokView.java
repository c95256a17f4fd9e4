package com.app.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cover of a full-screen page video; it behaves as the list cover does.
 */
public class TikTokView extends PrepareView {
    public TikTokView(Context context) {
        super(context);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
