/*
 * Fills the top bar of a call and forwards the close button to the Callback. setData picks the
 * name of the other party, while the price and reminder rows are set one at a time. The remind row
 * is shared by setRemind, setHeartbeatChallenge and showRecharge, so whichever ran last decides
 * its text.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

/**
 * The top of a call: the other user's name, the price tip, the call's reminder, the low-balance
 * notice and the close button.
 */
public class TopInfoView extends LinearLayout {

    public interface Callback {
        void onClose();
    }

    private Callback callback;
    private final TextView nameView;
    private final TextView priceView;
    private final TextView remindView;

    public TopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_call_top_info, this, true);
        nameView = findViewById(R.id.tv_call_nickname);
        priceView = findViewById(R.id.tv_call_price_tip);
        remindView = findViewById(R.id.tv_call_remind);
        ImageView closeView = findViewById(R.id.iv_call_close);
        closeView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClose();
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setData(AgoraDialog dialog) {
        // A null call leaves the name already shown.
        if (dialog == null) {
            return;
        }
        // When this side placed the call the other party is the receiver, otherwise the sender. A
        // missing user shows an empty name.
        User peer = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        nameView.setText(peer == null ? "" : peer.getNickname());
    }

    public void setPriceTip(String tip) {
        setText(priceView, tip);
    }

    public void setRemind(String remind) {
        setText(remindView, remind);
    }

    public void setHeartbeatChallenge(String info) {
        setText(remindView, info);
    }

    /**
     * The notice that the balance runs out in the next minutes.
     */
    public void showRecharge(Recharge recharge) {
        // A null recharge clears and hides the remind row, the same as an empty content.
        setText(remindView, recharge == null ? "" : recharge.getContent());
    }

    /**
     * Null or empty text hides the row, so callers clear a row by passing an empty string or null;
     * any other text shows it.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
