package com.app.calldialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.bravatro.assemble.R;

/**
 * The middle of a connected call: its duration, the topic or message and the button that asks
 * for another topic, the connect-wait countdown and the heartbeat challenge.
 */
public class ConnectInfoView extends LinearLayout {

    public interface Callback {
        void onChangeTopic();

        void onChallengeEnd();

        void onChallengeStart();
    }

    private Callback callback;
    private final TextView durationView;
    private final TextView messageView;
    private final TextView topicView;
    private boolean challenge;
    private String challengeCallId;
    private int challengeSeconds;

    public ConnectInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_call_connect_info, this, true);
        durationView = findViewById(R.id.tv_call_duration);
        messageView = findViewById(R.id.tv_call_message);
        topicView = findViewById(R.id.tv_call_change_topic);
        topicView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onChangeTopic();
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shown for an accepted call. A heartbeat challenge in the data of an accepted call starts
     * once per call and shows its text; it lasts CHALLENGE_SECONDS of call time.
     */
    public void setData(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        setVisibility(dialog.isAccept() ? View.VISIBLE : View.GONE);
        boolean hasChallenge = !TextUtils.isEmpty(dialog.getHeartbeat_challenge_info());
        if (hasChallenge && dialog.isAccept() && !challenge && !TextUtils.equals(challengeCallId, dialog.getId())) {
            challenge = true;
            challengeCallId = dialog.getId();
            challengeSeconds = 0;
            showMessage(dialog.getHeartbeat_challenge_info());
            if (callback != null) {
                callback.onChallengeStart();
            }
        }
    }

    /**
     * The call's presenter takes these seconds back from the call time when the challenge ends
     * (CallDialogPresenter.onTimeout).
     */
    private static final int CHALLENGE_SECONDS = 10;

    /**
     * Called once a second of call time; a running challenge ends after CHALLENGE_SECONDS.
     */
    public void setDuration(String duration) {
        durationView.setText(duration);
        if (challenge && ++challengeSeconds >= CHALLENGE_SECONDS) {
            challenge = false;
            if (callback != null) {
                callback.onChallengeEnd();
            }
        }
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void showWaitCountdown(int seconds) {
        messageView.setText(getContext().getString(R.string.call_connect_wait_countdown, seconds));
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the challenge has ended: its text, if still shown, goes.
     */
    public void setHeartbeatChallenge(String info) {
        challenge = false;
        if (!TextUtils.isEmpty(info) && TextUtils.equals(messageView.getText(), info)) {
            messageView.setVisibility(View.GONE);
        }
    }
}
