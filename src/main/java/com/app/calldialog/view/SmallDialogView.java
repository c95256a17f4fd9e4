/*
 * Shows a second incoming call as a small bar with the caller's nickname and accept and reject
 * buttons, and starts hidden. show stores the call and makes the bar visible. Either button hides
 * the bar and then hands that stored call to the Callback, as onAccept or as onClose with the
 * action "reject".
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

/**
 * A second incoming call while one is open: who calls, with accept and reject.
 */
public class SmallDialogView extends LinearLayout {

    public interface Callback {
        void onClose(AgoraDialog dialog, String action);

        void onAccept(AgoraDialog dialog);
    }

    private Callback callback;
    /**
     * The call last passed to show. hide leaves it in place, so only the next show replaces it.
     */
    private AgoraDialog dialog;
    private final TextView nameView;

    public SmallDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_call_small_dialog, this, true);
        nameView = findViewById(R.id.tv_small_dialog_name);
        findViewById(R.id.tv_small_dialog_accept).setOnClickListener(v -> {
            AgoraDialog current = dialog;
            // Hiding before the callback runs means a callback that calls show for another call
            // leaves the bar visible.
            hide();
            if (callback != null && current != null) {
                callback.onAccept(current);
            }
        });
        findViewById(R.id.tv_small_dialog_reject).setOnClickListener(v -> {
            AgoraDialog current = dialog;
            hide();
            if (callback != null && current != null) {
                callback.onClose(current, "reject");
            }
        });
        setVisibility(View.GONE);
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    /**
     * The dialog must not be null, as its sender is read. A missing sender shows an empty name.
     */
    public void show(AgoraDialog dialog) {
        this.dialog = dialog;
        User sender = dialog.getSender();
        nameView.setText(sender == null ? "" : sender.getNickname());
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
