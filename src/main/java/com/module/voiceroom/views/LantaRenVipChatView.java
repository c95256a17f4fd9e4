/*
 * Shows one entry announcement as plain text. setRoom renders the item's content as HTML when
 * there is any, and otherwise its nickname. release blanks the line.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.LantaRen;

/**
 * The line that announces a user entering the room.
 */
public class LantaRenVipChatView extends AppCompatTextView {

    public LantaRenVipChatView(Context context) {
        this(context, null);
    }

    public LantaRenVipChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoom(LantaRen lantaRen) {
        // A null item leaves whatever text is already showing.
        if (lantaRen == null) {
            return;
        }
        // Content takes priority over the nickname. If both are empty, neither branch calls
        // setText, so the previous text stays.
        if (!TextUtils.isEmpty(lantaRen.getContent())) {
            setText(Html.fromHtml(lantaRen.getContent()));
        } else if (!TextUtils.isEmpty(lantaRen.getNickname())) {
            setText(lantaRen.getNickname());
        }
    }

    public void release() {
        setText("");
    }
}
