package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

import app.api.ApiProvider;

/**
 * Gives the gift just chosen to a user and shows how many times in a row it was given; each tap
 * gives it once more.
 */
public class GiftComboView extends TextView {

    private String from;
    private String giftId;
    private int toUserId;
    private int count;
    private Gift gift;

    public GiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                give(gift, toUserId);
            }
        });
    }

    /**
     * The scene the gifts are given in ("dialog_video", "dialog_audio", ...).
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /** Gives the gift once and shows the combo. */
    public void startCombo(Gift gift, Object unused1, Object unused2, int userId) {
        count = 0;
        give(gift, userId);
    }

    /** Shows the combo for a gift already given to the user; it gives nothing itself. */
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
        this.gift = gift;
        count++;
        setText(gift.getName() + " x" + count);
        setVisibility(View.VISIBLE);
    }

    /** Gives the gift once to the user; beyond the balance the recharge is offered. */
    private void give(final Gift gift, final int userId) {
        if (gift == null) {
            return;
        }
        final String id = String.valueOf(gift.getId());
        ApiProvider.getVipApi().requestGiftWithCount("normal", "normal", String.valueOf(userId), id, 1, "", new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(Gift object) {
                if (object == null) {
                    return;
                }
                if (!object.isSuccess()) {
                    Toast.makeText(getContext(), object.getError_reason(), Toast.LENGTH_SHORT).show();
                    ApiProvider.getSessionApi().showRecharge(object.getRecharge());
                    return;
                }
                showCombo(gift, null, null, userId);
            }
        });
    }
}
