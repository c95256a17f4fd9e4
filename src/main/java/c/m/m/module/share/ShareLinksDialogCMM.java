/*
 * Builds a full-screen translucent dialog that lists invite share links fetched from the room API
 * and copies a tapped one to the clipboard. The constructor sets the layout, makes the cancel row
 * dismiss, then asks fetchShareLinks for the "invite" links of the given type, passing an empty
 * third argument. Rows are added only in that request's callback, one TextView per link, appended
 * to the LinearLayout.
 */
package c.m.m.module.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.bravatro.assemble.R;

/**
 * The app's invite links of the given share type; a tap copies one.
 */
public class ShareLinksDialogCMM extends BaseDialog {

    public ShareLinksDialogCMM(final AppCompatActivity activity, String type) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_share_links_cmm);
        final LinearLayout linksLayout = findViewById(R.id.ll_share_links);
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ApiProvider.getRoomApi().fetchShareLinks("invite", type, "", new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP result) {
                // A null result or a null link list shows the request-failure toast and leaves the
                // list empty; an empty but non-null list adds no rows and shows no toast.
                if (result == null || result.getLinks() == null) {
                    showToast(R.string.error_request_fail);
                    return;
                }
                for (final InviteShare share : result.getLinks()) {
                    TextView row = new TextView(activity);
                    // The title and the download URL sit on two lines, e.g. title "Invite" and URL
                    // u give "Invite\nu".
                    row.setText(share.getTitle() + "\n" + share.getDownload_url());
                    row.setPadding(0, 16, 0, 16);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Each row's listener captures its own final loop variable, so a tap
                            // copies that row's download URL under the clip label "share".
                            clipboard.setPrimaryClip(ClipData.newPlainText("share", share.getDownload_url()));
                            showToast(R.string.share_link_copied);
                        }
                    });
                    linksLayout.addView(row);
                }
            }
        });
    }
}
