/*
 * Shows an HTML announcement from a MemberGroup and schedules its own hiding SHOW_MS later through
 * the view's message queue. pause hides it at once, while release only drops the pending hide.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.MemberGroup;

/**
 * The line that announces a family member coming into the room; it hides itself after a few
 * seconds.
 */
public class MemberComingView extends AppCompatTextView {
    private static final long SHOW_MS = 3000L;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(MemberGroup memberGroup) {
        if (memberGroup == null || TextUtils.isEmpty(memberGroup.getContent())) {
            return;
        }
        setText(Html.fromHtml(memberGroup.getContent()));
        setVisibility(VISIBLE);
        // Dropping any pending hide before posting restarts the timer, so a second announcement
        // arriving two seconds after the first stays visible a full 3000 ms from its own arrival.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    public void pause() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }

    public void release() {
        removeCallbacks(hide);
    }
}
