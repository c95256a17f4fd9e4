/*
 * Shows a system packet's title and name and, on open, chains two requests: a grab through
 * RedPacketPresenter, then a fresh load of the packet through the module API. What the user sees
 * is the reload's status text, not the grab's result. Progress starts on the tap and ends only in
 * the reload's callback.
 */
package com.bravatro.kiwi.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;
import app.redpacket.RedPacketListener;
import app.redpacket.RedPacketPresenter;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.assemble.R;

/**
 * A red packet from the system. Opening grabs it, then asks the server for the packet and shows its
 * state (what it held, or that it was taken already).
 */
public class SystemRedPacketDialog extends BaseDialog {

    public SystemRedPacketDialog(AppCompatActivity activity, final RedPacket redPacket) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_system_red_packet);
        // Starts out showing the packet's name and later takes the status text.
        final TextView contentView = findViewById(R.id.tv_dialog_content);
        setViewText((TextView) findViewById(R.id.tv_dialog_title), redPacket.getTitle());
        setViewText(contentView, redPacket.getName());
        setClickListenerById(R.id.iv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_open, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showProgress();
                RedPacketPresenter grabber = new RedPacketPresenter(new RedPacketListener() {
                    @Override
                    public void onRedPacket(RedPacket grabbed) {
                        // v is the open button, passed on so the reload can hide it.
                        showState(redPacket, contentView, v);
                    }
                });
                grabber.setRedPacketId(String.valueOf(redPacket.getId()));
                grabber.requestRedPacket();
            }
        });
    }

    /**
     * The packet as the server has it now, whether or not the grab got it.
     */
    private void showState(RedPacket redPacket, final TextView contentView, final View v) {
        ApiProvider.getModuleApi().loadRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                hideProgress();
                // A null reload shows a toast and leaves the button, so open can be tapped again
                // and the grab repeats.
                if (result == null) {
                    showToast(R.string.error_request_fail);
                    return;
                }
                // An empty status keeps the current text, such as the packet name.
                if (!TextUtils.isEmpty(result.getStatus_text())) {
                    setViewText(contentView, result.getStatus_text());
                }
                // Any non-null reload hides open, which ends the flow.
                v.setVisibility(View.GONE);
            }
        });
    }
}
