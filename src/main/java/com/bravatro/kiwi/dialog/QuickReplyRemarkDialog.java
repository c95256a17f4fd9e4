/*
 * Collects a trimmed text remark for either a chat message or an existing quick reply and hands it
 * to the callback only after the length checks pass. Callers set the title and rules, bind one
 * target with bindMessage or bindReply, then show the dialog. Each bind clears the other target,
 * so when the callback runs at least one of message and quickReply is null.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.assemble.R;

/**
 * Asks for the remark of an own audio message that becomes a quick reply; the remark must have
 * between the minimum and maximum number of characters.
 */
public class QuickReplyRemarkDialog extends BaseDialog {

    public interface RemarkCallback {
        void onRemark(String remark, ChatMsgDM message, QuickReply quickReply);
    }

    private final RemarkCallback callback;
    private final EditText remarkView;
    private ChatMsgDM message;
    private QuickReply reply;
    private int maxLength;
    private int minLength;

    public QuickReplyRemarkDialog(Activity activity, RemarkCallback callback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.callback = callback;
        setContentView(R.layout.dialog_quick_reply_remark);
        remarkView = findViewById(R.id.et_remark);
        setClickListenerById(R.id.tv_remark_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_remark_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void setTitle(String title) {
        setViewText((TextView) findViewById(R.id.tv_remark_title), title);
    }

    /**
     * Until this is called both limits are 0, which leaves only the non-empty check and no upper
     * bound.
     */
    public void setRules(String tip, int maxLength, int minLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
        remarkView.setHint(tip);
    }

    public void bindMessage(ChatMsgDM message) {
        this.message = message;
        this.reply = null;
        remarkView.setText("");
    }

    /** A quick reply already made, whose remark changes. */
    public void bindReply(QuickReply reply) {
        this.message = null;
        this.reply = reply;
        remarkView.setText(reply.getRemark());
    }

    private void confirm() {
        String remark = remarkView.getText().toString().trim();
        // Empty input fails even with minLength 0, and the message then asks for at least 1.
        // Example with minLength 2: "a" has length 1, fails, and the toast asks for 2.
        if (TextUtils.isEmpty(remark) || remark.length() < minLength) {
            showToast("备注至少" + Math.max(1, minLength) + "个字");
            return;
        }
        // A maxLength of 0 or less means no upper limit.
        if (maxLength > 0 && remark.length() > maxLength) {
            showToast("备注最多" + maxLength + "个字");
            return;
        }
        // With no bound target the dialog still closes, but nothing is reported.
        if (callback != null && (message != null || reply != null)) {
            callback.onRemark(remark, message, reply);
        }
        dismiss();
    }
}
