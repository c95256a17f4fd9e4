package com.app.calldialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * The line shown over a call that came from speed dating (its source "fast").
 */
public class SpeedDatingView extends TextView {

    public SpeedDatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(AgoraDialog dialog) {
        boolean fast = dialog != null && TextUtils.equals("fast", dialog.getFr());
        setText(fast ? dialog.getDialog_tip() : "");
        setVisibility(fast ? View.VISIBLE : View.GONE);
    }
}
