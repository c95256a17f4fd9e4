/*
 * Shows a translucent dialog with two share choices and a cancel row. Each choice dismisses the
 * dialog and then calls the session API's showUploadResult with "poster" or "link". Cancel only
 * dismisses.
 */
package c.m.m.module.share;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.assemble.R;

/**
 * The share menu: share as a poster or as a link.
 */
public class ShareMenuDialogCMM extends BaseDialog {

    public ShareMenuDialogCMM(AppCompatActivity activity, ShareParam shareParam) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_share_menu_cmm);
        setClickListenerById(R.id.tv_share_poster, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the session API is called, so it is already
                // closed whatever that call does next.
                dismiss();
                ApiProvider.getSessionApi().showUploadResult("poster");
            }
        });
        setClickListenerById(R.id.tv_share_link, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ApiProvider.getSessionApi().showUploadResult("link");
            }
        });
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
