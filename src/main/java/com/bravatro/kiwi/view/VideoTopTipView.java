/*
 * Inflates an invitation layout into the activity's content frame and wires its two buttons; each
 * button hides the tip first and then tells the callback, if one is set. setCall fills in the
 * caller's nickname and shows the tip, but before init it only stores the call. release detaches
 * the layout and drops the callback, after which setCall and hide do nothing until init runs
 * again.
 */
package com.bravatro.kiwi.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * A call invitation shown at the top of the screen, over whatever the user is in: who calls,
 * and buttons to refuse or answer.
 */
public class VideoTopTipView {

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    private final AppCompatActivity activity;
    private View tipView;
    private Callback callback;
    private AgoraDialog call;
    private int scene;

    public VideoTopTipView(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void init(int layoutRes, AppCompatActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        tipView = LayoutInflater.from(activity).inflate(layoutRes, content, false);
        content.addView(tipView);
        tipView.findViewById(R.id.tv_tip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        tipView.findViewById(R.id.tv_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setSence(int scene) {
        this.scene = scene;
    }

    public void setCall(AgoraDialog call) {
        // The call is kept even when the tip is not inflated or the call is null; what is shown
        // changes only when both are present.
        this.call = call;
        if (tipView == null || call == null) {
            return;
        }
        User sender = call.getSender();
        TextView title = tipView.findViewById(R.id.tv_tip_title);
        // A call without a sender shows an empty title rather than the previous caller's name.
        title.setText(sender == null ? "" : sender.getNickname());
        tipView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    public void release() {
        if (tipView != null && tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
        callback = null;
    }
}
