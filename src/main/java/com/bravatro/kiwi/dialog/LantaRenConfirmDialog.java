package com.bravatro.kiwi.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.core.R;
import com.app.dialog.CustomConfirmDialog;

import app.engine.callback.EngineCallback;
import app.ui2.DialogCallback;

/**
 * Confirm dialog of the voice room. Confirm hands the tag to the callback's onFilter, cancel to
 * its onEvent; the dialog closes after either.
 */
public class LantaRenConfirmDialog extends CustomConfirmDialog {

    public LantaRenConfirmDialog(Context context, String title, String content, final String tag, final EngineCallback engineCallback) {
        super(context, R.style.base_dialog, title, content, true);
        setCallback(new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {
                if (engineCallback != null) {
                    engineCallback.onFilter(tag);
                }
            }

            @Override
            public void cancel(Dialog dialog) {
                if (engineCallback != null) {
                    engineCallback.onEvent(tag);
                }
            }
        });
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setContent(String content) {
        setContentText(content);
    }
}
