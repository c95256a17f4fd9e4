/*
 * Adds two more checks in front of IjkVideoView's start. Start returns early if the PlayCallback
 * reports an interruption or the VideoCallback reports no login; otherwise it falls through to
 * IjkVideoView.start, which applies its own canPlay check. The two setCallback overloads are
 * picked by argument type, and a null callback skips its check.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;

import com.app.player.ikj.IjkVideoView;

/**
 * A player that asks its callbacks before each start: an interrupted page or a logged-out user
 * does not start playing.
 */
public class MyVideoView extends IjkVideoView {
    private PlayCallback playCallback;
    private VideoCallback videoCallback;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void setCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void start() {
        if (playCallback != null && playCallback.isInterrupted()) {
            return;
        }
        if (videoCallback != null && !videoCallback.isLoggedIn()) {
            return;
        }
        super.start();
    }

    public interface PlayCallback {
        boolean isInterrupted();
    }

    public interface VideoCallback {
        boolean isLoggedIn();
    }

    /**
     * The setter for this interface lives in IjkVideoView, and that class's start is the one that
     * consults it.
     */
    public interface VideoViewCallback {
        boolean canPlay();
    }
}
