package com.app.dialog;

/**
 * What a GeneralDialog callback does on dismiss when it has nothing of its own to do.
 */
public class DialogCallbacks {

    public static void onDismiss(GeneralDialog.GeneralDialogCallback callback, String payload) {
    }

    public static void handleDismiss(GeneralDialog.GeneralDialogCallback callback, String payload) {
        onDismiss(callback, payload);
    }
}
