package com.module.lantaren.newviews;

import baseview.RequestViewHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiProvider;
import app.engine.callback.EngineCallback;
import app.ui2.DoubleClickListener;
import app.video.VideoWorkerManager;
import app.lantaren.presenter.LantaRenPresenter;

import com.braletia.shape.AnsenTextView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.util.MLog;
import com.module.lantaren.R;
import com.module.lantaren.applylist.LantaRenApplyDialog;
import com.module.lantaren.auctionapply.LantaRenAuctionApplyDialog;
import com.bravatro.giftview.GiftEntranceView;
import com.bravatro.kiwi.dialog.LantaRenConfirmDialog;

import roomview.ChatView;
import roomview.ChatViewHelper;

import base.BasePresenter;

/**
 * 包含上麦、详情、IM、麦克风、礼物
 */
public class LantaRenSettingView extends LinearLayout implements ChatView {

    public LantaRenApplyDialog applyDialog;
    public LantaRenAuctionApplyDialog auctionApplyDialog;
    public LantaRenPresenter presenter;
    public AnsenTextView pickMicView;
    public RelativeLayout detailSettingLayout;
    public RelativeLayout openChatLayout;
    public RelativeLayout applyLayout;
    public TextView applyBadge;
    public SettingCallBack callBack;
    public GiftEntranceView giftView;

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Every button shares this listener, so a click before a presenter is bound is only
            // logged and dropped.
            if (presenter == null) {
                MLog.i("full_vocie_room", "LantaRenSettingView mPresenter = null 了");
                return;
            }
            // If the engine is not ready, the presenter refreshes its state before the click is
            // handled. The click is still handled afterwards.
            if (!VideoWorkerManager.getInstance().isEngineReady()) {
                presenter.refreshState();
            }
            // The selected state marks the user as on the mic: status 2 selects this view and the
            // other statuses clear it.
            if (v.getId() == R.id.tv_pick_mic) {//接受下麦申请，重置状态
                if (pickMicView.isSelected()) {
                    // In auction mode with guest mics on, leaving the mic needs confirmation. The
                    // reset runs only from the confirm path (onFilter), and the early return keeps
                    // it from running right away.
                    if (isAuction2() && isGuestMicsOn()) {//拍卖模式下，有连麦，弹对话框，确定后重置View状态
                        LantaRenConfirmDialog dialog = new LantaRenConfirmDialog(getContext(), "", "是否选择下麦，下麦会导致拍卖失败", "",
                                new EngineCallback() {
                                    @Override
                                    public boolean onFilter(Object object) {
                                        resetPresenterState();
                                        return true;
                                    }

                                    @Override
                                    public void onEvent(Object object) {

                                    }
                                });
                        dialog.setCancelText("取消");
                        dialog.setConfirmText("确定");
                        dialog.show();
                        return;
                    } else {//直接重置状态
                        resetPresenterState();
                    }
                } else {//申请上麦
                    // Normal mode applies with an amount of 0. Auction bids go through the auction
                    // dialog with the amount chosen there.
                    presenter.applySeat(0);
                }
            } else if (v.getId() == R.id.rl_apply) {//查看上麦申请列表
                onApplyClick();
            } else if (v.getId() == R.id.rl_open_chat) {//打开会话列表
                ApiProvider.getSessionApi().openChatList();
            } else if (v.getId() == R.id.rl_detail_setting) {//更多设置
                if (callBack != null)
                    callBack.onDetailClick();
            } else if (v.getId() == R.id.iv_send_gift) {//赠送礼物
                if (callBack != null)
                    callBack.onGiftClick();
            }
        }
    };

    /**
     * Puts the seat back to status 0 (normal) and drops the pending report and request. The
     * presenter must be non-null; the click listener checks this before calling.
     */
    public final void resetPresenterState() {
        presenter.resetReport();
        presenter.setSeatStatus(0);
        presenter.clearPending();
    }

    public LantaRenSettingView(Context context) {
        this(context, null);
    }

    public LantaRenSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public void updateAuthNum(int auth_num) {
        // Returns early until a presenter and room info exist. The badge text is still set for
        // users who cannot see it.
        if (presenter == null || presenter.getRoomInfo() == null) return;
        if (applyBadge == null) return;

        FamilyLantaRenP roomInfo = presenter.getRoomInfo();
        applyBadge.setText(String.valueOf(auth_num));
        if (roomInfo != null && roomInfo.isManager()) {//主持人，显示或者隐藏
            // Managers get INVISIBLE at a count of 0, so the badge keeps its space. Everyone else
            // gets GONE.
            applyBadge.setVisibility(auth_num > 0 ? VISIBLE : View.INVISIBLE);
        } else {
            //其他人一直隐藏
            applyBadge.setVisibility(GONE);
        }
    }

    public final boolean isGuestMicsOn() {
        // Without a report counter, guest mics count as off. The presenter must be non-null here.
        if (presenter.getReportCounter() == null) return false;
        return presenter.getReportCounter().isGuestMics();
    }

    /**
     * A free-mic room, or a user who does not manage it, has no application list to open.
     */
    public void setFreeMic(boolean free) {
        setApplyViewHidden(free);
    }

    public void setApplyViewHidden(boolean isHide) {
        MLog.i("marlow", "shouldHideApplyView " + isHide);
        View applyView = findViewById(R.id.rl_apply);
        if (applyView == null) return;
        if (isHide) applyView.setVisibility(GONE);
        else applyView.setVisibility(VISIBLE);
    }

    public synchronized void refreshSeatStatus() {
        if (presenter != null) {
            SeatUserStatus seatUserStatus = presenter.getSeatUserStatus();
            // Copies the seat user's status into the presenter and expects getSeatUserStatus to be
            // non-null.
            presenter.setSeatStatus(seatUserStatus.getStatus());
        }
    }

    public final boolean isAuction2() {
        // Null-safe: reports false until a presenter and room info are present.
        return (presenter != null && presenter.getRoomInfo() != null && presenter.getRoomInfo().isAuction());
    }

    @Override
    public synchronized void updateSeatStatus(SeatUserStatus entity) {
        if (presenter == null) return;
        LantaRenBaseP baseInfo = presenter.getRoomInfo();
        if (baseInfo == null) return;
        if (baseInfo.isAuction()) {
            updateAuctionSeat(entity);
        } else {
            // The detail-settings dot is refreshed only in normal rooms. Auction rooms leave it as
            // it was.
            detailSettingPoint.setVisibility(shouldShowDetailPoint() ? VISIBLE : GONE);
            updateNormalSeat(entity);
        }
    }

    public void bindPresenter(BasePresenter presenter) {
        // A presenter that is not a LantaRenPresenter throws ClassCastException. Null clears the
        // binding.
        this.presenter = (LantaRenPresenter) presenter;
        if (this.presenter != null) {
            // A free seat starts at status 0; otherwise the status is copied from the current seat
            // user.
            if (this.presenter.isSeatFree()) {
                this.presenter.setSeatStatus(0);
            } else {
                SeatUserStatus entity = this.presenter.getSeatUserStatus();
                this.presenter.setSeatStatus(entity.getStatus());
            }
        }
        if (this.presenter != null && this.presenter.getRoomInfo() != null) {
            updateAuthNum(this.presenter.getRoomInfo().getAuth_num());
        }
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_lantaren_setting, this, true);
        pickMicView = findViewById(R.id.tv_pick_mic);
        // Starts in the "not on mic" state until the first seat status arrives.
        pickMicView.setSelected(false);
        detailSettingLayout = findViewById(R.id.rl_detail_setting);
        openChatLayout = findViewById(R.id.rl_open_chat);
        applyLayout = findViewById(R.id.rl_apply);
        applyBadge = findViewById(R.id.tv_new_apply);
        giftView = findViewById(R.id.iv_send_gift);
        detailSettingPoint = findViewById(R.id.view_detail_setting_point);
        // All clickable children share one listener, which tells them apart by view id.
        pickMicView.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        openChatLayout.setOnClickListener(clickListener);
        detailSettingLayout.setOnClickListener(clickListener);
        giftView.setOnClickListener(clickListener);

    }

    public void updateChatUnreadBadge() {
        final AnsenTextView openChatText = findViewById(R.id.tv_open_chat);
        if (openChatText != null) {
            // Posted to the view's message queue, so the unread count is read when the runnable
            // runs, not when this method is called.
            openChatText.post(new Runnable() {
                @Override
                public void run() {
                    int unread = ChatListDM.getNoFamilyUnReadCount();
                    if (MLog.debug) {
                        MLog.d("LantaRen", "update " + unread);
                    }
                    if (unread > 0) {
                        openChatText.setVisibility(VISIBLE);
                        // The text is capped at three characters, for example 150 unread shows
                        // "99+" and 42 shows "42".
                        if (unread > 99) {
                            openChatText.setText("99+");
                        } else {
                            openChatText.setText(unread + "");
                        }
                    } else {
                        openChatText.setVisibility(GONE);
                    }
                }
            });

        }
    }

    public View detailSettingPoint;

    public final boolean shouldShowDetailPoint(){
        boolean shouldShow = false;
        // The dot shows only for the host seat and only while the PK function is unused. The
        // presenter must be non-null.
        if (presenter.getReportCounter() != null && presenter.getReportCounter().isHostSeat()) {
            shouldShow = !presenter.isPkFunctionUsed();
        }
        return shouldShow;
    }

    public SettingCallBack getCallBack() {
        return callBack;
    }

    public LantaRenPresenter getPresenter() {
        return presenter;
    }

    public void clearSeatStatus() {
        if (presenter == null) return;
        presenter.setSeatStatus(0);
    }

    //更新礼物值
    public void updateGiftCount(long num) {
        if (giftView != null) {
            giftView.updateGiftValue(num);
        }
    }

    public final synchronized void updateAuctionSeat(SeatUserStatus entity) {
        if (presenter == null) return;
        FamilyLantaRenP room = presenter.getRoomInfo();
        if (room == null) return;
        // In auction rooms the apply entry is always shown. Statuses -1 and -2 leave the view
        // unchanged, and any other value is ignored.
        switch (entity.getStatus()) {
            case 0:
                MLog.d("marlow", "SeatUserStatus STATUS_NORMAL ");
                pickMicView.setSelected(false);
                // In an auction, the pick-mic button is shown only while the user is on the mic
                // (status 2).
                pickMicView.setVisibility(GONE);
                if (room.isManager()) {
                    applyBadge.setVisibility(room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    applyBadge.setVisibility(GONE);
                }
                setApplyViewHidden(false);
                if (callBack != null) {
                    callBack.onSeatNormal();
                }
                break;
            case 2:
                MLog.d("marlow", "SeatUserStatus STATUS_ON_MIC ");
                pickMicView.setSelected(true);
                pickMicView.setVisibility(VISIBLE);

                if (room.isManager()) {
                    applyBadge.setVisibility(room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    applyBadge.setVisibility(GONE);
                }
                setApplyViewHidden(false);
                if (callBack != null) {
                    callBack.onSeatOn();
                }
                break;
            case 1:
                // Waiting for approval (status 1) fires no callback and hides pick-mic for
                // everyone.
                MLog.d("marlow", "SeatUserStatus STATUS_APPLY_WAITING ");
                if (room.isManager()) {
                    pickMicView.setSelected(false);
                    pickMicView.setVisibility(GONE);
                    applyBadge.setVisibility(room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    pickMicView.setSelected(false);
                    applyBadge.setVisibility(GONE);
                    pickMicView.setVisibility(GONE);
                }
                setApplyViewHidden(false);
                break;
            case -2:
            case -1:
                MLog.d("marlow", "SeatUserStatus STATUS_HIDE ");
                break;
        }
    }

    public void setCallBack(SettingCallBack callBack) {
        this.callBack = callBack;
    }

    public final synchronized void updateNormalSeat(SeatUserStatus entity) {
        if (presenter == null) return;
        FamilyLantaRenP room = presenter.getRoomInfo();
        if (room == null) return;
        // entity must be non-null. Statuses -1, -2 and unknown values leave the view unchanged.
        switch (entity.getStatus()) {
            case 0:
                MLog.d("marlow", "SeatUserStatus STATUS_NORMAL ");
                pickMicView.setSelected(false);
                pickMicView.setVisibility(VISIBLE);
                // In a free-mic room nobody sees the apply list; otherwise only managers see it.
                if (room.isMicFree()) {
                    setApplyViewHidden(true);
                } else {
                    setApplyViewHidden(room.isNotManager());
                }
                if (callBack != null) {
                    callBack.onSeatNormal();
                }
                break;
            case 2:
                MLog.d("marlow", "SeatUserStatus STATUS_ON_MIC ");
                pickMicView.setSelected(true);
                pickMicView.setVisibility(VISIBLE);

                // The apply list stays available to a manager on the mic only when the room is not
                // free-mic.
                if (room.isManager() && !room.isMicFree()) {
                    setApplyViewHidden(false);
                    applyBadge.setVisibility(room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    setApplyViewHidden(true);
                }
                if (callBack != null) {
                    callBack.onSeatOn();
                }
                break;
            case 1:
                MLog.d("marlow", "SeatUserStatus STATUS_APPLY_WAITING ");
                // Only managers keep the pick-mic button while their own application waits.
                if (room.isManager()) {
                    pickMicView.setSelected(false);
                    pickMicView.setVisibility(VISIBLE);
                    applyBadge.setVisibility(room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    pickMicView.setSelected(false);
                    applyBadge.setVisibility(GONE);
                    pickMicView.setVisibility(GONE);
                }
                setApplyViewHidden(room.isMicFree());
                break;
            case -2:
            case -1:
                MLog.d("marlow", "SeatUserStatus STATUS_HIDE ");
                break;
        }
    }

    //申请连麦
    public void onApplyClick() {
        if (isAuction2()) {
            // Each dialog is created once and reused. The auction dialog forwards the chosen
            // amount to applySeat.
            if (auctionApplyDialog == null) {
                auctionApplyDialog = new LantaRenAuctionApplyDialog(LantaRenSettingView.this.getContext(), presenter);
                auctionApplyDialog.setListener(new LantaRenAuctionApplyDialog.ResultListener() {
                    @Override
                    public void onResult(int money) {
                        presenter.applySeat(money);
                    }
                });
            }
            auctionApplyDialog.showWithData(presenter.getRoomInfo());
        } else {
            //普通模式
            if (applyDialog == null) {
                // Built with the room info at first use; each showApply call passes the current
                // room info.
                applyDialog = new LantaRenApplyDialog(LantaRenSettingView.this.getContext(), presenter.getRoomInfo());
            }
            FamilyLantaRenP familyLantaRenP = presenter.getRoomInfo();
            applyDialog.showApply(familyLantaRenP);
        }
    }

    @Override
    public void onStatusChanged(boolean enabled) {
        ChatViewHelper.onStatusChanged(this, enabled);
    }

    @Override
    public void hideProgress() {
        RequestViewHelper.hideProgress(this);
    }

    @Override
    public void netUnable() {
        RequestViewHelper.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        RequestViewHelper.netUnablePrompt(this);
    }

    @Override
    public void requestDataFail(String message) {
        RequestViewHelper.requestDataFail(this, message);
    }

    @Override
    public void requestDataFinish() {
        RequestViewHelper.requestDataFinish(this);
    }

    @Override
    public void showProgress() {
        RequestViewHelper.showProgress(this);
    }

    @Override
    public void showProgress(int textResId, boolean cancelable, boolean cancelOnTouchOutside) {
        RequestViewHelper.showProgress(this, textResId, cancelable, cancelOnTouchOutside);
    }

    @Override
    public void showToast(int resId) {
        RequestViewHelper.showToast(this, resId);
    }

    @Override
    public void showToast(String message) {
        RequestViewHelper.showToast(this, message);
    }

    @Override
    public void startRequestData() {
        RequestViewHelper.startRequestData(this);
    }


    /**
     * Lets the host screen respond to gift and detail clicks and to seat changes. onSeatNormal and
     * onSeatOn fire only for statuses 0 and 2.
     */
    public interface SettingCallBack {
        void onGiftClick();
        void onDetailClick();
        void onSeatNormal();
        void onSeatOn();
    }

    /**
     * The room screen's answers to this bar: the gift button gifts the whole room, the detail
     * button opens the user's own card, and the emoticon entry follows the user getting on or off
     * the mic.
     */
    public interface SettingCallback extends SettingCallBack {
        void onBatchGiftClick();
        void onHideEmoticonEntry();
        void onShowEmoticonEntry();
        void onMicReset();

        default void onGiftClick() {
            onBatchGiftClick();
        }

        default void onDetailClick() {
            onMicReset();
        }

        default void onSeatNormal() {
            onHideEmoticonEntry();
        }

        default void onSeatOn() {
            onShowEmoticonEntry();
        }
    }
}
