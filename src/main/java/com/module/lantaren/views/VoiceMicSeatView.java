/*
 * Draws one numbered voice seat: an empty placeholder, or a seated user's avatar, nickname, score
 * text, avatar frame and microphone state, plus one-shot wave and microphone animations. init must
 * run first, since it inflates the layout, looks up every view the other methods touch and resets
 * the seat to empty. Callers fill the seat with bindSeatUser and clear it with resetSeatInfo, and
 * the seatUser field those two set decides what a tap does. A tap on an occupied seat goes to the
 * seat callback, while a tap on an empty seat either operates the seat through the presenter or,
 * for users without seat rights, asks for confirmation first.
 */
package com.module.lantaren.views;

import com.opensource.svgaplayer.SVGACallback;

import app.ui.ImageLoader;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.SeatUser;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.module.lantaren.R;
import com.bravatro.kiwi.dialog.LantaRenConfirmDialog;

import app.engine.callback.EngineCallback;


import base.BasePresenter;

public class VoiceMicSeatView extends LinearLayout implements View.OnClickListener {
    // 波浪动效
    public SVGAImageView waveView;
    // 麦序上麦头像
    public ImageView avatarView;
    // 麦克风状态 用于展示麦序上麦头像之后的 麦克风大开大闭动画
    public SVGAImageView micStatusView;
    // 麦序头像外框效果
    public SVGAImageView frameView;
    // 麦序编号
    public TextView micNumView;
    // 麦序上的昵称 未上麦显示“等待上座” 上麦后显示昵称
    public TextView nicknameView;
    public ImageLoader imageLoader = null;
    public int micNum;
    public Context context;
    public BasePresenter presenter;
    /**
     * Set only by bindSeatUser and cleared by resetSeatInfo; a non-null value marks the seat as
     * occupied for clicks and for the end of the mic-status animation.
     */
    public SeatUser seatUser;
    public LinearLayout rootLayout;
    public LantaRenView.SeatCallback seatCallback;
    /**
     * Created on the first click that needs confirmation and reused afterwards, so it keeps the
     * seat number and activity from that first click.
     */
    public LantaRenConfirmDialog confirmDialog;
    public AnsenTextView heartView;
    /**
     * onFilter asks the presenter to operate this seat's number and returns false; onEvent only
     * dismisses the confirmation dialog.
     */
    public EngineCallback confirmListener = new EngineCallback() {
        @Override
        public void onEvent(Object event) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }

        @Override
        public boolean onFilter(Object filter) {
            presenter.operateSeat(micNum);
            return false;
        }
    };

    public VoiceMicSeatView(Context context) {
        this(context, null);
    }

    public VoiceMicSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 初始化view
     */
    public void init(int micNum, BasePresenter presenter) {
        this.micNum = micNum;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot set, inflate returns this view itself, so the params set below replace
        // this seat's own layout params: full width, wrapped height and weight 1 in its parent.
        View view = layoutInflater.inflate(R.layout.item_voice_mic, this, true);
        LinearLayout.LayoutParams micMainParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // 宽度，填满父控件
                LinearLayout.LayoutParams.WRAP_CONTENT, // 高度，根据内容自动调整
                1.0f); // 权重设置为1
        this.setGravity(Gravity.CENTER);//this 外容器  子控件居中
        // 初始化动画 麦浪波动效果
        this.waveView = this.findViewById(R.id.svga_voice_wave);
        avatarView = this.findViewById(R.id.iv_mic_avatar);
        frameView = this.findViewById(R.id.iv_frame);
        micStatusView = this.findViewById(R.id.iv_mic_status);
        nicknameView = this.findViewById(R.id.tv_mic_nickname);
        micNumView = this.findViewById(R.id.tv_mic_num);
        rootLayout = this.findViewById(R.id.ll_voice_root);
        heartView = this.findViewById(R.id.tv_seat_heart);
        view.setLayoutParams(micMainParams);
        // Must follow the lookups above, since it writes to all of those views.
        resetSeatInfo();
        setClickListener();
    }

    /**
     * 显示麦序状态
     */
    public void showMicStatus(SeatUser seatUser) {
        if (seatUser != null) {
            // A running status animation is stopped first so the one-shot replay starts fresh;
            // micStatusCallback swaps it for the static open or closed icon when it ends.
            if (micStatusView.getVisibility() == View.VISIBLE) {
                micStatusView.stopAnimation(true);
            }
            micStatusView.setCallback(micStatusCallback);
            micStatusView.setVisibility(View.VISIBLE);
            micStatusView.setLoops(1);
            micStatusView.playAsset("lantaren_micstatus_wave.svga");
        }
    }

    /**
     * 显示波浪动画
     */
    public void showWaveAnimation(SeatUser seatUser) {
        if (seatUser != null) {
            // Stops a second wave from restarting one already playing; the flag is set just before
            // playback and cleared only in this callback's onFinished.
            if (waveRunning) {
                return;
            }
            waveView.stopAnimation(true);
            waveView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    waveRunning = false;
                }

                @Override
                public void onRepeat() {
                    SVGACallback.DefaultImpls.onRepeat(this);
                }

                @Override
                public void onStep(int frame, double percentage) {
                    SVGACallback.DefaultImpls.onStep(this, frame, percentage);
                }

                @Override
                public void onPause() {
                    SVGACallback.DefaultImpls.onPause(this);
                }
            });
            waveRunning = true;
            waveView.setVisibility(View.VISIBLE);
            waveView.setLoops(1);
            // Noble level 8 or above picks the noble wave regardless of sex, so level 9 with sex 1
            // still plays it; below that, sex 1 picks the boy asset and any other value the girl
            // asset.
            if (seatUser.getNoble_level() >= 8) {
                waveView.playAsset("lantaren_seat_wave_noble_eight_side.svga");
            } else if (seatUser.getSex() == 1) {
                waveView.playAsset("lantaren_seat_wave_boy.svga");
            } else {
                waveView.playAsset("lantaren_seat_wave_girl.svga");
            }
        }
    }

    /**
     * True from the start of a wave until its onFinished fires; showWaveAnimation returns early
     * while it is set.
     */
    public boolean waveRunning = false;

    /**
     * 重置麦位信息
     */
    public void resetSeatInfo() {
        MLog.d("mic_seat", "resetSeatInfo ");
        // Returns every view to the empty look: placeholder avatar, no wave, frame or mic icon,
        // waiting text, this seat's number and a heart count of 0, then drops the user so clicks
        // treat the seat as empty.
        avatarView.setImageResource(R.mipmap.icon_lantaren_seat);
        waveView.stopAnimation(true);
        frameView.stopAnimation(true);
        waveView.setVisibility(View.GONE);
        frameView.setVisibility(View.GONE);
        micStatusView.setVisibility(View.GONE);
        micStatusView.setSelected(true);
        nicknameView.setText("等待上座");
        micNumView.setText(String.valueOf(micNum));
        heartView.setText(String.valueOf(0));
        seatUser = null;
    }

    public void stopMicStatus() {
        MLog.d("mic_seat", "stopMicStatusSvga " + (this.seatUser == null));
        this.micStatusView.stopAnimation(true);
    }

    public int getMicNum() {
        return micNum;
    }

    public SeatUser getSeatUser() {
        return seatUser;
    }

    public final void setClickListener() {
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_voice_root) {
            // This path needs both a seated user and a callback; without a callback, an occupied
            // seat falls through to the empty-seat logic below.
            if (seatUser != null && seatCallback != null) {
                seatCallback.onSeatUserClick(presenter.getSeatClickExtra(), seatUser);
                return;
            }
            // Room data is cast to FamilyLantaRenP. A null room ignores the click.
            FamilyLantaRenP lantaRen = ((FamilyLantaRenP) presenter.getRoomData());
            if (lantaRen == null) {
                return;
            }
            // Managers, and users the presenter lets manage seats, operate the seat at once with
            // no confirmation.
            if (lantaRen.isManager() || presenter.canManageSeat()) {
                presenter.operateSeat(micNum);
            } else {
                // While the user is already waiting for a mic, the callback handles the tap and no
                // new request dialog opens.
                if (presenter.isWaitingForMic() && seatCallback != null) {
                    seatCallback.onWaitingSeatClick();
                    return;
                }
                if (confirmDialog == null) {
                    // The message embeds micNum, so seat 3 asks about applying for mic 3.
                    confirmDialog = new LantaRenConfirmDialog(RuntimeData.getInstance().getCurrentActivity(), "", "是否要申请" + micNum + "号麦", "", confirmListener);
                }
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确认");
                confirmDialog.show();
            }
        }
    }

    public void setCallBack(LantaRenView.SeatCallback seatCallback) {
        this.seatCallback = seatCallback;
    }

    /**
     * 绑定麦序用户信息
     */
    public void bindSeatUser(SeatUser seatUser) {
        // A null user is ignored and leaves the previous content in place; resetSeatInfo is what
        // empties the seat.
        if (seatUser == null) {
            return;
        }
        //加载头像
        imageLoader.load(seatUser.getAvatar_url(), avatarView);
        //设置麦克风状态
        micStatusView.stopAnimation(true);
        micStatusView.setVisibility(View.VISIBLE);
        // Status 1 shows the open-mic icon and any other value the closed one, the same rule
        // micStatusCallback applies when its animation ends.
        if (seatUser.getMic_status() == 1) {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
        } else {
            micStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
        }
        //设置昵称
        if (!TextUtils.isEmpty(seatUser.getNickname())) {
            // The nickname is parsed as HTML, so markup in it styles the shown text.
            nicknameView.setText(Html.fromHtml(seatUser.getNickname()));
        } else {
            nicknameView.setText("");
        }
        //头像边框
        AvatarFrameInfo avatarFrameInfo = seatUser.getAvatar_frame_info();
        // A frame shows only when its tag URL is non-empty and it is an image or an SVGA; every
        // other case stops and hides the frame view.
        if (avatarFrameInfo != null && !TextUtils.isEmpty(avatarFrameInfo.getSquare_tag_url())) {
            if (avatarFrameInfo.isImage()) {
                frameView.setVisibility(View.VISIBLE);
                imageLoader.load(avatarFrameInfo.getSquare_tag_url(), frameView);
            } else if (avatarFrameInfo.isSvga()) {
                frameView.setVisibility(View.VISIBLE);
                frameView.playUrl(avatarFrameInfo.getSquare_tag_url());
            } else {
                frameView.stopAnimation(true);
                frameView.setVisibility(View.GONE);
            }
        } else {
            frameView.stopAnimation(true);
            frameView.setVisibility(View.GONE);
        }
        // Stored so onClick and micStatusCallback act on this user; an empty score text shows 0
        // hearts, matching the reset state.
        this.seatUser = seatUser;
        if (!TextUtils.isEmpty(seatUser.getScore_text())) {
            heartView.setText(seatUser.getScore_text());
        } else {
            heartView.setText("0");
        }
    }

    public void stopWave() {
        MLog.d("mic_seat", "stopWaveFrame " + (this.seatUser == null));
        this.waveView.stopAnimation(true);
    }

    public SVGACallback micStatusCallback = new SVGACallback() {
        @Override
        public void onFinished() {
            // If the seat was emptied while the animation played, the icon is hidden rather than
            // showing a stale mic state.
            if (seatUser == null) {
                micStatusView.setVisibility(View.GONE);
                return;
            }
            micStatusView.stopAnimation(true);
            micStatusView.setVisibility(View.VISIBLE);
            if (seatUser.getMic_status() == 1) {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_open);
            } else {
                micStatusView.setImageResource(R.mipmap.icon_mic_voice_close);
            }
        }

        @Override
        public void onRepeat() {
        }


        @Override
        public void onStep(int frame, double percentage) {
        }

        @Override
        public void onPause() {
        }
    };
}
