/*
 * Builds a non-cancelable two-button prompt whose text names the user by nickname, and routes each
 * button to an optional OnLogOutListener that callers attach after construction. The two paths
 * differ in who closes the window: cancel closes it here before telling the listener, while
 * confirm leaves closing to the listener's owner once its own work ends.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

/**
 * Shown at login for an account that is being deleted: confirm restores the account, cancel
 * goes on with deleting it. Confirm leaves the dialog open until the restore is answered.
 */
public class LogOutConfirmDialog extends BaseDialog {

    public interface OnLogOutListener {
        void onCancel();

        void onConfirm();
    }

    private OnLogOutListener listener;

    public LogOutConfirmDialog(AppCompatActivity activity, User user) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_log_out_confirm);
        // With cancel disabled, back and outside taps do nothing, so a button is the only way out.
        setCancelable(false);
        setViewText((TextView) findViewById(R.id.tv_dialog_content),
                activity.getString(R.string.log_out_confirm_content, user.getNickname()));
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setOnLogOutListener(OnLogOutListener listener) {
        this.listener = listener;
    }
}
