package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.video.cache.PreloadManager;

import com.app.activity.BaseWidget;
import com.sh.commonviews.recyclerview.LoopPageRecyclerView;

/**
 * A screen of full-screen pages in a LoopPageRecyclerView, with one shared player that the
 * subclass moves to the selected page (onPageSelected gets the page's view).
 */
public abstract class VideoWidget extends BaseWidget {

    public MyVideoView myVideoView;
    public MyVideoController tikTokController;
    public PreloadManager proxyCache;
    public int currentPosition;

    public VideoWidget(Context context) {
        super(context);
    }

    public VideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Makes the shared player and reports each selected page of the list to onPageSelected. */
    public void bindRecyclerView(LoopPageRecyclerView recyclerView) {
        proxyCache = PreloadManager.getInstance(getContext());
        myVideoView = new MyVideoView(getContext());
        tikTokController = new MyVideoController(getContext());
        myVideoView.setVideoController(tikTokController);
        myVideoView.setLooping(true);
        recyclerView.setOnPageChangeListener((position, view) -> {
            currentPosition = position;
            onPageSelected(position, view);
        });
    }

    public void onPageSelected(int position, View view) {
    }

    public void onWidgetStop() {
        if (myVideoView != null) {
            myVideoView.pause();
        }
    }

    /** Takes the view out of the page it was in. */
    public void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onWidgetStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myVideoView != null) {
            myVideoView.release();
        }
    }
}
