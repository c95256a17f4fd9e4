/*
 * Callback that ToastHelper.config wraps in a Cancellable for ToastManager.
 */
package toast;

public interface OnToastDismissListener {
    void onDismissed();
}
