package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.assemble.R;

/**
 * A red packet to open. Opening goes to the callback that was set; without one the packet's page
 * opens.
 */
public class RedPacketDialog extends BaseDialog {

    public interface RedPacketCallback {
        void onOpen(RedPacket redPacket);
    }

    public interface OpenCallback extends RedPacketCallback {
        void onResult(int code, String text, String extra);
    }

    public interface Callback {
        void onRedPacketSend(int type, String content, String extra);

        void onRedPacketSent(RedPacket item);
    }

    private final RedPacket redPacket;
    private RedPacketCallback openCallback;
    private Callback callback;

    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.redPacket = redPacket;
        setContentView(R.layout.dialog_red_packet);
        setViewText((TextView) findViewById(R.id.tv_dialog_title), redPacket.getName());
        setViewText((TextView) findViewById(R.id.tv_dialog_content), redPacket.getTitle());
        setClickListenerById(R.id.iv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    private void open() {
        dismiss();
        if (openCallback != null) {
            openCallback.onOpen(redPacket);
        } else if (callback != null) {
            callback.onRedPacketSent(redPacket);
        } else if (!TextUtils.isEmpty(redPacket.getClient_url())) {
            ApiProvider.getSessionApi().openUrl(redPacket.getClient_url());
        }
    }

    public RedPacketDialog setCallback(RedPacketCallback callback) {
        this.openCallback = callback;
        return this;
    }

    public RedPacketDialog setOnPacketCallback(OpenCallback callback) {
        this.openCallback = callback;
        return this;
    }

    public RedPacketDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }
}
