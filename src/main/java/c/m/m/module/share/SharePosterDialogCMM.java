/*
 * Shows a translucent dialog holding one invite poster built from the room API's "invite" share
 * links of the given type. The views are looked up before the request so that the callback can
 * fill them. Only the first link is used: its title, slogan and icon fill the dialog. The copy
 * view gets its copying listener only once that link has arrived. A null result, a null list or an
 * empty list shows the request-failure toast and leaves the dialog unfilled.
 */
package c.m.m.module.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;
import app.ui.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.bravatro.assemble.R;

/**
 * The invite poster of the given share type: picture, title and slogan; its link can be copied.
 */
public class SharePosterDialogCMM extends BaseDialog {

    public SharePosterDialogCMM(final AppCompatActivity activity, String type) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_share_poster_cmm);
        final ImageView posterView = findViewById(R.id.iv_share_poster);
        final TextView titleView = findViewById(R.id.tv_dialog_title);
        final TextView contentView = findViewById(R.id.tv_dialog_content);
        final View copyView = findViewById(R.id.tv_share_copy);
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ApiProvider.getRoomApi().fetchShareLinks("invite", type, "", new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP result) {
                // The empty list is checked here because get(0) below would throw on an empty
                // list.
                if (result == null || result.getLinks() == null || result.getLinks().isEmpty()) {
                    showToast(R.string.error_request_fail);
                    return;
                }
                // Any links after the first in the answer are ignored.
                final InviteShare share = result.getLinks().get(0);
                setViewText(titleView, share.getTitle());
                setViewText(contentView, share.getSlogan());
                // A new ImageLoader is made for this single load of the icon URL into the poster
                // view.
                new ImageLoader().displayImage(share.getIcon_url(), posterView);
                copyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copy takes the link's download URL, not the icon URL shown as the
                        // poster, under the clip label "share".
                        clipboard.setPrimaryClip(ClipData.newPlainText("share", share.getDownload_url()));
                        showToast(R.string.share_link_copied);
                    }
                });
            }
        });
    }
}
