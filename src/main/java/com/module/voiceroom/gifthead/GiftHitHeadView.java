package com.module.voiceroom.gifthead;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.protocol.bean.Gift;
import com.module.voiceroom.newviews.LantaRenView1;

import app.ui.ImageLoader;

/**
 * The picture of a gift just sent to users on the seats, shown over the seats for SHOW_MILLIS.
 */
public class GiftHitHeadView extends AppCompatImageView {
    public static final long SHOW_MILLIS = 2000L;
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final Runnable hide = () -> setVisibility(GONE);

    public GiftHitHeadView(Context context) {
        this(context, null);
    }

    public GiftHitHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showGift(Gift gift, LantaRenView1 seats) {
        if (gift == null) {
            return;
        }
        imageLoader.load(gift.getImage_url(), this);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }
}
