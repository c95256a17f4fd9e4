// Stand-in for com.opensource.svgaplayer.SVGAImageView of the SVGA player (SVGAPlayer-Android),
// which no Maven registry serves. It draws nothing, so the view keeps the picture it had: a movie has
// no frames, so a play with a finite loop count ends at once and reports onFinished as the player
// does at the end of a movie.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

/**
 * Plays no frames. startAnimation with a video item marks the view animating and calls onStart. A
 * positive loop count then posts a runnable that calls onRepeat once per extra loop and onFinished
 * after the last, each on a later pass of the main thread. A count of zero or less stays animating
 * until a stop.
 */
public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward
    }

    private int loops;
    private boolean clearsAfterStop = true;
    private FillMode fillMode = FillMode.Forward;
    private SVGACallback callback;
    private SVGAClickAreaListener clickListener;
    private SVGAVideoEntity videoItem;
    private SVGADynamicEntity dynamicItem;
    private boolean isAnimating;
    private int playsLeft;

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAnimating) {
                return;
            }
            if (playsLeft > 1) {
                playsLeft--;
                if (callback != null) {
                    callback.onRepeat();
                }
                post(this);
                return;
            }
            isAnimating = false;
            if (callback != null) {
                callback.onFinished();
            }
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

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setOnAnimKeyClickListener(SVGAClickAreaListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem == null ? new SVGADynamicEntity() : dynamicItem;
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    /**
     * range and reverse are ignored here, while the SVGA player plays only the given frame range
     * and can play it backwards.
     */
    public void startAnimation(SVGARange range, boolean reverse) {
        stopAnimation(false);
        if (videoItem == null) {
            return;
        }
        isAnimating = true;
        if (callback != null) {
            callback.onStart();
        }
        if (loops <= 0) {
            return;
        }
        playsLeft = loops;
        post(frameRunnable);
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(frameRunnable);
        if (isAnimating) {
            isAnimating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(true);
    }
}
