/*
 * A base widget that owns one shared IjkVideoView and its controller for playing muted, looping
 * video inside list rows. onCreateContent builds the player, then calls initRecyclerView, then
 * listens for rows leaving the window; initRecyclerView does nothing here, so an overriding class
 * must assign recyclerView in it. When the row that hosts the shared player detaches and the
 * player is not full screen, releasePlayer stops it. releasePlayer and the player's idle-state
 * listener both reset playingIndex to -1. Only the idle listener removes the player from its
 * FrameLayout parent. onPause goes through pausePlayer, which fully releases the player rather
 * than pausing it.
 */
package com.peltelor.at.dynamic.all;

import app.ui.BaseRequestPresenter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.peltelor.main.at.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.view.RoundOutlineProvider;

/**
 * 带列表视频播放的基础控件
 */
public class RecyclerViewVideoWidgetT extends BaseWidget {

    public StandardVideoController videoController;
    public IjkVideoView videoView;
    /**
     * Adapter position of the row whose video is playing, or -1 when none; releasePlayer and the
     * idle listener reset it.
     */
    public int playingIndex = -1;
    /**
     * Position that was playing when the player last went idle, copied from playingIndex just
     * before it is cleared.
     */
    public int lastPlayIndex;

    public SwipeRecyclerView recyclerView;
    public RecyclerViewVideoWidgetT(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidgetT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidgetT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void pausePlayer() {
        releasePlayer();
    }

    /**
     * Releases the player, leaves full screen, and puts the activity back to portrait if it
     * requested any other orientation, so a video rotated to landscape does not leave the screen
     * turned; finally marks no row as playing.
     */
    public void releasePlayer() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity() != null
                && getActivity().getRequestedOrientation()
                != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingIndex = -1;
    }



    @Override
    public void onCreateContent() {
        // Process-wide setting on the singleton manager, so it applies to every player the manager
        // tracks, not just this widget's.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);


        // Order matters: the player must exist before detached rows are compared with it, and
        // initRecyclerView must have set recyclerView before the listener is added on the next
        // call.
        initPlayer();
        initRecyclerView();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                RelativeLayout rl_video = view.findViewById(R.id.player_container); //播放器
                if (rl_video == null)
                    return;
                // Identity comparison with the shared player means only the row currently hosting
                // it triggers a release; rows whose container is empty or holds another view are
                // ignored.
                View videoView1 = rl_video.getChildAt(0);
                // A full-screen player is left running even when its row scrolls out of the list.
                if (videoView1 != null && videoView1 == videoView && !videoView.isFullScreen()) {
                    releasePlayer();
                }

            }
        });
    }

    @Override
    public void addViewAction() {
    }
    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Removes the view only when its parent is a FrameLayout; with no parent or any other parent
     * type the view stays where it is, and null is ignored.
     */
    public void  detachFromParent(View videoView){
        if (videoView == null) {
            return;
        }
        ViewParent videoBoxParent = videoView.getParent();
        if (videoBoxParent instanceof FrameLayout) {
            ((FrameLayout) videoBoxParent).removeView(videoView);
        }

    }
    public void initRecyclerView() {

    }

    /**
     * The base widget has no presenter; an overriding class supplies one.
     */
    @Override
    public BaseRequestPresenter getPresenter() {
        return null;
    }

    public void initPlayer() {
        videoView = new IjkVideoView(getActivity());

        videoView.setCanCache(false);
        videoView.setLooping(true);

        videoView.setMute(true);
        videoView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);
        // Going idle (for example after release) pulls the player out of its row, so it can be
        // added to another row later, and records which position had been playing.
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // 空闲时从父布局移除并重置状态
                if (playState == VideoView.STATE_IDLE) {
                    detachFromParent(videoView);
                    lastPlayIndex = playingIndex;
                    playingIndex = -1;
                }
            }
        });
        // The controller is made passive: no loading indicator, no gestures, not focusable and not
        // clickable.
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);

    }
}
