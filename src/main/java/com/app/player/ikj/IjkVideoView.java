/*
 * Wraps the library VideoView with three hooks: a container the player can be moved into, a
 * canPlay gate checked at start, and a StateChangedCallback that receives every play-state and
 * player-state change. MyVideoView adds its own checks to start and then defers to this one. The
 * callbacks are optional, and with none set the overrides only pass states on to the library.
 */
package com.app.player.ikj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.app.player.MyVideoView;
import com.dueeeke.videoplayer.player.VideoView;

public class IjkVideoView extends VideoView {
    protected boolean canCache;
    /**
     * Stored even when addToContainer is false, so a container can be remembered without moving
     * the player.
     */
    protected ViewGroup playerContainer;
    protected StateChangedCallback stateChangedCallback;
    protected MyVideoView.VideoViewCallback videoViewCallback;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    public void setStateChangedCallback(StateChangedCallback stateChangedCallback) {
        this.stateChangedCallback = stateChangedCallback;
    }

    public void setCallback(MyVideoView.VideoViewCallback videoViewCallback) {
        this.videoViewCallback = videoViewCallback;
    }

    /**
     * Remembers the container the player belongs to; with addToContainer the player is also moved
     * into it.
     */
    public void setPlayerContainer(ViewGroup container, boolean addToContainer) {
        playerContainer = container;
        // Skips the move when the player is already in the container, so repeated calls do not
        // remove and re-add it. A null container only clears the stored field.
        if (addToContainer && container != null && getParent() != container) {
            // A view can have one parent, so it leaves the old one first; addView would otherwise
            // throw IllegalStateException.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void attachContainer(ViewGroup container, boolean addToContainer) {
        setPlayerContainer(container, addToContainer);
    }

    public void attachToContainer(ViewGroup container, boolean addToContainer) {
        setPlayerContainer(container, addToContainer);
    }

    /**
     * Unlike the two aliases above, this always moves the player into the given view.
     */
    public void setRootView(ViewGroup rootView) {
        setPlayerContainer(rootView, true);
    }

    @Override
    public void start() {
        // A null callback allows start, while a false canPlay returns and leaves the player in its
        // current state.
        if (videoViewCallback != null && !videoViewCallback.canPlay()) {
            return;
        }
        super.start();
    }

    @Override
    protected void setPlayState(int playState) {
        super.setPlayState(playState);
        // The local copy means a callback that replaces or clears the field during dispatch still
        // receives the rest of this state's events.
        StateChangedCallback callback = stateChangedCallback;
        if (callback == null) {
            return;
        }
        // The two generic events fire for every state, followed by the named events for that
        // state. For example, STATE_PLAYBACK_COMPLETED gives onStateChanged, onPlayStateChanged,
        // onPlayComplete and onPlayCompleted, in that order.
        callback.onStateChanged(this, playState);
        callback.onPlayStateChanged(this, playState);
        switch (playState) {
            case STATE_IDLE:
                // Idle counts both as stopped and as reset, and fires the stop before the reset.
                callback.onPlayStopped();
                callback.onStateReset();
                break;
            case STATE_PREPARED:
                callback.onPrepared();
                break;
            case STATE_PLAYING:
                callback.onVideoStarted();
                break;
            case STATE_PLAYBACK_COMPLETED:
                callback.onPlayComplete();
                callback.onPlayCompleted();
                break;
            // Preparing, buffering, paused, error and other states get only the two generic
            // events.
            default:
                break;
        }
    }

    @Override
    protected void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        // The same player state, such as a screen-mode change, goes to both events in this order.
        if (stateChangedCallback != null) {
            stateChangedCallback.onPlayerStateChanged(this, playerState);
            stateChangedCallback.onScreenStateChanged(this, playerState);
        }
    }

    /**
     * Each screen listens only to the events it needs, so every event has an empty default.
     */
    public interface StateChangedCallback {
        default void onStateChanged(IjkVideoView videoView, int playState) {
        }

        default void onPlayStateChanged(IjkVideoView videoView, int playState) {
        }

        default void onPlayerStateChanged(IjkVideoView videoView, int playerState) {
        }

        default void onScreenStateChanged(IjkVideoView videoView, int playerState) {
        }

        default void onInfo(IjkVideoView videoView, int what) {
        }

        default void onPrepared() {
        }

        default void onVideoStarted() {
        }

        default void onProgressChanged(IjkVideoView videoView, int progress) {
        }

        default void onPlayComplete() {
        }

        default void onPlayCompleted() {
        }

        default void onPlayStopped() {
        }

        default void onStateReset() {
        }
    }
}
