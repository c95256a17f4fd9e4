/*
 * Acts as a control component that the video library's controller drives. Once attach hands over
 * the ControlWrapper, each onPlayStateChanged call shows or hides the full-size, center-cropped
 * thumbnail. The component ignores every other callback. getThumbView exposes the image so a
 * caller can set the cover picture.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The cover of a list video: the thumbnail shows until the video plays and again when it stops.
 */
public class PrepareView extends FrameLayout implements IControlComponent {
    private ImageView thumbView;
    private ControlWrapper controlWrapper;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the thumbnail in code and makes it fill the frame, so the cover spans the whole video
     * area.
     */
    public PrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        // The component is its own view, with the thumbnail as its only child.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Paused keeps the thumbnail hidden so the frozen frame stays visible, while idle, error
        // and completed show it again. Preparing, buffering and any other state leave it as it
        // was, so a rebuffer in the middle of play does not bring the cover back.
        switch (playState) {
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
                thumbView.setVisibility(GONE);
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                thumbView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
