/*
 * Ends a screen's data request state, doing nothing when the view is null.
 */
package home;

import base.BaseView;

/**
 * Ends a screen's loading state.
 */
public final class LoadingHelper {

    private LoadingHelper() {
    }

    public static void hideLoading(BaseView view) {
        if (view != null) {
            view.requestDataFinish();
        }
    }
}
