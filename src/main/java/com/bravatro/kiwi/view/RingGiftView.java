/*
 * Loads a gift image into a centred square ImageView of SIZE_DP density-independent pixels inside
 * a full-screen, non-clickable frame, then animates it in two halves of FLOAT_MILLIS. play moves
 * the image to the middle while it fades in over 1250 ms. The end of that animation starts
 * fadeOut, which fades the image out over another 1250 ms and then removes the whole frame from
 * its parent. setReceiver must be called before play, because play reads it to choose the
 * direction.
 */
package com.bravatro.kiwi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ImageLoader;

/**
 * A gift picture that floats across the screen once and then takes itself off: up from the
 * bottom for a gift this user sends, down from the top for one received.
 */
public class RingGiftView extends FrameLayout {

    public static final long FLOAT_MILLIS = 2500L;
    public static final int SIZE_DP = 160;

    private final ImageView imageView;
    private boolean receiver;

    public RingGiftView(AppCompatActivity activity) {
        super(activity);
        // Converts dp to pixels; at a density of 3.0 the image is 480 by 480 pixels.
        int size = (int) (SIZE_DP * activity.getResources().getDisplayMetrics().density);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setClickable(false);
    }

    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
    }

    public void play(String url) {
        new ImageLoader().displayImage(url, imageView);
        float distance = getResources().getDisplayMetrics().heightPixels / 2f;
        // The image starts half a screen away, then moves to offset 0. On a 2000-pixel-tall
        // display that is 1000 above centre for a receiver and 1000 below for a sender.
        imageView.setTranslationY(receiver ? -distance : distance);
        imageView.setAlpha(0f);
        imageView.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(FLOAT_MILLIS / 2)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeOut();
                    }
                })
                .start();
    }

    private void fadeOut() {
        imageView.animate()
                .alpha(0f)
                .setDuration(FLOAT_MILLIS / 2)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(RingGiftView.this);
                        }
                    }
                })
                .start();
    }
}
