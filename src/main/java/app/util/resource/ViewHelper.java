/*
 * Null-tolerant wrapper around ViewUtil.setVisibility: a null view is simply skipped.
 */
package app.util.resource;

import android.view.View;

public final class ViewHelper {
    static {
        new ViewHelper();
    }

    public static final void setVisibility(View view, int visibility) {
        if (view != null) {
            ViewUtil.setVisibility(view, visibility);
        }
    }
}
