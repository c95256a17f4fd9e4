/*
 * Sends one sign-in request from the confirm button and rewrites the dialog's content with the
 * server's message, with progress shown while it runs.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SignIn;
import com.bravatro.assemble.R;

/**
 * The daily sign-in: signing in asks the server and shows whether it went through.
 */
public class SignInDialog extends BaseDialog {

    public SignInDialog(AppCompatActivity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_sign_in);
        // Captured as final so the async callback can write into it.
        final TextView contentView = findViewById(R.id.tv_dialog_content);
        setClickListenerById(R.id.iv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showProgress();
                ApiProvider.getMainApi().fetchSignIn(new RequestDataCallback<SignIn>() {
                    @Override
                    public void dataCallback(SignIn result) {
                        hideProgress();
                        // A null answer only shows a toast and keeps the button, so the user can
                        // try again.
                        if (result == null) {
                            showToast(R.string.error_request_fail);
                            return;
                        }
                        // Any non-null answer shows its error_reason text, whether it reports
                        // success or not, and hides the button so the request can't be sent twice.
                        contentView.setText(result.getError_reason());
                        v.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
