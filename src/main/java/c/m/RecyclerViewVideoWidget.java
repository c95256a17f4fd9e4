/*
 * Hosts one shared, muted, looping video player that is moved between RecyclerView items, with
 * playingPosition tracking the item that holds it (-1 for none). onCreateContent builds the player
 * and controller, calls the initRecyclerListener hook and registers a detach listener.
 * recyclerView must therefore be set before onCreateContent runs. The player is released when its
 * item scrolls out of view (unless fullscreen) and whenever the widget pauses. When the player
 * reports state 0, it is detached from its parent and the position is moved to lastPlayPosition.
 */
package c.m;

import com.bravatro.kiwi.view.RoundOutlineProvider;

import app.ui.BaseRequestPresenter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import com.module.dynamiclist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RecyclerViewVideoWidget extends BaseWidget {
    public int playingPosition = -1;
    public int lastPlayPosition;
    public IjkVideoView videoView;
    public StandardVideoController videoController;
    public SwipeRecyclerView recyclerView;

    public RecyclerViewVideoWidget(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void releaseOnPause() {
        releaseVideo();
    }
    /**
     * The player is stopped first, then fullscreen and any non-portrait orientation are undone, so
     * the screen is left portrait with no item marked as playing.
     */
    public void releaseVideo() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    @Override
    public void onCreateContent() {
        // Playback on mobile networks is switched on through the shared manager instance, so the
        // setting reaches every player using it.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        initRecyclerListener();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Release the player when its item scrolls out of view
                RelativeLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer == null) {
                    return;
                }
                View v = playerContainer.getChildAt(0);
                // The item counts as hosting the player only when the shared view is the first
                // child of its player_container. Fullscreen playback is left running even though
                // its item scrolled away.
                if (v != null && v == videoView && !videoView.isFullScreen()) {
                    releaseVideo();
                }
            }
        });
    }

    /**
     * Empty hook, called from onCreateContent before the detach listener is added.
     */
    public void initRecyclerListener(){}
    @Override
    public void addViewAction() {

    }

    @Override
    public BaseRequestPresenter getPresenter() {
        return null;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here stops playback when the screen pauses; onResume does not restart it.
        releaseOnPause();
    }
    /**
     * A null view is ignored.
     */
    public void detachVideoView(View v) {
        if (v == null) {
            return;
        }
        // Android lets a view have only one parent, so the shared player has to leave its old
        // container before it can be added to another.
        ViewParent parent = v.getParent();
        // The view is removed from whichever ViewGroup currently holds it.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }


    public void initVideoView() {
        videoView = new IjkVideoView(getActivity());
        // The player loops silently without caching, clipped to rounded corners of 5 dp.
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == 0) {
                    detachVideoView(videoView);
                    // The position that just stopped is kept in lastPlayPosition, and
                    // playingPosition goes back to -1.
                    lastPlayPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        // The controller hides its loading view and takes no gestures, focus or clicks.
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);

    }


}
