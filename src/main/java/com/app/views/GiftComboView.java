package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.Gift;

/**
 * Shows the gift just chosen for a user and how many times in a row it was chosen.
 */
public class GiftComboView extends TextView {

    private String from;
    private String giftId;
    private int toUserId;
    private int count;

    public GiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /**
     * The scene the gifts are given in ("dialog_video", "dialog_audio", ...).
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public void startCombo(Gift gift, Object unused1, Object unused2, int userId) {
        count = 0;
        showCombo(gift, unused1, unused2, userId);
    }

    public void showCombo(Gift gift, Object unused1, Object unused2, int userId) {
        if (gift == null) {
            return;
        }
        String id = String.valueOf(gift.getId());
        if (!id.equals(giftId) || userId != toUserId) {
            count = 0;
        }
        giftId = id;
        toUserId = userId;
        count++;
        setText(gift.getName() + " x" + count);
        setVisibility(View.VISIBLE);
    }
}
