package com.app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;
import app.session.AppSession;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.bravatro.assemble.R;

/**
 * A ball thrown to this user: catching it fetches the call it belongs to and answers it.
 */
public class ThrowBallDialog extends BaseDialog {

    public ThrowBallDialog(AppCompatActivity activity, final ThrowBallDialogInfo info) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_throw_ball);
        setViewText((TextView) findViewById(R.id.tv_dialog_content), info.getDescribe());
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ApiProvider.getCallApi().fetchAgoraDialogById(info.getDialog_id(), new RequestDataCallback<AgoraDialog>() {
                    @Override
                    public void dataCallback(AgoraDialog dialog) {
                        if (dialog != null && dialog.isErrorNone()) {
                            AppSession.getInstance().handleCall(dialog, false);
                        }
                    }
                });
            }
        });
    }
}
