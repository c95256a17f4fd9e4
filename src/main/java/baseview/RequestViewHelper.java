/*
 * Static entry points that pass each call unchanged to the matching static method of BaseView, for
 * code that holds a view but wants the default behaviour rather than the view's override.
 */
package baseview;

import base.BaseView;

/**
 * The default view answers of base.BaseView, for views that override a method and still want the
 * default.
 */
public final class RequestViewHelper {

    /**
     * Private, since the class holds only static forwards.
     */
    private RequestViewHelper() {
    }

    public static void showProgress(BaseView view) {
        BaseView.showProgress(view);
    }

    public static void showProgress(BaseView view, int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        BaseView.showProgress(view, resId, cancelable, canceledOnTouchOutside);
    }

    public static void hideProgress(BaseView view) {
        BaseView.hideProgress(view);
    }

    public static void netUnable(BaseView view) {
        BaseView.netUnable(view);
    }

    public static void netUnablePrompt(BaseView view) {
        BaseView.netUnablePrompt(view);
    }

    public static void startRequestData(BaseView view) {
        BaseView.startRequestData(view);
    }

    public static void requestDataFinish(BaseView view) {
        BaseView.requestDataFinish(view);
    }

    /**
     * As in BaseView, this ends in a toast of the message, and a null or empty message shows
     * nothing.
     */
    public static void requestDataFail(BaseView view, String message) {
        BaseView.requestDataFail(view, message);
    }

    public static void showToast(BaseView view, int resId) {
        BaseView.showToast(view, resId);
    }

    public static void showToast(BaseView view, String message) {
        BaseView.showToast(view, message);
    }
}
