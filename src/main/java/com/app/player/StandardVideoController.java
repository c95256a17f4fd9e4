/*
 * Adds a centered, initially hidden ProgressBar to the controller and recomputes its visibility on
 * every play-state change. setShowLoading(false) hides the bar at once rather than waiting for the
 * next state.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * A controller that shows a loading indicator while the video prepares, unless loading is turned
 * off.
 */
public class StandardVideoController extends BaseVideoController {
    private boolean showLoading = true;
    private boolean gestureEnabled = true;
    private final ProgressBar loading;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        if (!showLoading) {
            loading.setVisibility(GONE);
        }
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Super runs first so the base controller handles the state before the bar updates. For
        // example, with showLoading true, STATE_PREPARING shows the bar and the following state,
        // such as playing, hides it.
        loading.setVisibility(showLoading && playState == VideoView.STATE_PREPARING ? VISIBLE : GONE);
    }
}
