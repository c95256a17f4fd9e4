package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.assemble.R;

/**
 * A red packet to open. Opening goes to the callback that was set; without one the packet's page
 * opens. A packet to send (its action is send_redpacket) asks for the diamonds and the greeting and
 * sends it to the user it names; short of diamonds, the recharge opens.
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
                if (redPacket.isSendRedPacket()) {
                    send();
                } else {
                    open();
                }
            }
        });
        if (redPacket.isSendRedPacket()) {
            findViewById(R.id.et_red_packet_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.et_red_packet_greeting).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_dialog_open)).setText(R.string.red_packet_send);
        }
    }

    private void send() {
        String amount = ((EditText) findViewById(R.id.et_red_packet_amount)).getText().toString().trim();
        String greeting = ((EditText) findViewById(R.id.et_red_packet_greeting)).getText().toString().trim();
        ApiProvider.getRoomApi().sendRedPacketToGroup("", redPacket.getFrom_id(), amount, greeting, "", "", 1, new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (result == null) {
                    showToast(R.string.net_unable_prompt);
                } else if (result.isSuccess()) {
                    showToast(R.string.red_packet_sent);
                    dismiss();
                } else if (result.getRecharge() != null) {
                    dismiss();
                    ApiProvider.getSessionApi().showRecharge(result.getRecharge());
                } else {
                    showToast(result.getError_reason());
                }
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
