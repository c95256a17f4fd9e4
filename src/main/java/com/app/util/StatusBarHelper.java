/*
 * Adjusts an activity's status bar: its colour, whether content extends under it, and dark icons.
 * Both colour and icon changes do nothing for a null activity. They read the decor view's current
 * system UI flags and write them back, changing only the flags they name.
 */
package com.app.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes, false);
    }

    /**
     * Sets the status bar colour from a colour resource. With underStatusBar the content is laid
     * out behind the status bar.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean underStatusBar) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag has to be off and bar-background drawing on, or the colour set next
        // is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (underStatusBar) {
            // Layout-fullscreen lets content extend under the bar, and layout-stable keeps the
            // insets steady when bars change.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Clearing both flags lays the content out below the bar again.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Dark status bar icons, for light backgrounds.
     */
    public static void setStatusBarDarkMode(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // ORs the light-bar flag in, keeping every other flag as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
