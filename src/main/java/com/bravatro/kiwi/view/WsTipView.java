/*
 * Shows a tappable tip banner in one of three modes chosen by showTip: hidden, a settings tip or a
 * reconnect tip. Both visible modes can set a click listener that calls Util.openSetting. Hiding
 * clears that listener, so a hidden banner keeps no tap action.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.util.Util;
import com.bravatro.kiwi.R;

public class WsTipView extends LinearLayout {

    public TextView tipText;
    public TextView netInfoText;

    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WsTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public WsTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ws_connect_tip, this, true);
        ImageView warnImage = view.findViewById(R.id.iv_warn);
        tipText = view.findViewById(R.id.tv_ws_tip);
        netInfoText = view.findViewById(R.id.tv_net_info);
    }

    /**
     * msgId is not read; the banner goes GONE and loses its tap action.
     */
    public final void hideTip(int msgId) {
        setVisibility(GONE);
        setOnClickListener(null);
    }

    // showType 2 hides the tip, 1 shows the settings tip, anything else the reconnect tip
    public void showTip(int showType, int msgId) {
        if (2 == showType) {
            hideTip(msgId);
        } else if (1 == showType) {
            showSettingTip(msgId);
        } else {
            showReconnectTip(msgId);
        }
    }

    public final void showSettingTip(int msgId) {
        setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        // Only a positive msgId replaces the text, and an exception while setting it is ignored.
        // In that case, or for zero or a negative msgId, the text already shown stays.
        if (msgId > 0) {
            try {
                tipText.setText(msgId);
            } catch (Exception e) {
            }
        }
        // The network info line is hidden in this mode.
        netInfoText.setVisibility(GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openSetting(-1);
            }
        });
    }

    /**
     * Unlike showSettingTip, this resets the text on every call, so a message from an earlier
     * settings tip never carries over.
     */
    public final void showReconnectTip(int msgId) {
        setVisibility(VISIBLE);
        // The default text is set first. A msgId of -1 hides the text and disables tapping. Any
        // other msgId shows the text, replaced when msgId is positive, and tapping then opens
        // settings.
        tipText.setText(R.string.ws_connect_tip_reconnect);
        if (msgId == -1) {
            tipText.setVisibility(View.GONE);
            setOnClickListener(null);
        } else {
            if (msgId > 0) {
                tipText.setText(msgId);
            }
            tipText.setVisibility(View.VISIBLE);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openSetting(-1);
                }
            });
        }
    }
}
