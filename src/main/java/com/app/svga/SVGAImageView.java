/*
 * Wraps the SVGA player view so that each request gets its own key in source, and only the newest
 * request may act when its asynchronous parse finishes. A request is an asset play, a URL play, a
 * load-only call or a delayed show. begin() stamps the key and leaves static mode. The private
 * Completion checks the key before it sets the movie, starts it, or reports STATUS_LOADED or
 * STATUS_FAILED to a callback. Turning static mode on clears the key, so late results are dropped.
 * showDelayed posts a show step, and that step then posts hideRunnable, which stops the movie and
 * hides the view.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.CustomerCallback;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;

import java.net.MalformedURLException;
import java.net.URL;

public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {

    /**
     * Codes passed to CustomerCallback: loaded or started, and failed.
     */
    public static final int STATUS_LOADED = 0;
    public static final int STATUS_FAILED = -1;

    /**
     * Dynamic content handed to every movie set later by onComplete or showDelayed; may be null.
     */
    private SVGADynamicEntity dynamicEntity;
    /**
     * Last movie decoded by a request that was still current, kept by load-only requests too.
     */
    private SVGAVideoEntity videoEntity;
    private CustomerCallback showCallback;
    private boolean staticMode;
    /**
     * Key of the newest request, built by begin(); null after static mode is turned on, so no
     * pending result can match it.
     */
    private String source;

    /**
     * Ends a timed show; showDelayed removes it first so an earlier show's pending hide does not
     * cut the new one short.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
            setVisibility(GONE);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDynamicEntity(SVGADynamicEntity dynamicEntity) {
        this.dynamicEntity = dynamicEntity;
    }

    public SVGAVideoEntity getVideoEntity() {
        return videoEntity;
    }

    /**
     * In static mode the view shows a plain image: a running movie stops, and a movie still
     * loading is not played when it arrives.
     */
    public void setStaticMode(boolean staticMode) {
        this.staticMode = staticMode;
        if (staticMode) {
            // Dropping the key makes any parse still running fail the key check in Completion.
            source = null;
            stopAnimation(true);
        }
    }

    public void playAsset(String name) {
        playAsset(name, 0, -1);
    }

    /**
     * Plays frames startFrame..endFrame of an asset file; an endFrame below zero plays to the end.
     */
    public void playAsset(String name, int startFrame, int endFrame) {
        // No range when the whole movie is wanted; otherwise a start and a length, e.g. startFrame
        // 10 and endFrame 19 give start 10 and length 10, and a negative endFrame gives an
        // unbounded length.
        final SVGARange range = startFrame <= 0 && endFrame < 0 ? null
                : new SVGARange(Math.max(0, startFrame), endFrame < 0 ? Integer.MAX_VALUE : endFrame - startFrame + 1);
        // The key is taken before decoding starts, so a later call replaces it and this
        // completion's result is then ignored.
        final String key = begin("asset:" + name);
        new SVGAParser(getContext()).decodeFromAssets(name, new Completion(key, true, range, null));
    }

    public void playUrl(String url) {
        playUrl(url, null);
    }

    public void startSvga(String url) {
        playUrl(url);
    }

    /**
     * The callback gets STATUS_LOADED when the movie starts, STATUS_FAILED when it cannot be
     * loaded.
     */
    public void playUrl(String url, CustomerCallback callback) {
        final String key = begin("url:" + url);
        final Completion completion = new Completion(key, true, null, callback);
        URL address;
        try {
            // A malformed address reports STATUS_FAILED at once; the key still matches because
            // nothing ran in between.
            address = new URL(url);
        } catch (MalformedURLException e) {
            completion.onError();
            return;
        }
        new SVGAParser(getContext()).decodeFromURL(address, completion);
    }

    /**
     * Loads an asset file without playing it; on STATUS_LOADED getVideoEntity() returns it.
     */
    public void loadAsset(String name, CustomerCallback callback) {
        // play is false, so the decoded movie is only stored in videoEntity and the callback told.
        final String key = begin("load:" + name);
        new SVGAParser(getContext()).decodeFromAssets(name, new Completion(key, false, null, callback));
    }

    public void setShowCallback(CustomerCallback showCallback) {
        this.showCallback = showCallback;
    }

    /**
     * After delayMillis the view is shown playing the movie and the show callback is told; after
     * a further showMillis the movie stops and the view is hidden.
     */
    public void showDelayed(final SVGAVideoEntity entity, long delayMillis, final long showMillis) {
        removeCallbacks(hideRunnable);
        // The new key makes any earlier pending show, or a parse started before, stand down.
        final String key = begin("show");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the show if another request or static mode came in during the delay.
                if (!key.equals(source)) {
                    return;
                }
                setVisibility(VISIBLE);
                setVideoItem(entity, dynamicEntity);
                startAnimation();
                if (showCallback != null) {
                    showCallback.customerCallback(STATUS_LOADED);
                }
                // The hide runs showMillis after the movie starts, not after showDelayed was
                // called.
                postDelayed(hideRunnable, showMillis);
            }
        }, delayMillis);
    }

    /**
     * Each call makes a new key from the label and the nano clock, so two requests for the same
     * file still differ; it also leaves static mode.
     */
    private String begin(String what) {
        staticMode = false;
        source = what + "#" + System.nanoTime();
        return source;
    }

    /**
     * Parse callback bound to one request's key; play decides whether the movie is shown, range
     * which frames.
     */
    private class Completion implements SVGAParser.ParseCompletion {

        private final String key;
        private final boolean play;
        private final SVGARange range;
        private final CustomerCallback callback;

        Completion(String key, boolean play, SVGARange range, CustomerCallback callback) {
            this.key = key;
            this.play = play;
            this.range = range;
            this.callback = callback;
        }

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            // Results arriving in static mode or after a newer request are dropped without
            // touching the view or the callback.
            if (staticMode || !key.equals(source)) {
                return;
            }
            videoEntity = videoItem;
            if (play) {
                setVideoItem(videoItem, dynamicEntity);
                startAnimation(range, false);
            }
            if (callback != null) {
                callback.customerCallback(STATUS_LOADED);
            }
        }

        @Override
        public void onError() {
            // Failures go to the callback only while this request is still the newest, which
            // static mode also ends by clearing source.
            if (callback != null && key.equals(source)) {
                callback.customerCallback(STATUS_FAILED);
            }
        }
    }
}
