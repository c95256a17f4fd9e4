/*
 * Reports whether the app may draw overlays; a null context counts as no permission.
 */
package lifecycle;

import android.content.Context;
import android.provider.Settings;

public class LifecycleOwner2 {

    public static boolean checkBackgroundPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }
}
