/*
 * Sets a view's visibility only when it differs from the value the view already has.
 */
package app.util.resource;

import android.view.View;

public final class ViewUtil {

    public static void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
