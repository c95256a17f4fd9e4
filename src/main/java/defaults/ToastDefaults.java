/*
 * Gives default toast styling, a white background drawable and a text style resource, and converts
 * dp to pixels using the application's display metrics from ActivityTracker.
 */
package defaults;

import android.util.TypedValue;

import albert.z.module.R;

import app.toast.ActivityTracker;

public final class ToastDefaults {
    /**
     * One shared instance; the class has no state of its own.
     */
    public static final ToastDefaults INSTANCE = new ToastDefaults();

    public final Integer getDefaultBackgroundColor() {
        return R.drawable.normal_shape_white;
    }

    public final Integer getDefaultTextColor() {
        return R.style.NormalStyle_textAppreance_white;
    }

    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ActivityTracker.INSTANCE.getApplication().getResources().getDisplayMetrics());
    }
}
