package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.bravatro.assemble.R;

/**
 * The ring buttons of a call: hang up for the caller, answer and hang up for the one called.
 */
public class CallAnswerView extends LinearLayout {

    public interface Callback {
        void onAnswer();

        void onHangUp();
    }

    private Callback callback;
    private final TextView answerView;
    private final TextView hangUpView;
    private boolean waitingAnswer;

    public CallAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_call_answer, this, true);
        answerView = findViewById(R.id.tv_call_answer);
        hangUpView = findViewById(R.id.tv_call_hang_up);
        answerView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAnswer();
            }
        });
        hangUpView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onHangUp();
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    /**
     * Ringing shows the buttons; an accepted call hides them (hanging up is then the top close).
     */
    public void setData(AgoraDialog dialog) {
        boolean ringing = dialog != null && !dialog.isAccept();
        waitingAnswer = ringing && !dialog.isICall();
        hangUpView.setVisibility(ringing ? View.VISIBLE : View.GONE);
        answerView.setVisibility(waitingAnswer ? View.VISIBLE : View.GONE);
    }

    /**
     * A reversed call makes this side the caller, which has nothing to answer.
     */
    public void onReverseCall() {
        waitingAnswer = false;
        answerView.setVisibility(View.GONE);
    }

    public boolean isWaitingAnswer() {
        return waitingAnswer;
    }
}
