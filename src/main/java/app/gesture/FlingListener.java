/*
 * Callback receiving a fling's start and end events plus velocities.
 */
package app.gesture;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY);
}
