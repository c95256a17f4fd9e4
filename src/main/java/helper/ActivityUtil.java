package helper;

import android.app.Activity;

import java.lang.ref.SoftReference;

public class ActivityUtil {

    public static boolean isActivityInvalid(SoftReference<? extends Activity> activityRef) {
        if (activityRef == null) {
            return true;
        }
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True when there is no object to use (a dialog then makes a new presenter). */
    public static boolean isValid(Object obj) {
        return obj == null;
    }
}
