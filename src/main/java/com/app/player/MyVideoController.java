package com.app.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * A controller with no views of its own; only the components added to it are shown.
 */
public class MyVideoController extends BaseVideoController {
    public MyVideoController(Context context) {
        super(context);
    }

    public MyVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
