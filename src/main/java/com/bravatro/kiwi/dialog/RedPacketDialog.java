/*
 * Drives one RedPacket through one of three flows chosen when the open button is tapped: sending a
 * new packet, grabbing one inside a room, or handing it to the caller or its page. Which flow runs
 * depends on the packet's send flag and on which of the two callback fields the caller set, and an
 * open callback outranks the room Callback. After a room grab with a known sender the same button
 * switches to thanking, so the state moves from open to grabbed to closed.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiProvider;
import app.redpacket.RedPacketListener;
import app.redpacket.RedPacketPresenter;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

/**
 * A red packet to open. Opening goes to the open callback that was set; a room's packet (a send
 * callback set) is grabbed; otherwise the packet's page opens. A packet to send (its action is
 * send_redpacket) asks for the diamonds and the greeting and sends it to the user it names, or
 * into the room it names; short of diamonds, the recharge opens.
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
    /**
     * Set by either setCallback(RedPacketCallback) or setOnPacketCallback; the later call replaces
     * the earlier one.
     */
    private RedPacketCallback openCallback;
    private Callback callback;
    /**
     * Null until a room grab returns a sender; once set, the button runs thank() instead of
     * open().
     */
    private RedPacket grabbed;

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
                // Send mode is checked first, so a packet to send never grabs or opens.
                if (redPacket.isSendRedPacket()) {
                    send();
                } else if (grabbed != null) {
                    thank();
                } else {
                    open();
                }
            }
        });
        if (redPacket.isSendRedPacket()) {
            findViewById(R.id.et_red_packet_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.et_red_packet_greeting).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_dialog_open)).setText(R.string.red_packet_send);
            // In send mode an empty name or title hides its line instead of leaving it blank.
            findViewById(R.id.tv_dialog_title).setVisibility(TextUtils.isEmpty(redPacket.getName()) ? View.GONE : View.VISIBLE);
            findViewById(R.id.tv_dialog_content).setVisibility(TextUtils.isEmpty(redPacket.getTitle()) ? View.GONE : View.VISIBLE);
        }
    }

    private void send() {
        // Amount and greeting go to the server as trimmed text with no check here; the server's
        // answer decides success.
        String amount = ((EditText) findViewById(R.id.et_red_packet_amount)).getText().toString().trim();
        String greeting = ((EditText) findViewById(R.id.et_red_packet_greeting)).getText().toString().trim();
        RequestDataCallback<RedPacket> sent = new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                // A null answer keeps the dialog open so the user can retry; a failed answer
                // carrying recharge data closes it and opens the recharge offer instead of showing
                // a toast.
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
        };
        // Both branches use the packet's from_id as the target and share one result callback.
        if (redPacket.isFromLantaRen()) {
            ApiProvider.getRoomApi().sendRoomRedPacket(redPacket.getFrom_id(), amount, greeting, sent);
        } else {
            ApiProvider.getRoomApi().sendRedPacketToGroup("", redPacket.getFrom_id(), amount, greeting, "", "", 1, sent);
        }
    }

    private void open() {
        // A room Callback alone leads to a grab that keeps the dialog open; with both callbacks
        // null, the dialog closes and only a non-empty client_url opens anything.
        if (openCallback == null && callback != null) {
            grab();
            return;
        }
        dismiss();
        if (openCallback != null) {
            openCallback.onOpen(redPacket);
        } else if (!TextUtils.isEmpty(redPacket.getClient_url())) {
            ApiProvider.getSessionApi().openUrl(redPacket.getClient_url());
        }
    }

    /**
     * A packet in a room is grabbed here; the dialog then shows what it held, the room's callback
     * hears of it, and the button now thanks the sender with a gift.
     */
    private void grab() {
        RedPacketPresenter grabber = new RedPacketPresenter(new RedPacketListener() {
            @Override
            public void onRedPacket(RedPacket result) {
                // A null grab closes the dialog without telling the room callback.
                if (result == null) {
                    showToast(R.string.red_packet_grab_failed);
                    dismiss();
                    return;
                }
                setViewText((TextView) findViewById(R.id.tv_dialog_content), result.getStatus_text());
                if (result.getSender() != null) {
                    grabbed = result;
                    ((TextView) findViewById(R.id.tv_dialog_open)).setText(R.string.red_packet_thank);
                } else {
                    // Without a sender there is nobody to thank, so the button goes away.
                    findViewById(R.id.tv_dialog_open).setVisibility(View.GONE);
                }
                // callback is non-null here because grab() runs only from open() after that check.
                callback.onRedPacketSent(result);
            }
        });
        grabber.setRedPacketId(String.valueOf(redPacket.getId()));
        grabber.requestRedPacket();
    }

    /**
     * Once grabbed, the room's gift panel opens for the packet's sender.
     */
    private void thank() {
        // The sender's id, nickname and avatar go out as the type, content and extra of
        // onRedPacketSend.
        dismiss();
        User sender = grabbed.getSender();
        callback.onRedPacketSend(sender.getId(), sender.getNickname(), sender.getAvatar_url());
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
