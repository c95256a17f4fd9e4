/*
 * Gives each view callback a default body that forwards to a static twin taking the view, so an
 * implementor that overrides a method can still reach the default through the static form. Most
 * static forms do nothing. requestDataFail shows its message as a toast, and both toast forms
 * build it from the application instance held by CoreApplication, so no activity context is
 * needed.
 */
package base;

import android.content.Context;
import android.widget.Toast;

import com.app.activity.CoreApplication;

/**
 * The view side of a presenter. Each method has a default; the static forms hold the same defaults
 * for implementors that override a method and still want the default behaviour.
 */
public interface BaseView {

    default void showProgress() {
        showProgress(this);
    }

    default void showProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        showProgress(this, resId, cancelable, canceledOnTouchOutside);
    }

    default void hideProgress() {
        hideProgress(this);
    }

    default void netUnable() {
        netUnable(this);
    }

    default void netUnablePrompt() {
        netUnablePrompt(this);
    }

    default void startRequestData() {
        startRequestData(this);
    }

    default void requestDataFinish() {
        requestDataFinish(this);
    }

    default void requestDataFail(String message) {
        requestDataFail(this, message);
    }

    default void showToast(int resId) {
        showToast(this, resId);
    }

    default void showToast(String message) {
        showToast(this, message);
    }

    static void showProgress(BaseView view) {
    }

    static void showProgress(BaseView view, int resId, boolean cancelable, boolean canceledOnTouchOutside) {
    }

    static void hideProgress(BaseView view) {
    }

    static void netUnable(BaseView view) {
    }

    static void netUnablePrompt(BaseView view) {
    }

    static void startRequestData(BaseView view) {
    }

    static void requestDataFinish(BaseView view) {
    }

    /**
     * A failed request is reported only as a short toast of its message.
     */
    static void requestDataFail(BaseView view, String message) {
        showToast(view, message);
    }

    /**
     * The string resource is resolved against the application instance; while that instance is
     * null nothing is looked up or shown.
     */
    static void showToast(BaseView view, int resId) {
        Context context = CoreApplication.instance;
        if (context != null) {
            showToast(view, context.getString(resId));
        }
    }

    static void showToast(BaseView view, String message) {
        Context context = CoreApplication.instance;
        // A null or empty message shows no toast, so callers may pass an error reason unchecked.
        if (context != null && message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
