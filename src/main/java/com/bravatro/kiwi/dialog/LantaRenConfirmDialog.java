package com.bravatro.kiwi.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.core.R;
import com.app.dialog.CustomConfirmDialog;

import app.engine.callback.EngineCallback;
import app.ui2.DialogCallback;

/**
 * Confirm dialog of the voice room. Confirm hands the key it was shown for to the callback's
 * onFilter, cancel to its onEvent; the dialog closes after either. A dialog built once and shown
 * for several keys gets each key through setTitle, which shows the key's readable title.
 */
public class LantaRenConfirmDialog extends CustomConfirmDialog {
    private String tag;

    public LantaRenConfirmDialog(Context context, String title, String content, final String tag, final EngineCallback engineCallback) {
        super(context, R.style.base_dialog, title, content, true);
        this.tag = tag;
        setCallback(new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {
                if (engineCallback != null) {
                    engineCallback.onFilter(LantaRenConfirmDialog.this.tag);
                }
            }

            @Override
            public void cancel(Dialog dialog) {
                if (engineCallback != null) {
                    engineCallback.onEvent(LantaRenConfirmDialog.this.tag);
                }
            }
        });
    }

    public void setTitle(String key) {
        tag = key;
        int title = getContext().getResources().getIdentifier("voice_room_confirm_" + key, "string", getContext().getPackageName());
        titleView.setText(title == 0 ? "" : getContext().getString(title));
        titleView.setVisibility(title == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setContent(String content) {
        setContentText(content);
    }
}
