/*
 * A dialog that rates an ended call by sending a star count together with the call id through the
 * call API's startCall: good sends 5, bad sends 1, and skip only closes. A null result shows a
 * failure toast. Any error reason is shown, and the dialog closes only when the result reports no
 * error, so a failed rating can be retried.
 */
package com.app.calldialog.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.bravatro.assemble.R;

/**
 * The comment on a call that has ended: a good (5 stars) or a bad (1 star) one.
 */
public class CallCommentDialog extends BaseDialog {

    private final String dialogId;

    public CallCommentDialog(Activity activity, String dialogId) {
        super(activity, R.style.base_dialog);
        this.dialogId = dialogId;
        setContentView(R.layout.dialog_call_comment);
        findViewById(R.id.tv_comment_good).setOnClickListener(v -> submit(5));
        findViewById(R.id.tv_comment_bad).setOnClickListener(v -> submit(1));
        findViewById(R.id.tv_comment_skip).setOnClickListener(v -> dismiss());
    }

    /**
     * Both rating buttons share this path; only the star count differs.
     */
    private void submit(int star) {
        ApiProvider.getCallApi().startCall(dialogId, "", "", star, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null) {
                    showToast(R.string.call_comment_fail);
                    return;
                }
                // The reason is shown even when isErrorNone is true, so a successful reply can
                // carry a message and still close the dialog.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    showToast(result.getError_reason());
                }
                if (result.isErrorNone()) {
                    dismiss();
                }
            }
        });
    }
}
