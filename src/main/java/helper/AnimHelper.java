/*
 * Slides a view by its own width, or by its height when vertical, and fromLeft moves the offset to
 * the negative side. Showing makes the view visible at the offset and animates it back to zero.
 * Hiding animates it out to the offset and sets it GONE when the animation ends.
 */
package helper;

import android.view.View;

/**
 * Slides a view in from or out to its right edge.
 */
public final class AnimHelper {

    private AnimHelper() {
    }

    public static void animateView(final View view, final boolean show, boolean fromLeft, boolean vertical, int duration) {
        if (view == null) {
            return;
        }
        // For a view 300 px wide the offset is 300, or -300 with fromLeft. A view not yet measured
        // gives 0, so no slide is seen.
        float distance = vertical ? view.getHeight() : view.getWidth();
        if (fromLeft) {
            distance = -distance;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
            if (vertical) {
                view.setTranslationY(distance);
                view.animate().translationY(0).setDuration(duration).start();
            } else {
                view.setTranslationX(distance);
                view.animate().translationX(0).setDuration(duration).start();
            }
        } else {
            Runnable hide = new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            };
            if (vertical) {
                view.animate().translationY(distance).setDuration(duration).withEndAction(hide).start();
            } else {
                view.animate().translationX(distance).setDuration(duration).withEndAction(hide).start();
            }
        }
    }
}
