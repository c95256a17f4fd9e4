/*
 * Shows a centered, undimmed, non-cancelable prompt for an incoming PK invitation and reports the
 * user's answer to a ConfirmListener. update stores the fight and fills in the title and avatar;
 * show then builds a countdown from the fight's duration and starts it, and each tick rewrites the
 * refuse label with the seconds left. Accept, refuse, close or the countdown's end reports to the
 * listener and dismisses, and dismiss cancels the timer so no later timeout fires. Call update
 * before show, because the countdown and the click handling both read the stored fight.
 */
package com.module.lantaren.dialog.pk;

import app.ui.ImageLoader;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LantaRenFight;
import com.module.lantaren.R;

public class LantaRenPKInvitedConfirmDialog extends BaseDialog {


    private TextView acceptButton;
    private TextView refuseButton;
    private TextView titleView;
    private ImageLoader avatarLoader;
    private AnsenImageView avatarView;
    private ImageView closeButton;
    private LantaRenFight pendingFight;
    private CountDownTimer countDownTimer;


    private ConfirmListener listener;


    public LantaRenPKInvitedConfirmDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_voice_room_pk_invited_confirm);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        // A dim amount of zero leaves the screen behind the dialog at full brightness.
        windowParams.dimAmount = 0.0f;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        // Back and outside taps can't close it, so the exits are the three buttons, the timeout,
        // or a direct dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        acceptButton = findViewById(R.id.tv_accept);
        refuseButton = findViewById(R.id.tv_refuse);
        titleView = findViewById(R.id.tv_title);
        avatarView = findViewById(R.id.iv_avatar);
        closeButton = findViewById(R.id.iv_close);
        acceptButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        refuseButton.setOnClickListener(clickListener);
    }




    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            // Until both a listener and a fight from update are set, clicks do nothing, not even
            // dismiss.
            if (listener != null && pendingFight != null) {
                if (resId == R.id.tv_accept) {
                    listener.onAccept(pendingFight);
                } else if (resId == R.id.tv_refuse) {
                    listener.onRefuse(pendingFight);
                } else if (resId == R.id.iv_close) {
                    // The close icon is reported as a refusal; the listener can't tell it apart
                    // from the refuse button.
                    listener.onRefuse(pendingFight);
                }
                dismiss();
            }
        }
    };

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void dismiss() {
        // Cancelling here stops onFinish from sending onTimeout after the user has already
        // answered.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * dismiss already cancels the timer, so this ends in the same state as calling dismiss.
     */
    public void cancelAndDismiss() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        dismiss();
    }

    /**
     * Builds but does not start a timer of i seconds, ticking each second; show starts it. For i =
     * 10 the timer lasts 10000 ms. Any earlier timer is cancelled and replaced.
     */
    public void startCountdown(int i) {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new CountDownTimer((long) (i * 1000), 1000) {
            public void onFinish() {
                if (LantaRenPKInvitedConfirmDialog.this.listener != null) {
                    LantaRenPKInvitedConfirmDialog.this.listener.onTimeout(LantaRenPKInvitedConfirmDialog.this.pendingFight);
                }
                LantaRenPKInvitedConfirmDialog.this.dismiss();
            }

            public void onTick(long j) {
                // The label shows millisUntilFinished divided by 1000 and rounded down, so 4500 ms
                // left shows 4.
                if (LantaRenPKInvitedConfirmDialog.this.refuseButton != null) {
                    LantaRenPKInvitedConfirmDialog.this.refuseButton.setText(String.format("拒绝(%d)", new Object[]{Long.valueOf(j / 1000)}));
                }
            }
        };
    }//倒计时刷新

    @Override
    public synchronized void show() {
        super.show();
        // Only a positive duration builds a new timer; otherwise a timer from an earlier
        // startCountdown call, if any, is started.
        if (pendingFight != null && pendingFight.getDuration() > 0) {
            startCountdown(pendingFight.getDuration());
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * fight must be non-null because its title and avatar URL are read at once, and it becomes the
     * value passed to every listener callback.
     */
    public void update(LantaRenFight fight) {
        pendingFight = fight;
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
        titleView.setText(fight.getTitle());
        avatarLoader.displayImage(fight.getOther_avatar_url(), avatarView);
    }

    public interface ConfirmListener {
        void onAccept(LantaRenFight fight);

        void onRefuse(LantaRenFight fight);

        void onTimeout(LantaRenFight fight);
    }

}
