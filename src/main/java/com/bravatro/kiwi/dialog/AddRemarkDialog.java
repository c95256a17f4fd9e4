/*
 * Shows a translucent dialog whose text field starts with the user's current remark, if there is
 * one. It reports the result through a Callback that is set after construction. Cancel notifies
 * the callback and then dismisses the dialog. Confirm passes the trimmed text but does not
 * dismiss, so the dialog stays up until the code handling onConfirm closes it.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

/**
 * Edits the remark shown instead of a user's nickname; an empty remark clears it.
 */
public class AddRemarkDialog extends BaseDialog {

    public interface Callback {
        void cancel();

        void onConfirm(String remark);
    }

    private final EditText remarkView;
    /**
     * Stays null until setCallback is called. Both buttons check for null, so a dialog without a
     * callback still works, and cancel then only closes it.
     */
    private Callback callback;

    public AddRemarkDialog(Activity activity, User user) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_quick_reply_remark);
        setViewText((TextView) findViewById(R.id.tv_remark_title), activity.getString(R.string.chat_menu_add_remark));
        remarkView = findViewById(R.id.et_remark);
        // A null user or a null remark leaves the field empty. Otherwise the cursor goes to the
        // end of the text: for the remark "Ann", the selection lands at 3.
        if (user != null && user.getRemark() != null) {
            remarkView.setText(user.getRemark());
            remarkView.setSelection(remarkView.getText().length());
        }
        setClickListenerById(R.id.tv_remark_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_remark_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Trimming means "  Bob " is reported as "Bob", and whitespace-only input is
                    // reported as "".
                    callback.onConfirm(remarkView.getText().toString().trim());
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
