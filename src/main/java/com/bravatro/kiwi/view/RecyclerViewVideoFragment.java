/*
 * Keeps one muted, looping IjkVideoView that subclasses attach into the playing row, and frees it
 * when that row scrolls out, when playback reports state 0, and on pause or destroy.
 * onCreateContent builds the player before calling the initRecyclerView hook, so a subclass may
 * already use videoView there. onScrollListener is public for subclasses to add to recyclerView,
 * and onScrollIdle is their cue to pick a row to play. Every release path detaches the view from
 * its parent and resets playingPosition to -1.
 */
package com.bravatro.kiwi.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

/**
 * A list fragment with one shared video view that subclasses move into the row that plays.
 * playingPosition is that row, or -1 when none plays.
 */
public class RecyclerViewVideoFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public IjkVideoView videoView;
    public StandardVideoController videoController;
    public int playingPosition = -1;

    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle goes to the subclass hook, and only the start of a drag is checked: if the
            // playing row lies outside the visible range, e.g. row 2 playing while rows 5 to 9
            // show, the player is released.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollIdle();
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && playingPosition != -1
                    && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (playingPosition < manager.findFirstVisibleItemPosition()
                        || playingPosition > manager.findLastVisibleItemPosition()) {
                    releaseVideoView();
                }
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        initRecyclerView();
        // The activity-result hook runs only when the host is a SimpleCoreActivity; with any other
        // host, subclasses get no registration call.
        if (getActivity() instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) getActivity());
        }
    }

    public void initRecyclerView() {
    }

    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    public void onScrollIdle() {
    }

    public void initVideoView() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setClipToOutline(true);
        videoView.setOnStateChangeListener(new com.dueeeke.videoplayer.player.VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // Playback state 0 detaches the view from its row and clears playingPosition
                // without calling release.
                if (playState == 0) {
                    removeFromParent(videoView);
                    playingPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }

    public void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Loads the list anew as a pull would.
     */
    public void refreshData() {
        // smartRefreshLayout comes from the base class; when it is absent, nothing reloads.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Does nothing before initVideoView has run; calling it when nothing plays just releases the
     * player again and leaves playingPosition at -1.
     */
    public void releaseVideoView() {
        if (videoView == null) {
            return;
        }
        videoView.release();
        // A player in full screen is taken out of it as well as being detached from its parent.
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        removeFromParent(videoView);
        playingPosition = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseVideoView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideoView();
    }
}
