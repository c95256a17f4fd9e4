/*
 * Shows a family's name, description and, if present, its avatar, then asks the server to join
 * when the user confirms. A progress indicator covers the request. The reply decides the outcome:
 * a null result shows a failure toast, a tip-popup error shows that popup, and otherwise any error
 * reason is toasted. The dialog closes only when the reply reports no error. In every other case
 * it stays open, so the user can retry or cancel.
 */
package com.bravatro.kiwi.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;
import app.ui.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.R;

/**
 * An invitation to join a family: its avatar, name and description; joining asks the server.
 */
public class InvitationJoinFamilyDialog extends BaseDialog {

    public InvitationJoinFamilyDialog(AppCompatActivity activity, final Family family) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_invitation_join_family);
        setViewText((TextView) findViewById(R.id.tv_dialog_title), family.getName());
        setViewText((TextView) findViewById(R.id.tv_dialog_content), family.getDescriptions());
        if (!TextUtils.isEmpty(family.getAvatar_url())) {
            new ImageLoader().displayImage(family.getAvatar_url(), (ImageView) findViewById(R.id.iv_dialog_avatar));
        }
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator is hidden as the first step of the reply handler, so
                // every branch below clears it.
                showProgress();
                // The family id is sent as its decimal string, so id 42 becomes "42". The second
                // argument is always an empty string here.
                ApiProvider.getFamilyApi().joinFamily(String.valueOf(family.getId()), "", new RequestDataCallback<Family>() {
                    @Override
                    public void dataCallback(Family result) {
                        hideProgress();
                        // No result means the request itself failed. The user sees a generic
                        // failure toast and the dialog remains open.
                        if (result == null) {
                            showToast(R.string.error_request_fail);
                            return;
                        }
                        // Both the error flag and a non-null popup are required. The popup is
                        // shown and the method returns early, skipping the toast and the dismiss
                        // below.
                        if (result.isTipPopupError() && result.getTip_popup() != null) {
                            ApiProvider.getSessionApi().showTipPopup(result.getTip_popup());
                            return;
                        }
                        // The toast and the dismiss are independent checks. A reply that carries
                        // both a reason and no-error status shows the reason and still closes the
                        // dialog.
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            showToast(result.getError_reason());
                        }
                        if (result.isErrorNone()) {
                            dismiss();
                        }
                    }
                });
            }
        });
    }
}
