/*
 * Shows a two-team PK panel: each side's name and avatar, a score bar split by contribution,
 * contributor lists, a countdown and mic/chat switches. A caller first sets the presenter and
 * callback, then calls bindFight (or startPk), which stores the fight, starts the timer and syncs
 * the switches from it. User actions (the center toggle, switch changes, contributor taps) go out
 * through PkActionCallback. Switch states are only pushed back in through updateSwitchState, which
 * reads the stored fight without firing the listeners. The countdown is one CountDownTimer that is
 * replaced on each start and cancelled on detach.
 */
package com.module.lantaren.views;

import adapter.ContributionAdapter;

import app.ui.ImageLoader;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.DurationFormatter;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.lantaren.R;

import java.util.List;

import app.lantaren.presenter.LantaRenPresenter;

import app.ui2.DoubleClickListener;

public class LantaRenPKView extends RelativeLayout {

    public ImageView leftAvatarView;
    public TextView leftNameView;
    public ImageView rightAvatarView;
    public TextView rightNameView;
    public AnsenTextView ourContributionView;
    public AnsenTextView othersContributionView;
    public AnsenImageView centerSwitchIcon;
    public View centerSwitchView;
    public RecyclerView otherContributionList;
    public RecyclerView myContributionList;
    public View contributionLayout;
    public ContributionAdapter otherAdapter;
    public ContributionAdapter myAdapter;
    /**
     * Static, so every instance shares it; each constructor overwrites it with the shorter screen
     * side minus 94dp. For example, where 94dp is 282 px, a 1080x2340 screen gives 798.
     */
    public static int contentWidth;
    public static int minBarWidth = DisplayHelper.dp2px(65);
    public View switchContainer;
    public View micTitleView;
    public View chatTitleView;
    public View timerLayout;
    public TextView timerView;
    public TextView timer1View;
    public SwitchButton micsSwitch;
    public SwitchButton chatSwitch;
    public CountDownTimer countDownTimer;
    public PkActionCallback callBack;
    public LantaRenPresenter presenter;
    public LantaRenFight currentFight;
    public boolean isRedTeam = true;
    /**
     * One listener serves three views, told apart by view id.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (R.id.ll_center_switch == v.getId()) {
                if (callBack != null) {
                    // The callback gets the toggled state before the icon flips. With no callback
                    // set, the icon does not change at all.
                    callBack.onCenterSwitched(!centerSwitchIcon.isSelected());
                    centerSwitchIcon.setSelected(!centerSwitchIcon.isSelected());
                }
            } else if (R.id.tv_pk_mic_title == v.getId()) {
                // performClick toggles the switch, which in turn fires checkedListener, so tapping
                // a title acts like tapping its switch.
                micsSwitch.performClick();
            } else if (R.id.tv_pk_chat_title == v.getId()) {
                chatSwitch.performClick();
            }
        }
    };
    /**
     * Sends user-driven switch changes to the callback, told apart by reference. Programmatic
     * syncs in updateSwitchState skip this listener.
     */
    public SwitchButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == chatSwitch) {
                if (callBack != null) {
                    callBack.onChatSwitched(isChecked);
                }
            } else if (buttonView == micsSwitch) {
                if (callBack != null) {
                    callBack.onMicsSwitched(isChecked);
                }
            }
        }
    };
    public ContributionAdapter.ItemClickListener contributionItemListener = new ContributionAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final View view, final User user, final boolean myTeam) {
            if (callBack != null) {
                callBack.onUserClick(user, myTeam);
            }
        }
    };

    public LantaRenPKView(Context context) {
        this(context, null);
    }

    public LantaRenPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentWidth = Math.min(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels()) - DisplayHelper.dp2px(94);
        initView(context);
    }

    /**
     * The contribution area and the timer layout are mutually exclusive. The switch container is
     * only touched when show is true.
     */
    public void updateVisibility(boolean show, boolean isTimeEnded) {
        if (show) {
            switchContainer.setVisibility(isTimeEnded ? GONE : VISIBLE);
        }
        contributionLayout.setVisibility(isTimeEnded ? GONE : VISIBLE);
        timerLayout.setVisibility(isTimeEnded ? VISIBLE : GONE);
    }

    public ImageLoader imageLoader = new ImageLoader();

    /**
     * Runs from the constructor, so all view fields are set before any other method can use them.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_room_pk, this, true);
        centerSwitchView = view.findViewById(R.id.ll_center_switch);
        centerSwitchIcon = view.findViewById(R.id.iv_center_switch);
        leftNameView = view.findViewById(R.id.tv_left_name);
        rightNameView = view.findViewById(R.id.tv_right_name);
        ourContributionView = view.findViewById(R.id.tv_our_contribution);
        othersContributionView = view.findViewById(R.id.tv_others_contribution);
        leftAvatarView = view.findViewById(R.id.iv_left_pk_rank_avatar);
        rightAvatarView = view.findViewById(R.id.iv_right_pk_rank_avatar);

        myContributionList = findViewById(R.id.recyclerview_my_contribution);
        myAdapter = new ContributionAdapter(true);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(context);
        myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reversed horizontal layout puts the first item at the right edge of the own-team list.
        myLayoutManager.setReverseLayout(true);
        myContributionList.setLayoutManager(myLayoutManager);
        myContributionList.setAdapter(myAdapter);

        otherContributionList = findViewById(R.id.recyclerview_other_contribution);
        otherAdapter = new ContributionAdapter(false);
        // The opponent's contributors use a three-column grid instead of a single row.
        otherContributionList.setLayoutManager(new GridLayoutManager(context, 3));
        otherContributionList.setAdapter(otherAdapter);

        myAdapter.setItemClickListener(contributionItemListener);
        otherAdapter.setItemClickListener(contributionItemListener);

        contributionLayout = view.findViewById(R.id.ll_pk_contribution);

        micsSwitch = view.findViewById(R.id.sb_pk_mics);
        chatSwitch = view.findViewById(R.id.sb_pk_chat);
        switchContainer = view.findViewById(R.id.rl_switch);
        micTitleView = view.findViewById(R.id.tv_pk_mic_title);
        chatTitleView = view.findViewById(R.id.tv_pk_chat_title);
        timerLayout = view.findViewById(R.id.rl_pk_timer1);
        ImageView timerIcon = view.findViewById(R.id.iv_pktime_tag);
        timerView = view.findViewById(R.id.tv_timer);
        timer1View = view.findViewById(R.id.tv_timer1);

        centerSwitchView.setOnClickListener(clickListener);
        // The center toggle starts unselected, so setSwitchVisible obeys its argument until the
        // user taps it.
        centerSwitchIcon.setSelected(false);
        micTitleView.setOnClickListener(clickListener);
        chatTitleView.setOnClickListener(clickListener);
        micsSwitch.setOnCheckedChangeListener(checkedListener);
        chatSwitch.setOnCheckedChangeListener(checkedListener);
    }

    // 判断当前位置是否是主播位置
    public final boolean isLocalHostSeat() {
        return presenter != null && presenter.getSeat() != null
                && presenter.getSeat().isHostSeat();
    }

    /**
     * Only the two known type strings do anything. Status 1 means checked and any other value
     * unchecked. The NoEvent setter keeps checkedListener from echoing the change back to the
     * callback. This needs currentFight, so it does nothing before bindFight.
     */
    public void updateSwitchState(String type) {
        if (TextUtils.equals(type, "mics_switch")) {
            if (micsSwitch != null) {
                if (currentFight != null) {
                    micsSwitch.setCheckedImmediatelyNoEvent(currentFight.getMic_status() == 1);
                }
            }
        } else if (TextUtils.equals(type, "chat_switch")) {
            if (chatSwitch != null) {
                if (currentFight != null) {
                    chatSwitch.setCheckedImmediatelyNoEvent(currentFight.getChat_status() == 1);
                }
            }
        }
    }

    /**
     * isMine picks the adapter; the other list keeps its current data.
     */
    public void setRanks(LantaRenFight fight, boolean isMine) {
        List<User> list = fight.getRanks();
        if (isMine) {
            myAdapter.setData(list);
        } else {
            otherAdapter.setData(list);
        }
    }

    public void setSwitchVisible(boolean visible) {
        // A selected center toggle keeps the container hidden whatever visible says.
        if (centerSwitchIcon.isSelected()) {
            switchContainer.setVisibility(GONE);
        } else {
            switchContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public LantaRenPresenter getPresenter() {
        return presenter;
    }

    /**
     * A zero total splits the bar evenly and shows 0 on both sides. A positive total sizes our
     * side by score/total, rounded and clamped to [minBarWidth, contentWidth - minBarWidth]. For
     * example, with contentWidth 800 and minBarWidth 195: 30/100 gives 240.5, stored as 240; 5/100
     * gives 40, raised to 195. A negative total leaves the bar and texts unchanged.
     */
    public void updateScoreBar(LantaRenFight fight) {
        ViewGroup.LayoutParams layoutParams = ourContributionView.getLayoutParams();
        if (fight.getTotal_score() == 0) {
            layoutParams.width = contentWidth / 2;
            ourContributionView.setLayoutParams(layoutParams);
            ourContributionView.setText(String.format("我方 %d", 0));
            othersContributionView.setText(String.format("%d 对方", 0));
            // Both labels get the same selected state, taken from the local team colour.
            ourContributionView.setSelected(isRedTeam);
            othersContributionView.setSelected(isRedTeam);
        } else {
            if (fight.getTotal_score() > 0) {
                float expectWidth = fight.getScore() * 1f / fight.getTotal_score();
                int width = (int) (expectWidth * contentWidth + 0.5f);
                if (width < minBarWidth) {
                    layoutParams.width = minBarWidth;
                } else if (width > contentWidth - minBarWidth) {
                    layoutParams.width = contentWidth - minBarWidth;
                } else {
                    layoutParams.width = width;
                }
                ourContributionView.setLayoutParams(layoutParams);
                ourContributionView.setText(String.format("我方 %s", fight.getScore_text()));
                othersContributionView.setText(String.format("%s 对方", fight.getOther_score_text()));
                ourContributionView.setSelected(isRedTeam);
                othersContributionView.setSelected(isRedTeam);
            }
        }
    }

    /**
     * currentFight must be stored first, because the updateSwitchState calls at the end read it.
     */
    public void bindFight(LantaRenFight fight) {
        currentFight = fight;
        isRedTeam = fight.isIs_red_team();
        setVisibility(VISIBLE);
        leftNameView.setText(fight.getName());
        rightNameView.setText(fight.getOther_name());
        imageLoader.load(fight.getAvatar_url(), leftAvatarView);
        imageLoader.load(fight.getOther_avatar_url(), rightAvatarView);
        startCountdown(fight.getSeconds());
        // diff is the elapsed time. A value of zero or below is forced to 3, so the warning still
        // fires. With total 300 and 298 remaining, diff is 2 and the warning fires; with 250
        // remaining it does not.
        int diff = fight.getTotal_seconds() - fight.getSeconds();
        if (diff <= 0) {
            diff = 3;
        }
        if (diff <= 3 && callBack != null) {
            callBack.onCountdownWarning(isRedTeam);
        }
        myAdapter.setRedTeam(fight.isIs_red_team());
        otherAdapter.setRedTeam(!fight.isIs_red_team());
        updateScoreBar(fight);
        // Both contributor lists are cleared on every bind. They are refilled later through
        // setRanks or setOtherContributors.
        myAdapter.setData(null);
        otherAdapter.setData(null);
        // Only the host seat sees the switches when a fight is bound.
        switchContainer.setVisibility(isLocalHostSeat() ? VISIBLE : GONE);
        updateSwitchState("mics_switch");
        updateSwitchState("chat_switch");
    }

    public void setCallBack(PkActionCallback callBack) {
        this.callBack = callBack;
    }

    public void setPresenter(LantaRenPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Implemented by the host screen to react to user actions on the panel.
     */
    public interface PkActionCallback {
        void onMicsSwitched(boolean switchState);

        void onChatSwitched(boolean switchState);

        void onCenterSwitched(boolean switchState);

        void onUserClick(User user, boolean isMine);

        /**
         * Called from bindFight when the fight has run three seconds or less.
         */
        void onCountdownWarning(boolean selfTeam);
    }

    public void setOtherContributors(List<User> users) {
        otherAdapter.setData(users);
    }

    public final void startCountdown(int seconds) {
        // Below one second, a running timer is cancelled and the method returns, so the current
        // text stays as it is.
        if (seconds < 1) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            return;
        }
        // Both timer text views show the same value, since only one of the two layouts is visible
        // at a time.
        timerView.setText(DurationFormatter.format(seconds));
        timer1View.setText(DurationFormatter.format(seconds));
        // The old timer is cancelled before a new one starts, so two timers never write to the
        // same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms left shows as 4 seconds.
                long seconds = millisUntilFinished / 1000;
                if (timerView != null) {
                    timerView.setText(DurationFormatter.format(seconds));
                    timer1View.setText(DurationFormatter.format(seconds));
                }
                if (seconds == 0) {
                    MLog.d("shizhe", "ws onTick");
                }
            }

            @Override
            public void onFinish() {
                if (timerView != null) {
                    // The final tick may show a non-zero value, so the finish handler sets the
                    // zero text explicitly.
                    timerView.setText("00:00");
                    timer1View.setText("00:00");
                }
                MLog.d("shizhe", "ws onFinish");
            }
        };
        countDownTimer.start();
    }

    public void startPk(LantaRenFight fight) {
        bindFight(fight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops ticks after the view leaves the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The user getting on or off the host seat shows or hides the mic and chat switches.
     */
    public void setSelfOnSeat(boolean onSeat) {
        // Because this delegates to setSwitchVisible, a selected center toggle still keeps the
        // switches hidden even when on seat.
        setSwitchVisible(onSeat);
    }
}
