/*
 * initPages creates viewPager, pageContainer, videoView and cacheServer, so it must run before
 * anything uses them. It builds one looping player with a bare controller, inserts a vertical
 * pager, asks the subclass for its adapter, then listens for selections. Each selection records
 * currentItem at once and defers the subclass hook with a post. On pause the player is paused, and
 * on destroy it is released.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.video.cache.PreloadManager;

import com.app.activity.BaseWidget;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * A screen of full-screen pages paged vertically, with one shared player that the subclass moves
 * to the selected page. The subclass sets the adapter (setupAdapter) and lays out its own views;
 * the pager is added under them.
 */
public abstract class VideoViewWidget extends BaseWidget {

    public ViewPager2 viewPager;
    public RecyclerView pageContainer;
    public MyVideoView videoView;
    public MyVideoController videoController;
    public PreloadManager cacheServer;
    /**
     * Index of the last page the pager reported as selected; it is updated before the subclass
     * hook runs.
     */
    public int currentItem;

    public VideoViewWidget(Context context) {
        super(context);
    }

    public VideoViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets viewPager's adapter. */
    public abstract void setupAdapter();

    public abstract void notifyDataChanged(boolean empty);

    public void close() {
        finish();
    }

    public void onWidgetStop() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /** Builds the pager over `size` items, starting at `position`. */
    public void initPages(int position, int size) {
        cacheServer = PreloadManager.getInstance(getContext());
        videoView = new MyVideoView(getContext());
        videoController = new MyVideoController(getContext());
        videoView.setVideoController(videoController);
        videoView.setLooping(true);
        viewPager = new ViewPager2(getContext());
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child. Holding that
        // RecyclerView lets the subclass reach page views and post work to run after layout.
        pageContainer = (RecyclerView) viewPager.getChildAt(0);
        // Index 0 draws the pager first, beneath the views the subclass added earlier.
        addView(viewPager, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter is set before the callback is registered and before the first scroll, so
        // setCurrentItem has items to move to.
        setupAdapter();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int selected) {
                currentItem = selected;
                // Posting waits until the pager has laid out the selected page, so the hook can
                // find its view. The lambda captures the position, so a later selection does not
                // change what this call receives.
                pageContainer.post(() -> VideoViewWidget.this.onPageSelected(selected));
            }
        });
        scrollToItem(position);
    }

    /**
     * Keeps one page on each side of the current one; subclasses may override this.
     */
    public int getOffscreenPageLimit() {
        return 1;
    }

    /**
     * Empty hook that runs from the posted task after layout, with the selected index.
     */
    public void onPageSelected(int position) {
    }

    public void scrollToItem(int position) {
        // Jumps without smooth scrolling, so a distant position is reached at once instead of
        // scrolling past every page between.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses after the base pause so the player stops whenever the widget leaves the
        // foreground.
        onWidgetStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a widget destroyed before initPages ran.
        if (videoView != null) {
            videoView.release();
        }
    }

    /** Takes the player out of the page it was in. */
    public static void detachFromParent(VideoView videoView) {
        // Does nothing when the player has no ViewGroup parent.
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
    }
}
