/*
 * Reuses the nickname editor as a general one-line input. Each constructor wraps its listener in a
 * NickNameCallback whose onConfirmed passes the typed text to onSubmit or onConfirm.
 */
package com.app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * One line of text typed in the nickname editor's layout and handed to the listener on confirm.
 */
public class EditTextDialog extends EditNickNameDialog {

    public EditTextDialog(@NonNull Context context, final OnSubmitListener listener) {
        super(context, new NickNameCallback() {
            @Override
            public void onConfirmed(String content) {
                // The listener must not be null, as it is called without a check when the text is
                // confirmed.
                listener.onSubmit(content);
            }
        });
    }

    public EditTextDialog(@NonNull Context context, final OnInputListener listener) {
        super(context, new NickNameCallback() {
            @Override
            public void onConfirmed(String content) {
                listener.onConfirm(content);
            }
        });
    }

    public interface OnInputListener {
        void onConfirm(String text);

        void onCancel(String text);
    }

    public interface OnSubmitListener {
        void onSubmit(String input);

        void onCancel(String input);
    }
}
