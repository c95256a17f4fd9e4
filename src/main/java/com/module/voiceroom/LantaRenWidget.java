/*
 * Builds and runs the full-screen family voice-room screen. onCreateContent inflates the layout,
 * finds the subviews and binds them to a LantaRenPresenter, and addViewAction attaches the
 * listener fields declared at the top of the class. After that the presenter drives the screen by
 * calling the LantaRenView methods: room entry, room info, fight state, auction, gift, chat and
 * air-drop events. The widget turns those calls into view updates, SVGA animations and dialogs,
 * and sends user actions back to the presenter. Shared state includes the presenter, the current
 * call (agoraDialog with callPending) and the VoiceRoomManager flags hasActiveRoom and keepAlive,
 * which decide whether a kept room is redrawn, switched or torn down in onDestroy. presenter must
 * already be set when onCreateContent and the lifecycle methods run, because they dereference it
 * without checks; getPresenter is the only place in this class that assigns it.
 */
package com.module.voiceroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;
import app.api.BaseApiProvider;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import app.room.callback.DialogListener;

import app.engine.callback.EngineCallback;

import category.CategoryItem;

import chat.ChatInputDefaults;

import app.ui2.DoubleClickListener;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.calldialog.dialog.VideoChatDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AuctionInfo;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.FightChannelInfo;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDialogEvent;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.model.protocol.form.LuckyBagForm;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;
import com.app.views.WLinearLayoutManager;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideShape;
import com.app.views.guideview.GuideView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.draviria.m.luckybag.LuckBagDialog;
import com.draviria.m.luckyview.LuckyBagAnimView;
import com.draviria.m.luckyview.LuckyBagTagView;
import com.module.lantaren.ShareBitmapCallback;
import com.module.lantaren.adapter.LantaRenChatAdapter;
import com.module.voiceroom.dialog.auctionhsitory.AuctionHistoryActivityDialog;
import com.module.lantaren.dialog.pk.LantaRenPKDialog;
import com.module.lantaren.dialog.pk.LantaRenPKInvitedConfirmDialog;
import com.module.lantaren.dialog.rank.LantaRenOperationDialog;
import com.module.lantaren.dialog.setting.LantaRenDetailSettingDialog;
import com.module.voiceroom.dialog.setting.emoticons.ProvokeEmoticonsDialog;
import com.module.voiceroom.dialog.setting.mode.ChangeMicModeDialog;
import com.module.voiceroom.dialog.setting.mode.ChangeVoiceRoomModeDialog;
import com.module.voiceroom.dialog.setting.notice.VoiceRoomEditNoticeDialog;
import com.module.voiceroom.dialog.setting.notice.VoiceRoomNoticeDialog;
import com.module.voiceroom.gifthead.GiftHitHeadView;
import com.module.lantaren.newviews.LantaRenSettingView;
import com.module.lantaren.newviews.LantaRenTopView;
import com.module.voiceroom.newviews.LantaRenView1;
import com.module.lantaren.pkfinish.FightFinishDialog;
import com.module.lantaren.views.LantaRenPKView;
import com.module.voiceroom.views.LantaRenVipChatView;
import com.module.voiceroom.views.chat.VoiceRoomChatView;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SpecialEffectsManagementDialog;
import com.bravatro.kiwi.dialog.LantaRenConfirmDialog;
import com.bravatro.kiwi.dialog.LantaRenUserCategoryDialog;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.VideoTopTipView;

import settingmodel.SettingItem;

import executor.AppExecutors;

import kotlin.jvm.functions.Function1;

import gift.GiftCallbackDefaults;

import guide.GuideItem;

import helper.AnimHelper;
import helper.RoomHelper;

import call.HomeApi;
import home.LoadingHelper;

import hotword.ChatView;

import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.music_manage.dialog.MusicManageDialog;
import k.i.w.i.lantaren.giftview.LantarenGiftView;

import app.ui.BaseRequestPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;

import redpacket.RedPacketCallbackDefaults;

import app.engine.ChannelConfig;

import room.FightState;
import room.VoiceRoomManager;

import app.session.AppSession;

import share.ShareHelper;

import com.opensource.svgaplayer.SVGACallback;

import com.opensource.svgaplayer.SVGAClickAreaListener;
import com.opensource.svgaplayer.SVGADynamicEntity;

import kotlin.Unit;

import app.video.VideoWorkerManager;

import app.lantaren.presenter.LantaRenPresenter;
import com.module.lantaren.views.LantaRenView;

/**
 * Acts as the presenter's LantaRenView and as a DialogListener. onEnterRoom registers the widget
 * itself with AppSession as the room listener once audio permission is granted, and
 * handleInviteEntry and onDestroy unregister it. Incoming call dialogs then arrive in showDialog,
 * and call state changes arrive in onCallAccept and onCallReverse.
 */
public class LantaRenWidget extends BaseWidget implements LantaRenView, HomeApi, DialogListener {

    public LantaRenVipChatView vipChatView;
    public GuideBuilder bottomGuideView;
    public GuideBuilder guideView;

    public VideoTopTipView videoTopTip;
    public TextView inputFakeText;
    public LantaRenConfirmDialog confirmDialog;
    /**
     * Set to true only by leaveChannel. resetAgoraCall reads it: while it is true and agoraDialog
     * is set, the call is handed to AppSession as a pending call; in any other case both fields
     * are cleared.
     */
    public boolean callPending = false;
    public LantaRenView1 roomView;
    public ChangeMicModeDialog micModeDialog;
    public VoiceRoomEditNoticeDialog editNoticeDialog;
    public ChangeVoiceRoomModeDialog modeDialog;
    public ChatInput2 chatInput;
    public LantarenGiftView giftView;
    /**
     * Created on first use and reused by setBackgroundBitmap for every later background, so only
     * its scale values change between images.
     */
    public Matrix imageMatrix;
    public LuckyBagTagView luckyBagTag;
    /**
     * The call that is currently shown in videoTopTip. showDialog stores it, onCallAccept and
     * onCallReverse change it in place without a null check, and resetAgoraCall either hands it on
     * or clears it. Those two callbacks therefore need an earlier showDialog to have set it.
     */
    public AgoraDialog agoraDialog;
    public AirDropView airDropView;
    /**
     * Time in milliseconds of the last hot word that was actually sent. hotWordCallback compares
     * new clicks against it, and only a successful send moves it forward.
     */
    public long lastSendTime = 0L;
    public LantaRenUserCategoryDialog userCategoryDialog;
    public LantaRenTopView topView;
    public ChatView hotWordAdapter;
    public RecyclerView hotWordRecycler;
    public ImageView hotWordToggle;

    public PagerIndicator pagerIndicator;
    public SliderLayout bannerSlider;

    public LuckyBagAnimView luckyBagAnimView;
    public LantaRenDetailSettingDialog detailSettingDialog;
    public MusicManageDialog musicManageDialog;
    public LantaRenPKDialog pkDialog;
    public LantaRenPKView pkView;
    public LantaRenSettingView settingView;
    public LantaRenPKInvitedConfirmDialog pkInvitedConfirmDialog;

    public MemberComingView memberComingView;
    public LuckBagDialog luckyBagDialog;
    public VoiceRoomChatView chatView;
    public GiftHitHeadView giftHeadView;
    public LantaRenPresenter presenter;
    /**
     * Four animation views found in onCreateContent: bid, auction result, PK start and auction
     * start. Each method that plays one sets loops to 1 and stops any earlier run first, so every
     * trigger plays once from the start.
     */
    public SVGAImageView bidAuctionSvga, auctionResultSvga, pkBeginSvga, startAuctionSvga;
    public TextView auctionResultText;
    public ProvokeEmoticonsDialog provokeDialog;
    public SpecialEffectsManagementDialog effectsDialog;

    public LantaRenWidget(Context context) {
        super(context);
    }

    public LantaRenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantaRenWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatView.OnWordClickListener hotWordCallback = new ChatView.OnWordClickListener() {
        @Override
        public void onWordClick(FastWord fastWord) {
            // Example: a click at 10 000 ms after a send at 8 500 ms gives a gap of 1 500 ms, so
            // only the toast shows and lastSendTime stays at 8 500. A click at 10 500 ms then
            // passes and is sent as a barrage.
            long currentTime = System.currentTimeMillis();
            // at most one hot word every two seconds
            if (currentTime - lastSendTime >= 2000L) {
                presenter.sendBarrage(fastWord.getContent());
                lastSendTime = currentTime;
            } else {
                showToast("\u60a8\u7684\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41");
            }
        }
    };
    /**
     * Shared by both ways showRoomSetting opens micModeDialog (upper-mic pattern and visitor
     * pattern). The dialog reports either a pattern number or a mode string, and each is passed
     * straight to the presenter.
     */
    public ChangeMicModeDialog.Callback micModeCallback = new ChangeMicModeDialog.Callback() {
        @Override
        public void onPatternSelected(int pattern) {
            presenter.setVisitorPattern(pattern);
        }

        @Override
        public void onRoomModeSelected(String mode) {
            presenter.updateRoomMode(mode);
        }
    };
    public VoiceRoomEditNoticeDialog.Callback noticeCallback = new VoiceRoomEditNoticeDialog.Callback() {
        @Override
        public void onNoticeSaved(String notice) {
            presenter.setRoomNotice(notice);
        }
    };
    /**
     * Callbacks from the top bar. The close button opens the same operation dialog that the back
     * key opens in onKeyDown, and a tap on the info area does nothing.
     */
    public LantaRenTopView.TopCallBack topViewCallback = new LantaRenTopView.TopCallBack() {
        @Override
        public void onOnlineListClick() {
            presenter.getGiftView().setPresenterRoom(presenter.getRoomInfo());
        }

        @Override
        public void onCloseClick() {
            showOperationDialog();
        }

        @Override
        public void onInfoClick() {
        }
    };
    /**
     * Actions from the operation dialog. onOut goes through requestExit, which may ask for
     * confirmation first. close always asks for confirmation, and min keeps the room alive in the
     * background instead of finishing it.
     */
    public LantaRenOperationDialog.OperationListener operationCallback = new LantaRenOperationDialog.OperationListener() {
        @Override
        public void onOut() {
            LantaRenWidget.this.requestExit();
        }

        @Override
        public void close() {
            String content;
            // The warning text depends on whether a fight is active. Both variants are shown under
            // the action key close, which is the value confirmCallback compares its argument
            // against before it switches the room and exits.
            if (presenter.isFightActive()) {
                content = "\u6b64\u65f6\u5173\u95ed\u8bed\u97f3\u623f\uff0cPK\u5c06\u4f1a\u5224\u5b9a\u4e3a\u8d1f";
            } else {
                content = "\u5173\u95ed\u8bed\u97f3\u623f\u540e\u5168\u90e8\u6210\u5458\u5c06\u4e0b\u9ea6\uff0c\u5173\u95ed\u8bed\u97f3\u623f\u4e48";
            }
            showInputConfirm("close", content);
        }

        @Override
        public void min() {
            // The presenter is handed to VoiceRoomManager before minimize is called, so the
            // manager already holds it when the minimize step runs.
            VoiceRoomManager.getInstance().keepPresenter(presenter);
            VoiceRoomManager.getInstance().minimize();
        }
    };
    /**
     * One DoubleClickListener serves every view registered in addViewAction and dispatches on the
     * view id. Only single clicks are handled here, and ids that are not listed are ignored.
     */
    public DoubleClickListener clickCallback = new DoubleClickListener() {
        @Override
        public void onNormalClick(View item) {
            int id = item.getId();
            if (id == R.id.item_inputbox_fake) {
                showInputBox();
            } else if (id == R.id.iv_inputbox_fake) {
                openProvokeDialog();
            } else if (item.getId() == R.id.air_drop_view) {
                // The air-drop view is given the current family id as a string each time it is
                // opened, so it always refers to the family the presenter holds at click time.
                if (airDropView != null) {
                    airDropView.setFamilyId(String.valueOf(presenter.getFamilyId()));
                    airDropView.showAirDrop();
                }
            } else if (item.getId() == R.id.tv_notice) {
                presenter.loadRoomNotice(true);
            } else if (item.getId() == R.id.iv_auction_question) {
                MLog.i("LantaRenWidget", "presenter.getLantaRenP()");
                // Without room info there is no rule URL to open, so the click is dropped after
                // logging. An empty URL is also ignored.
                if (presenter.getRoomInfo() == null) {
                    return;
                }
                MLog.i("LantaRenWidget", "getRule_url" + presenter.getRoomInfo().getRule_url());
                if (!TextUtils.isEmpty(presenter.getRoomInfo().getRule_url())) {
                    presenter.navigateToUrl(presenter.getRoomInfo().getRule_url());
                }
            } else if (item.getId() == R.id.iv_show_hot_word) {
                // hotWordsShowing decides the direction of the toggle: a click while the list is
                // shown hides it, and any other click shows it.
                if (hotWordsShowing) {
                    hideHotWords();
                } else {
                    showHotWords();
                }
            }
        }
    };

    /**
     * True while the hot-word list is shown. showHotWords and onHotWordsAvailable set it,
     * hideHotWords clears it, and clickCallback reads it to choose the toggle direction.
     */
    public boolean hotWordsShowing = false;
    public LantarenGiftView.Callback giftCallback = new LantarenGiftView.Callback() {
        @Override
        public void onGiftSent(Gift gift, String message) {
            // Nothing is sent unless both the gift panel and the presenter exist. The panel is
            // hidden first, then RoomHelper sends the gift with the current room id as a string,
            // the scene full_voice_room, the gift's receiver, the message and the panel's current
            // option type.
            if (giftView != null && presenter != null) {
                setVisibility(giftView, View.GONE);
                RoomHelper.sendGift(gift, String.valueOf(presenter.getCurrentRoomId()), "", "full_voice_room", gift.getReceiver_id(), message, giftView.getOptionType(), null);
            }
        }

        @Override
        public void onLuckyBagOpen() {
            showLuckyBagDialog();
        }

        @Override
        public void onGiftDismiss() {
            GiftCallbackDefaults.onGiftDismiss(this);
        }
    };
    public LantaRenChatAdapter.OnChatActionListener chatItemCallback = new LantaRenChatAdapter.OnChatActionListener() {
        @Override
        public void onLinkClick(View view, String s) {
            // Only links with a user_id query value start a join. For example a link with
            // user_id=1234 calls joinRoom(1234), while an empty value or "0" does nothing.
            // Integer.parseInt throws on a value that is not numeric.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            ClientUrl clientUrl = new ClientUrl(s);
            String userId = clientUrl.getQuery("user_id");
            if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "0")) {
                presenter.joinRoom(Integer.parseInt(userId));
            }
        }

        @Override
        public void onChatClick(RoomChat roomChat) {
            // A chat item without a message or a sender is ignored; otherwise the sender's id is
            // passed to joinRoom.
            if (roomChat == null) {
                return;
            }
            User user = roomChat.getSender();
            if (user == null) {
                return;
            }
            presenter.joinRoom(user.getId());
        }
    };
    public LantaRenView1.Callback roomViewCallback = new LantaRenView1.Callback() {
        @Override
        public void onPkEnter() {
            // The enter message is sent at once. The fight is read now and kept in a final local,
            // and its other side's mic status is applied 50 ms later through onPkStatus, so a
            // fight that changes during the delay does not affect the posted run.
            presenter.sendFightMessage("enter");
            final LantaRenFight lantaRenFight = presenter.getCurrentFight();
            if (lantaRenFight != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLog.i("voice_room_pk", "Other_mic_status: " + lantaRenFight.getOther_mic_status());
                        onPkStatus(lantaRenFight.getOther_mic_status());
                    }
                }, 50L);
            }
        }

        @Override
        public void onSeatsReady() {
            // When the room view reports its seats are ready, the seats are cleared at once
            // through roomView itself.
            if (roomView != null) {
                roomView.clearSeats();
            }
        }

        @Override
        public void onSeatClick(int i, SeatUser seatUser) {
            presenter.joinRoom(seatUser.getUser_id());
        }

        @Override
        public void onSeatChanged(int i, SeatUser seatUser) {
            // The gift panel is kept in step with every seat change. Only index -1 also drives
            // pkView: a null seat clears the self-on-seat flag, a seat held by the current user
            // sets it, and a seat held by anyone else leaves the flag as it was.
            if (giftView != null) {
                giftView.updateSeatUser(i, seatUser);
            }
            if (i == -1) {
                if (pkView == null) {
                    return;
                }
                if (seatUser == null) {
                    pkView.setSelfOnSeat(false);
                    return;
                }
                // getCurrentUser() is dereferenced here without a check, so a current user must
                // exist whenever index -1 reports a non-null seat.
                if (seatUser.getUser_id() == presenter.getCurrentUser().getId()) {
                    pkView.setSelfOnSeat(true);
                }
            }
        }

        @Override
        public void onRoomChanged(LantaRen lantaRen) {
            // Room changes are routed to showRoomConfirm, which shows an invite prompt only when
            // the room id matches the current room.
            showRoomConfirm(lantaRen);
        }

        @Override
        public void onEnterFailed() {
            presenter.sendFightMessage("enter_fail");
        }

        @Override
        public void onSeatLongClick(int i, SeatUser seatUser) {
            presenter.joinRoom(seatUser.getUser_id());
        }
    };
    public LantaRenUserCategoryDialog.Callback userCategoryCallback = new LantaRenUserCategoryDialog.Callback() {

        // The tapped item is matched by its title against string resources, so each title built in
        // showUserCategory must come from the same resource as the branch it should reach. A title
        // that matches no branch does nothing.
        @Override
        public void onCategoryClick(int categoryId, CategoryItem item, final User user) {
            if (TextUtils.equals(item.getTitle(), getString(R.string.send_gift))) {
                // Builds a single receiver from the user's id, nickname and avatar and opens the
                // gift panel in personal mode. This is the same sequence as giftToUser.
                if (giftView == null) {
                    return;
                }
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                User receiver = new User();
                receiver.setId(user.getId());
                receiver.setNickname(user.getNickname());
                receiver.setAvatar_url(user.getAvatar_url());
                giftView.setSingleUser(receiver);
                giftView.sendSingleGift();
                giftView.showGiftPanel();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getGiftView().showUserCard(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.private_message))) {
                UserForm form = new UserForm();
                form.setUserid(user.getId());
                form.setAvatar_url(user.getAvatar_url());
                ApiProvider.getSessionApi().openChat(form);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.blockUser(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.kickFromMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                presenter.changeMicPosition(user.getId(), 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                presenter.changeMicPosition(user.getId(), 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.kickout_voice_room))) {
                // The confirm text is HTML with the nickname put inside a coloured font tag, and
                // the dialog is given the action key kick_out. The presenter is called only from
                // onFilter, when the user confirms; the event callback is left empty.
                LantaRenConfirmDialog dialog = new LantaRenConfirmDialog(getActivity(), "", "\u60a8\u786e\u5b9a\u5c06<font color='#A722FF'>" + user.getNickname() + "</font>\u8e22\u51fa\u5417\uff1f\u8e22\u51fa\u540e,\u6b64\u7528\u6237\u672c\u573a\u8bed\u97f3\u623f\u4e0d\u53ef\u8fdb\u5165", "kick_out", new EngineCallback() {
                    @Override
                    public boolean onFilter(Object o) {
                        presenter.sendInvite(user.getId());
                        return true;
                    }

                    @Override
                    public void onEvent(Object o) {
                    }
                });
                // The cancel label is replaced on this dialog only; it is created anew for each
                // kick request.
                dialog.setCancelText("\u518d\u60f3\u60f3");
                dialog.show();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_invite_mic))) {
                presenter.sendDefaultAction(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.muteMember(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_invite_auction_mic))) {
                presenter.sendRoomAction("auction", user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_kic_auction_mic))) {
                presenter.muteMember(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_open_mic))) {
                // The action taken depends on whether the target is a mic member, which is checked
                // again at click time rather than reused from when the menu was built.
                if (presenter.isMicMember(user.getId())) {
                    setMicStatus(true);
                } else {
                    presenter.setRoomManager(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_close_mic))) {
                if (presenter.isMicMember(user.getId())) {
                    setMicStatus(false);
                } else {
                    presenter.setMemberTitle(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_down_mic))) {
                presenter.leaveMic();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_up_mic))) {
                presenter.upMic(0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_un_block))) {
                presenter.lockMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_pull_block))) {
                presenter.updateMemberRole(user.getId());
            }
        }

        @Override
        public void onUserForm(UserForm form) {
            // A user form from the category dialog is passed straight to the presenter's gift view
            // as a private gift.
            presenter.getGiftView().sendPrivateGift(form);
        }
    };
    public ChatInput2.ChatInputListener chatInputCallback = new ChatInput2.ChatInputListener() {

        @Override
        public void onTextChanged2(CharSequence s) {
            // Only a warning: at 49 characters nothing happens, and at 50 or more a toast appears
            // on every further change. The text itself is not cut here.
            if (!TextUtils.isEmpty(s) && s.toString().length() >= 50) {
                showToast("\u6700\u591a\u8f93\u516550\u5b57");
            }
        }

        @Override
        public void onSend(int type, String content, String extra) {
            // The text goes out as a barrage. onBarrage later clears the input and hides its
            // panels, so the input is reset only after the presenter reports the barrage.
            if (chatInput == null) {
                return;
            }
            presenter.sendBarrage(content);
        }

        @Override
        public void onPanelHidden() {
            // Restores what onShowKeyboard hid. The air drop comes back only if airDropView
            // reports it is showing, and the banner area is checked again after 100 ms by
            // refreshBannerLayer against the presenter's current banner list.
            showMoreViewContainer();
            setVisibility(chatInput, View.INVISIBLE);
            refreshAirDropVisibility();
            refreshBannerLayer();
            setVisibility(R.id.iv_show_hot_word, View.VISIBLE);
            setVisibility(R.id.hot_word_recyclerview, View.VISIBLE);
        }

        @Override
        public void onShowKeyboard() {
            // Hides the banner, the air drop, the pager indicator and the hot-word toggle and list
            // while the keyboard is up. onPanelHidden shows them again.
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.air_drop_view, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
            setVisibility(R.id.iv_show_hot_word, View.GONE);
            setVisibility(R.id.hot_word_recyclerview, View.GONE);
        }

        @Override
        public void onInputFocus() {
        }

        @Override
        public void onAssistantClick() {
            // This and the other empty-looking input events are passed to ChatInputDefaults with
            // this listener, so their behaviour is defined there.
            ChatInputDefaults.onAssistantClick(this);
        }

        @Override
        public void onQuickReplyClick(QuickReply item) {
            ChatInputDefaults.onQuickReplyClick(this, item);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputDefaults.onCommonWordsClick(this);
        }

        @Override
        public void onPanelShown(View panelView) {
        }

        @Override
        public void onInitialized() {
            ChatInputDefaults.onInitialized(this);
        }

        @Override
        public void onEmoticonClick(EmoticonImage item) {
            ChatInputDefaults.onEmoticonClick(this, item);
        }

        @Override
        public void onQuickReplyHide() {
            ChatInputDefaults.onQuickReplyHide(this);
        }

        @Override
        public void onInputHidden() {
            ChatInputDefaults.onInputHidden(this);
        }

        @Override
        public void onQuickReplyViewClick(View view) {
            ChatInputDefaults.onQuickReplyViewClick(this, view);
        }
    };
    /**
     * Registered with AppSession in onEnterRoom after audio permission is granted, and removed in
     * handleInviteEntry, resetAgoraCall and onDestroy. Each call dialog it receives is passed to
     * joinLantaRen, and none is passed before the presenter exists.
     */
    public AppSession.AgoraDialogListener agoraCallback = new AppSession.AgoraDialogListener() {
        @Override
        public void onDialog(AgoraDialog agoraDialog) {
            if (presenter != null) {
                presenter.joinLantaRen(agoraDialog);
            }
        }
    };
    public EngineCallback confirmCallback = new EngineCallback() {
        @Override
        public boolean onFilter(Object object) {
            // The argument is cast to String, so this callback expects the action key given to
            // showInputConfirm. close first switches to the current room's id when room info
            // exists and then exits. exit_apply and exit_on_mic exit directly, and any other key
            // does nothing. It returns false in every case.
            String ac = (String) object;
            if (TextUtils.equals(ac, "close")) {
                if (presenter.getRoomInfo() != null) {
                    presenter.switchRoom(presenter.getRoomInfo().getId());
                }
                exitRoom();
            } else if (TextUtils.equals(ac, "exit_apply") || TextUtils.equals(ac, "exit_on_mic")) {
                exitRoom();
            }
            return false;
        }

        @Override
        public void onEvent(Object object) {
        }
    };
    public VideoTopTipView.Callback videoTipCallback = new VideoTopTipView.Callback() {
        @Override
        public void onCancel() {
            // Reject and accept both use the id of the stored agoraDialog, and nothing is sent
            // when it is null. Cancelling also plays the close sound through VideoChatDialog's
            // static call presenter when one exists.
            if (agoraDialog != null) {
                presenter.respondToCall(agoraDialog.getId(), "reject");
            }
            if (VideoChatDialog.callPresenter != null) {
                VideoChatDialog.callPresenter.playCloseSound();
            }
        }

        @Override
        public void onConfirm() {
            if (agoraDialog != null) {
                presenter.respondToCall(agoraDialog.getId(), "accept");
            }
        }
    };
    public RedPacketDialog.Callback redPacketCallback = new RedPacketDialog.Callback() {
        @Override
        public void onRedPacketSend(int type, String content, String extra) {
            // The three values are passed in order to giftToUser as id, nickname and avatar URL,
            // so the int type is used as the receiver's user id.
            giftToUser(type, content, extra);
        }

        @Override
        public void onRedPacketSent(RedPacket item) {
            RedPacketCallbackDefaults.onRedPacketSent(this, item);
        }
    };
    public BaseSliderView.BannerClickListener bannerCallback = new BaseSliderView.BannerClickListener() {
        @Override
        public void onBannerClick(BaseSliderView item) {
            // Each slide carries the redirect URL set in setupBanners. A slide without one is not
            // clickable in effect, and a non-empty URL opens in the web API.
            String url = item.getRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                presenter.getMainApi().getWebApi().openUrl(url);
            }
        }
    };
    public LuckyBagTagView.Callback luckyBagCallback = new LuckyBagTagView.Callback() {
        @Override
        public void onBagClick(LuckyBag luckyBag) {
            // Opening a bag is left to the presenter. Dismissing a bag has no handler.
            presenter.openLuckyBag(luckyBag);
        }

        @Override
        public void onBagDismiss(LuckyBag luckyBag) {
        }
    };
    public LantaRenPKView.PkActionCallback pkViewCallback = new LantaRenPKView.PkActionCallback() {
        @Override
        public void onCountdownWarning(boolean my) {
            // The PK view's countdown warning starts the PK-begin animation. my tells showPkBegin
            // which side's avatar and name go into which slot.
            showPkBegin(my);
        }

        @Override
        public void onMicsSwitched(boolean closed) {
            presenter.setMicEnabled(closed);
        }

        @Override
        public void onChatSwitched(boolean closed) {
            presenter.setChatEnabled(closed);
        }

        @Override
        public void onCenterSwitched(boolean closed) {
            // Passes whether the current user holds the host seat together with the closed flag. A
            // null self seat counts as not host.
            SeatUser selfSeat = presenter.getSelfSeat();
            if (selfSeat != null && selfSeat.isHostSeat()) {
                pkView.updateVisibility(true, closed);
            } else {
                pkView.updateVisibility(false, closed);
            }
        }

        @Override
        public void onUserClick(User user, boolean opponent) {
            onUserSelected(user);
        }
    };
    public LantaRenPKInvitedConfirmDialog.ConfirmListener pkInvitedCallback = new LantaRenPKInvitedConfirmDialog.ConfirmListener() {
        @Override
        public void onAccept(LantaRenFight currentFight) {
            // Accept and refuse send the fight id with 1 and 0. A timeout does not answer the
            // invite; it ends the fight state locally, which onFightStateChanged then handles.
            presenter.updateFightSetting(currentFight.getFight_id(), 1);
        }

        @Override
        public void onRefuse(LantaRenFight currentFight) {
            presenter.updateFightSetting(currentFight.getFight_id(), 0);
        }

        @Override
        public void onTimeout(LantaRenFight currentFight) {
            presenter.updateFightState(FightState.END);
        }
    };

    @Override
    public void updateApplyView(boolean free) {
        // Does nothing without settingView, without room info, or in an auction room. Otherwise
        // free mic shows when free is true or the user is not a manager. Example: free=false for a
        // manager gives setFreeMic(false), and the same call for a non-manager gives true.
        if (settingView != null) {
            if (presenter.getRoomInfo() != null && presenter.getRoomInfo().isAuction()) {
                return;
            }
            if (presenter.getRoomInfo() == null) {
                return;
            }
            settingView.setFreeMic(free || presenter.getRoomInfo().isNotManager());
        }
    }

    @Override
    public void onEnterRoom(final FamilyLantaRenP familyLantaRenP) {
        // Without the room view or the family nothing is drawn. initLantaRen relies on this when
        // it redraws a kept room from presenter.getRoomInfo().
        if (roomView == null) {
            return;
        }
        if (presenter.getFamily() == null) {
            return;
        }
        // familyLantaRenP may be null here. Every use before the final null check is guarded,
        // except the one passed to roomView.setRoomInfo.
        if (familyLantaRenP != null && !TextUtils.isEmpty(familyLantaRenP.getBg_url())) {
            loadBackground(familyLantaRenP.getBg_url());
        }
        // The guide overlay appears only while the stored flag ALL is true. Dismissing the guide
        // saves it as false, so the guide shows once per stored flag.
        if (presenter.getFullFlag("ALL")) {
            showGuideOverlay();
        }
        roomView.setRoomInfo(getContext(), familyLantaRenP);
        setVisibility(chatView, View.VISIBLE);
        if (chatView != null) {
            chatView.setRoom(familyLantaRenP);
        }
        // Chat history is loaded by the presenter's current room id, not by an id taken from
        // familyLantaRenP.
        presenter.loadRoomChatHistory(presenter.getCurrentRoomId());
        if (topView != null && familyLantaRenP != null) {
            topView.updateOnlineList(familyLantaRenP.getRank_info());
        }
        presenter.loadFamilyAirdrop();
        if (giftView != null) {
            MLog.i("room_trace", " optionId enter " + presenter.getCurrentRoomId());
            giftView.setOptionId(String.valueOf(presenter.getCurrentRoomId()));
        }
        if (topView != null) {
            topView.update(presenter.getRoomInfo());
        }
        // All engine-side setup waits for audio permission: listener registration, initRoom,
        // binding the settings view and loading an active fight. Denial only logs. The last
        // argument true is passed as given to the requester.
        PermissionRequester.getInstance2().requestRecordAudio(new PermissionCallback() {
            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "\u8fdb\u8bed\u97f3\u623f \u62d2\u7edd\u7ed9\u89c6\u9891\u901a\u8bdd\u6743\u9650");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                MLog.i("family_chat", "\u8fdb\u8bed\u97f3\u623f \u62d2\u7edd\u7ed9\u89c6\u9891\u901a\u8bdd\u6743\u9650");
            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i("family_chat", "\u8fdb\u8bed\u97f3\u623f \u6709\u89c6\u9891\u901a\u8bdd\u6743\u9650");
                if (familyLantaRenP != null) {
                    AppSession.getInstance().setRoomListener(LantaRenWidget.this);
                    AppSession.getInstance().setAgoraListener(agoraCallback);
                    roomView.initRoom(presenter, familyLantaRenP);
                    settingView.bindPresenter(presenter);
                    // Fight info is loaded only when the room reports a fight id above zero, with
                    // both the fight id and the room id.
                    if (familyLantaRenP.getFight_id() > 0) {
                        presenter.loadFightInfo(familyLantaRenP.getFight_id(), familyLantaRenP.getId());
                    }
                }
            }
        }, true);
        if (settingView != null && familyLantaRenP != null) {
            settingView.updateGiftCount(familyLantaRenP.getGift_version_code());
        }
        // The music listener is registered even when familyLantaRenP is null; the null check below
        // only skips the apply view and the rule icon.
        MusicManageUtil.Companion.getInstance().registerListener();
        if (familyLantaRenP == null) {
            return;
        }
        updateApplyView(familyLantaRenP.isMicFree());
        // The rule icon is shown only when the room has a rule URL, which clickCallback opens on
        // tap.
        if (!TextUtils.isEmpty(familyLantaRenP.getRule_url())) {
            setVisibility(R.id.iv_auction_question, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_auction_question, View.GONE);
        }
    }

    @Override
    public void onBannerList(List<Banner> banners) {
        // A null or empty list hides both the banner frame and its indicator. Otherwise both are
        // shown and the slider is rebuilt from the list.
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            setVisibility(R.id.pagerIndicator, View.VISIBLE);
            setupBanners(banners, bannerSlider);
        }
    }

    public final Map<Integer, SeatUser> getSeatMap() {
        // Returns null when there is no room view. showBatchGift passes the result to the gift
        // panel as is.
        if (roomView != null) {
            return roomView.getSeatMap();
        }
        return null;
    }

    @Override
    public void onRoomRank(RoomRank roomRank) {
        if (topView != null && roomRank != null) {
            topView.updateOnlineList(roomRank);
        }
    }

    public void giftToUser(int id, String nickname, String avatarUrl) {
        if (giftView == null) {
            return;
        }
        // Personal mode with one receiver. The receiver must be set before sendSingleGift and
        // showGiftPanel, which run in this order.
        giftView.setOptionType("familychat_personal");
        giftView.setAll(false);
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        user.setAvatar_url(avatarUrl);
        giftView.setSingleUser(user);
        giftView.sendSingleGift();
        giftView.showGiftPanel();
    }

    public final void showMoreViewContainer() {
        setVisibility(R.id.more_view_container, View.VISIBLE);
    }

    @Override
    public void onRoomInfo(FamilyLantaRenP roomP) {
        // roomP must be non-null. Lucky bags are replaced first. The auction info is then copied
        // into the presenter's room info, and the remaining time is reset to 0 before the room
        // view is given the new auction data.
        setupLuckyBags(roomP.getLucky_bags());
        LantaRenBaseP lantaRenBaseP = presenter.getRoomInfo();
        if (lantaRenBaseP != null) {
            lantaRenBaseP.setAuction_info(roomP.getAuction_info());
            if (roomView != null) {
                presenter.setRemainingTime(0L);
                roomView.setAuctionInfo(lantaRenBaseP.getAuction_info());
                roomView.refreshAuction(lantaRenBaseP.getAuction_info());
            }
        }
    }

    @Override
    public void hideVideoTip() {
        if (videoTopTip != null) {
            videoTopTip.hide();
        }
    }

    public final void updateFamilyRole(Family family) {
        // Does nothing without room info. The family's role is copied into the room info before
        // settingView refreshes its seat status, so the refresh sees the new role.
        FamilyLantaRenP familyLantaRenP = presenter.getRoomInfo();
        if (familyLantaRenP == null) {
            return;
        }
        familyLantaRenP.setRole(family.getRole());
        if (settingView != null) {
            settingView.refreshSeatStatus();
        }
    }

    public final void setMicStatus(boolean enable) {
        // The target user's mic_status is set before the request (0 for down, 1 for up) and is not
        // reset here if the request fails. The presenter reports a result only when
        // handleProtocolResult returns true, and then shows error_reason as a toast whether or not
        // the call succeeded.
        User user = presenter.getCurrentUserWithFamily();
        if (!enable) {
            if (user != null) {
                user.setMic_status(0);
            }
            presenter.requestMicDown(new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol bp) {
                    if (presenter.handleProtocolResult(bp, false)) {
                        if (bp.isErrorNone()) {
                            presenter.setMicOpen(true);
                        }
                        presenter.showToastMessage(bp.getError_reason());
                    }
                }
            });
        } else {
            if (user != null) {
                user.setMic_status(1);
            }
            presenter.requestMicUp(new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol bp) {
                    if (presenter.handleProtocolResult(bp, false)) {
                        if (bp.isErrorNone()) {
                            presenter.setMicOpen(false);
                        }
                        presenter.showToastMessage(bp.getError_reason());
                    }
                }
            });
        }
        // The settings dialog is refreshed at once with the status written above, without waiting
        // for the server reply.
        if (user != null && detailSettingDialog != null && detailSettingDialog.isShowing()) {
            detailSettingDialog.update(user);
        }
    }

    public final void refreshBannerLayer() {
        // The banner list is read from the presenter 100 ms after the call, so the area reflects
        // the list at that moment rather than when the call was made.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Banner> banners = presenter.getBanners();
                if (banners != null && banners.size() != 0) {
                    setVisibility(R.id.fl_bannner, View.VISIBLE);
                    setVisibility(R.id.pagerIndicator, View.VISIBLE);
                } else {
                    setVisibility(R.id.fl_bannner, View.GONE);
                    setVisibility(R.id.pagerIndicator, View.GONE);
                }
            }
        }, 100L);
    }

    public synchronized void showGuideOverlay() {
        // Needs both the top view and the settings view. Targets are added inside closeView.post,
        // so they are taken after the view has been laid out. Managers get the close-button step
        // and the manager mic step, other users get the plain mic step, and every user gets the
        // close-voice step. Dismissing the guide saves ALL as false.
        if (topView == null || settingView == null) {
            return;
        }
        settingView.findViewById(R.id.rl_apply);
        final View actionView = settingView.findViewById(R.id.tv_pick_mic);
        final View pttView = settingView.findViewById(R.id.rl_mic);
        final View closeView = topView.findViewById(R.id.iv_close);
        guideView = new GuideBuilder(getActivity());
        closeView.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getRoomInfo() != null && presenter.getRoomInfo().isManager()) {
                    guideView.addTarget(closeView, new GuideItem(R.layout.guide_click_more_operation_full, R.id.iv_point));
                    guideView.addTarget(actionView, new GuideItem(R.layout.guide_on_wheat_manger_full, R.id.iv_point));
                } else {
                    guideView.addTarget(actionView, new GuideItem(R.layout.guide_on_wheat_full, R.id.iv_point));
                }
                guideView.addTarget(pttView, new GuideItem(R.layout.guide_close_voice_full, R.id.iv_point));
                guideView.setBackgroundType(GuideShape.NOLIGHT).setOnDismissListener(new GuideView.DismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.saveFullFlag("ALL", false);
                    }
                }).show();
                guideView.startGuide();
            }
        });
    }

    public void setBackgroundImage(@IntegerRes int res, ImageView view) {
        // The resource is decoded at full size and then scaled through setBackgroundBitmap like a
        // downloaded background.
        setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), res), view);
    }

    @Override
    public synchronized void showDialog(final AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        // A call that is not rejected, cancelled, closed or timed out is live. Its peer is the
        // receiver when this side placed the call and the sender otherwise. The tip view is built
        // on the main executor only when the peer and a current activity exist.
        if (!dialog.isReject() && !dialog.isCancel() && !dialog.isClose() && !dialog.isTimeout()) {
            User user = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
            final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (user != null && activity != null) {
                this.agoraDialog = dialog;
                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A new tip view is created for every live dialog and replaces the field;
                        // agoraDialog is stored before the view is posted.
                        videoTopTip = new VideoTopTipView(activity);
                        videoTopTip.init(R.layout.layout_video_top_tip, activity);
                        videoTopTip.setCallBack(videoTipCallback);
                        videoTopTip.setSence(3);
                        videoTopTip.setCall(dialog);
                    }
                });
            }
            return;
        }
        // For an ended call the tip is hidden only when its id matches the stored call, so the end
        // of some other call leaves the current tip in place.
        if (this.agoraDialog != null && videoTopTip != null && dialog.getId().equals(this.agoraDialog.getId())) {
            videoTopTip.hide();
        }
    }

    @Override
    public synchronized void onFightRanksChanged(LantaRenFight fight) {
        // Ignored while there is no PK view or current fight, or while the room id is negative.
        // The second argument to setRanks is true when the fight belongs to the current room.
        if (pkView == null || presenter.getCurrentFight() == null || presenter.getCurrentRoomId() < 0) {
            return;
        }
        if (presenter.isFightActive()) {
            pkView.setRanks(fight, fight.getVoice_room_id() == presenter.getCurrentRoomId());
        }
    }

    @Override
    public void onAuctionResult(final LantaRen roomInfo) {
        if (roomInfo == null) {
            return;
        }
        // The result overlay is shown before the animation checks and is hidden only in the
        // animation's onFinished. The text is HTML content or empty.
        setVisibility(R.id.rl_auction_result, View.VISIBLE);
        if (!TextUtils.isEmpty(roomInfo.getContent())) {
            auctionResultText.setText(Html.fromHtml(roomInfo.getContent()));
        } else {
            auctionResultText.setText("");
        }
        if (auctionResultSvga == null || TextUtils.isEmpty(roomInfo.getSvga_url())) {
            return;
        }
        auctionResultSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                setVisibility(R.id.rl_auction_result, View.GONE);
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
        // One loop, and any earlier run is stopped before the view is reused.
        auctionResultSvga.setLoops(1);
        auctionResultSvga.stopAnimation(true);
        final SVGADynamicEntity svgaEntity = new SVGADynamicEntity();
        // Both avatars load asynchronously into the same entity as round bitmaps. Each key
        // (img_yt, img_zt) is also made a click area, and the listener below opens that side's
        // click URL when it is non-empty.
        imagePresenter.loadBitmap(roomInfo.getAvatar_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    svgaEntity.setDynamicImage(BaseUtil.toRoundBitmap(bitmap), "img_yt");
                    svgaEntity.setClickArea("img_yt");
                }
            }
        });
        imagePresenter.loadBitmap(roomInfo.getOther_avatar_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    svgaEntity.setDynamicImage(BaseUtil.toRoundBitmap(bitmap), "img_zt");
                    svgaEntity.setClickArea("img_zt");
                }
            }
        });
        auctionResultSvga.setOnAnimKeyClickListener(new SVGAClickAreaListener() {
            @Override
            public void onClick(String key) {
                if (TextUtils.equals(key, "img_yt") && !TextUtils.isEmpty(roomInfo.getAvatar_click_url())) {
                    presenter.navigateToUrl(roomInfo.getAvatar_click_url());
                } else if (TextUtils.equals(key, "img_zt") && !TextUtils.isEmpty(roomInfo.getOther_avatar_click_url())) {
                    presenter.navigateToUrl(roomInfo.getOther_avatar_click_url());
                }
            }
        });

        auctionResultSvga.setDynamicEntity(svgaEntity);

        auctionResultSvga.playUrl(roomInfo.getSvga_url());
    }

    public final void showHotWords() {
        // The list animates in over 400 ms. hotWordRecycler, chatView and hotWordToggle must all
        // be non-null, since none of them is checked.
        hotWordsShowing = true;
        AnimHelper.animateView(hotWordRecycler, true, false, false, 400);
        chatView.onHotWordsShown();
        hotWordToggle.setImageResource(R.mipmap.icon_hide_hot_word);
    }

    public final void loadBackground(String url) {
        // An empty URL keeps the current background. Otherwise the bitmap is fetched
        // asynchronously and a null result is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ImageView bgImageView = (ImageView) findViewById(R.id.iv_bg);
        imagePresenter.loadBitmap(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    setBackgroundBitmap(bitmap, bgImageView);
                }
            }
        });
    }

    @Override
    public void onRedPacket(RedPacket item) {
        // A new red-packet dialog is built for each packet. Its send event is routed through
        // redPacketCallback into giftToUser.
        RedPacketDialog dialog = new RedPacketDialog(getActivity(), item);
        dialog.setCallback(redPacketCallback);
        dialog.show();
    }

    public final void setMuteState(boolean mute) {
        // The presenter's silent flag is set before the toast. The settings dialog, when showing,
        // reads presenter.silentMode back, so it reflects the flag just written.
        User user = presenter.getCurrentUserWithFamily();
        if (mute) {
            presenter.setSilent(true);
            presenter.showToastMessage("\u5df2\u9759\u97f3");
        } else {
            presenter.setSilent(false);
            presenter.showToastMessage("\u9759\u97f3\u5df2\u53d6\u6d88");
        }
        if (user != null && detailSettingDialog != null && detailSettingDialog.isShowing()) {
            detailSettingDialog.setSilent(presenter.silentMode);
            detailSettingDialog.update(user);
        }
    }

    @Override
    public void onFightFinish(LantaRenFight roomFight) {
        // The finish dialog appears only for fights flagged for redirect. roomFight must be
        // non-null.
        if (roomFight.isIs_redirect()) {
            FightFinishDialog dialog = new FightFinishDialog(getContext(), roomFight);
            dialog.show();
        }
    }

    public final void refreshAirDrop() {
        if (airDropView != null) {
            airDropView.refresh();
        }
    }

    public void setupLuckyBags(List<LuckyBag> bags) {
        // The views are looked up again on every call. onCreateContent calls this with null and
        // onRoomInfo with the server's list, so the callback and anim layout are reattached each
        // time.
        luckyBagTag = (LuckyBagTagView) findViewById(R.id.luckyBagTagView);
        luckyBagAnimView = (LuckyBagAnimView) findViewById(R.id.luckyBagAnimView);
        if (luckyBagTag != null) {
            luckyBagTag.setAnimLayout(luckyBagAnimView);
            luckyBagTag.setBags(bags);
            luckyBagTag.setCallBack(luckyBagCallback);
        }
    }

    public void onUserSelected(User user) {
        // A null user is ignored. Otherwise the user's id goes through openUserProfile, which also
        // skips while the soft keyboard is shown.
        if (user == null) {
            return;
        }
        openUserProfile(user.getId());
    }

    @Override
    public synchronized void onFightScoreChanged() {
        // Only updates the score bar while a PK view and a current fight exist and the fight is
        // active.
        if (pkView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isFightActive()) {
            pkView.updateScoreBar(presenter.getCurrentFight());
        }
    }

    @Override
    public void onLiveRoomEvent(final LantaRen lantaRen) {
        // Waits until the VIP view is laid out. Any exception thrown while filling it is
        // swallowed, so a failure leaves the view visible with whatever it already showed.
        RoomHelper.runWhenLaidOut(vipChatView, new Runnable() {
            @Override
            public void run() {
                if (vipChatView == null || lantaRen == null) {
                    MLog.d("room_debug", "vipChatView == null || lantaRen == null");
                    return;
                }
                try {
                    vipChatView.setVisibility(View.VISIBLE);
                    vipChatView.setRoom(lantaRen);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * familyLantaRenP must not be null. The reason is only logged, and the screen closes 2 s
     * later.
     */
    @Override
    public void onEnterFailed(FamilyLantaRenP familyLantaRenP) {
        // The chat list is hidden at once, and the screen closes two seconds later through
        // exitRoom.
        setVisibility(chatView, View.GONE);
        MLog.d("full_voice_room", familyLantaRenP.getError_reason());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                exitRoom();
            }
        }, 2000L);
    }

    public void showPkInvite(LantaRenFight lantaRenFight) {
        if (lantaRenFight == null) {
            return;
        }
        // No invite dialog is shown while the room is kept alive. One dialog is reused, and its
        // fight and listener are set again on each invite.
        if (VoiceRoomManager.getInstance().keepAlive) {
            return;
        }
        if (pkInvitedConfirmDialog == null) {
            pkInvitedConfirmDialog = new LantaRenPKInvitedConfirmDialog(getContext());
        }
        pkInvitedConfirmDialog.update(lantaRenFight);
        pkInvitedConfirmDialog.setListener(pkInvitedCallback);
        pkInvitedConfirmDialog.show();
    }

    @Override
    public synchronized void onJoinRoom(FamilyLantaRenP familyLantaRenP, AgoraDialog dialog) {
        // Loading is cancelled first. leaveChannel also calls this with two nulls, which makes
        // handleInviteEntry only clear seats, drop the listeners and exit.
        presenter.cancelLoading();
        handleInviteEntry(familyLantaRenP, dialog, null);
    }

    public final void refreshAirDropVisibility() {
        // Only ever makes the air drop visible; hiding is left to onShowKeyboard.
        if (airDropView != null && airDropView.isShowing()) {
            setVisibility(R.id.air_drop_view, View.VISIBLE);
        }
    }

    public void setupHotWordList() {
        // A horizontal list whose adapter is built from the presenter. hotWordCallback throttles
        // the clicks, and onHotWordsAvailable refreshes the adapter later.
        if (hotWordRecycler != null) {
            hotWordRecycler.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            hotWordAdapter = new ChatView(presenter);
            hotWordRecycler.setAdapter(hotWordAdapter);
            hotWordAdapter.setOnWordClickListener(hotWordCallback);
        }
    }

    public void requestExit() {
        // An open mic application is checked before being on mic, so a user in both states gets
        // the application text. Both confirmations end in exitRoom through confirmCallback, and
        // without a room view the screen exits at once.
        if (roomView != null && presenter.isApplying()) {
            showInputConfirm("exit_apply", "\u9000\u51fa\u540e\u5c06\u53d6\u6d88\u9ea6\u4f4d\u7533\u8bf7\uff0c\u786e\u8ba4\u8981\u9000\u51fa\u5417\uff1f");
        } else if (roomView != null && presenter.isOnMic()) {
            showInputConfirm("exit_on_mic", "\u9000\u51fa\u540e\u5c06\u79bb\u5f00\u9ea6\u4f4d\uff0c\u786e\u8ba4\u8981\u9000\u51fa\u5417\uff1f");
        } else {
            exitRoom();
        }
    }

    @Override
    public void showBidAuction(LantaRen room) {
        if (room == null) {
            return;
        }
        if (bidAuctionSvga == null || TextUtils.isEmpty(room.getSvga_url())) {
            return;
        }
        // Plays once with the bidder's round avatar under the key img_tx. A missing view or an
        // empty animation URL means nothing is played.
        bidAuctionSvga.setLoops(1);
        bidAuctionSvga.stopAnimation(true);
        final SVGADynamicEntity svgaEntity = new SVGADynamicEntity();
        imagePresenter.loadBitmap(room.getAvatar_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    svgaEntity.setDynamicImage(BaseUtil.toRoundBitmap(bitmap), "img_tx");
                }
            }
        });
        bidAuctionSvga.setDynamicEntity(svgaEntity);
        bidAuctionSvga.playUrl(room.getSvga_url());
    }

    @Override
    public void addLuckyBag(LuckyBag bag) {
        if (luckyBagTag != null) {
            // New bags are added to the tag view only when it exists; there is no null check on
            // bag.
            luckyBagTag.addBag(bag);
        }
    }

    public void openUserProfile(int userId) {
        // Ignored while the soft keyboard is showing or before a presenter exists.
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        if (presenter == null) {
            return;
        }
        presenter.joinRoom(userId);
    }

    @Override
    public void onUpdateWidth(LantaRen lantaRen) {
        if (startAuctionSvga == null) {
            return;
        }
        // The finish callback, the stop and the single loop are applied before auction info is
        // checked, and lantaRen must be non-null. Only a selling status shows the container and
        // plays the bundled start asset; any other status stops the animation and hides it.
        startAuctionSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                setVisibility(R.id.ll_start_auction, View.GONE);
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
        startAuctionSvga.stopAnimation(true);
        startAuctionSvga.setLoops(1);
        AuctionInfo auctionInfo = lantaRen.getAuction_info();
        if (auctionInfo == null) {
            return;
        }
        if (auctionInfo.getStatus() == AuctionInfo.STATUS_IS_SELLING) {
            setVisibility(R.id.ll_start_auction, View.VISIBLE);
            startAuctionSvga.playAsset("lantaren_auction_start.svga");
        } else {
            startAuctionSvga.stopAnimation(true);
            setVisibility(R.id.ll_start_auction, View.GONE);
        }
    }

    @Override
    public void onWsReconnect(int closeCode) {
        // Only logged; nothing is reloaded on reconnect.
        MLog.e("message_status", "wsReconnect");
    }

    @Override
    public void onRoomBackgroundChanged(LantaRen lantaRen) {
        // Same background loading as on entry, so an empty URL keeps the current image.
        loadBackground(lantaRen.getBg_url());
    }

    public void setBackgroundBitmap(Bitmap bitmap, ImageView bgImageView) {
        if (bgImageView == null || bitmap == null) {
            return;
        }
        // Each axis is scaled to the real window size but never below 1. Example: a 1080x2340
        // window and a 720x1280 image give 1.5 and about 1.83, a non-uniform stretch. A 1440x2880
        // image gives 0.75 and about 0.81, both raised to 1, so it is drawn at its own size from
        // the top-left corner and the rest is cropped.
        int widthPixels = DisplayHelper.getWindowRealWidth(getContext());
        int heightPixels = DisplayHelper.getWindowRealHeight(getContext());
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        float widthRatio = 1.0f * (float) widthPixels / imageWidth * 1.0f;
        float heightRatio = 1.0f * (float) heightPixels / imageHeight * 1.0f;
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }
        // never scale the background below its original size
        if (widthRatio < 1) {
            widthRatio = 1;
        }
        if (heightRatio < 1) {
            heightRatio = 1;
        }
        imageMatrix.setScale(widthRatio, heightRatio);
        // MATRIX scale type makes the view use imageMatrix as it is, with the image anchored at
        // the origin.
        bgImageView.setScaleType(ImageView.ScaleType.MATRIX);
        bgImageView.setImageMatrix(imageMatrix);
        bgImageView.setImageBitmap(bitmap);
    }

    public final void resetAgoraCall() {
        // While a call is pending, the room listeners are removed and the call is passed to
        // AppSession to be shown later. Otherwise the pending flag and the stored call are
        // cleared.
        if (callPending && agoraDialog != null) {
            AppSession.getInstance().setRoomListener(null);
            AppSession.getInstance().setAgoraListener(null);
            AppSession.getInstance().setPendingCall(agoraDialog);
        } else {
            callPending = false;
            agoraDialog = null;
        }
    }

    @Override
    public void updateSwitchState(String switchKey) {
        if (pkView != null) {
            pkView.updateSwitchState(switchKey);
        }
    }

    @Override
    public void exitRoom() {
        // The activity link in VoiceRoomManager is cleared before finish.
        VoiceRoomManager.getInstance().setActivity(null);
        this.finish();
    }

    @Override
    public void onBarrage(BarrageMessage messsage) {
        // The input is cleared and its panels closed once the presenter reports the barrage, and
        // the chat list scrolls after the next layout pass. A diamond amount of -1 or lower means
        // no update; 0 or more is written to the current user's diamond info, which must then
        // exist.
        if (chatInput != null) {
            chatInput.setContent("");
        }
        if (chatInput != null) {
            chatInput.hideInputAndPanels();
        }
        if (chatView != null) {
            chatView.post(new Runnable() {
                @Override
                public void run() {
                    chatView.scrollToBottom();
                }
            });
        }
        if (messsage.getDiamond_amount() > -1) {
            User user = presenter.getCurrentUser();
            if (user != null) {
                user.getDiamond_info().setAmount(messsage.getDiamond_amount());
            }
        }
    }

    @Override
    public void updateLuckyBag(LuckyBag bag) {
        if (luckyBagTag != null && bag != null) {
            luckyBagTag.updateBag(bag);
        }
    }

    public void hideHotWords() {
        // The reverse of showHotWords, but chatView is not notified here.
        hotWordsShowing = false;
        AnimHelper.animateView(hotWordRecycler, false, false, false, 400);
        hotWordToggle.setImageResource(R.mipmap.icon_show_hot_word);
    }

    @Override
    public void onWsSuccess() {
        MLog.e("message_status", "wsSuccess");
        // Only auction rooms reload the room after the socket connects.
        if (presenter.getRoomInfo() != null && presenter.getRoomInfo().isAuction()) {
            presenter.loadFamilyLantaRen();
        }
    }

    public void setupBanners(List<Banner> banners, SliderLayout slider) {
        // Old slides are removed first. Each banner becomes a slide with its position, FIT_XY
        // image and redirect URL. One banner stops auto-cycling and hides the indicator, two or
        // more show it and cycle, and an empty list hides the slider.
        if (slider == null) {
            return;
        }
        slider.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            slider.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView bannerItem = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                bannerItem.setImageUrl(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                bannerItem.setOnBannerClickListener(bannerCallback);
                bannerItem.setPosition(i);
                bannerItem.setRedirectUrl(banners.get(i).getRedirect_url());
                slider.addSlider(bannerItem);
            }
        } else {
            slider.setVisibility(View.GONE);
        }
        if (banners != null && banners.size() == 1) {
            slider.stopAutoCycle();
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else if (banners != null && banners.size() > 1) {
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            slider.startAutoCycle();
        }
    }

    @Override
    public void addViewAction() {
        // The base setup runs first, then every listener field is attached. The settings callbacks
        // dereference the room info and the current user without checks.
        super.addViewAction();
        setViewOnClick(R.id.iv_show_hot_word, clickCallback);
        setViewOnClick(R.id.air_drop_view, clickCallback);
        setViewOnClick(R.id.tv_notice, clickCallback);
        setViewOnClick(R.id.iv_auction_question, clickCallback);
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        if (chatInput != null) {
            chatInput.setCallback(chatInputCallback);
            chatInput.setHaveSwitchButton(false);
            chatInput.setCanOpenUEPanelView(true);
            chatInput.setEmoticonEnabled(true);
            chatInput.bringToFront();
        }
        if (settingView != null) {
            settingView.setCallBack(new LantaRenSettingView.SettingCallback() {
                @Override
                public void onBatchGiftClick() {
                    showBatchGift();
                }

                @Override
                public void onHideEmoticonEntry() {
                    setVisibility(R.id.iv_inputbox_fake, View.GONE);
                }

                @Override
                public void onShowEmoticonEntry() {
                    // The emoticon entry is shown again only when the room allows mic emoticons;
                    // onResume applies the same rule together with the on-mic check.
                    if (presenter.getRoomInfo().isShowMicEmoticon()) {
                        setVisibility(R.id.iv_inputbox_fake, View.VISIBLE);
                    }
                }

                @Override
                public void onMicReset() {
                    presenter.setUserMicStatus(presenter.getCurrentUser().getId(), 0);
                }
            });
        }
        if (topView != null) {
            topView.setCallBack(topViewCallback);
        }
        setViewOnClick(inputFakeText, clickCallback);
        setViewOnClick(R.id.iv_inputbox_fake, clickCallback);
        if (chatView != null) {
            chatView.setRoomChatViewCallback(chatItemCallback);
        }
    }

    @Override
    public void onPkStatus(int pkStatus) {
        // Applied only during an active fight. A status of 1 makes this client a broadcaster, and
        // any other value makes it an audience.
        if (presenter.isFightActive()) {
            MLog.i("voice_room_pk", "isInPkIng: " + presenter.isFightActive());
            if (pkStatus == 1) {
                VideoWorkerManager.getInstance().setBroadcaster();
            } else {
                VideoWorkerManager.getInstance().setAudience();
            }
        }
    }

    @Override
    public void onNotice(String notice) {
        VoiceRoomNoticeDialog dialog = new VoiceRoomNoticeDialog(getActivity(), notice);
        dialog.show();
    }

    public final void showOperationDialog() {
        // A new dialog is built on every call. The close option's visibility comes from the family
        // when one is loaded.
        LantaRenOperationDialog dialog = new LantaRenOperationDialog(getContext(), operationCallback);
        if (presenter.getFamily() != null) {
            dialog.updateCloseVisibility(presenter.getFamily());
        }
        dialog.show();
    }

    @Override
    public void onCallReverse(AgoraDialog agoraDialog) {
        // Needs a stored call. A closed call is left as it is. The new action is copied only when
        // it is non-empty, while token and channel are always overwritten. Sender and receiver are
        // swapped through a temporary before the call is marked reversed and the room is left.
        if (this.agoraDialog.isClose()) {
            return;
        }
        if (!TextUtils.isEmpty(agoraDialog.getAction())) {
            this.agoraDialog.setAction(agoraDialog.getAction());
        }
        this.agoraDialog.setToken(agoraDialog.getToken());
        this.agoraDialog.setChannel_no(agoraDialog.getChannel_no());
        User sender = this.agoraDialog.getReceiver();
        this.agoraDialog.setReceiver(this.agoraDialog.getSender());
        this.agoraDialog.setSender(sender);
        this.agoraDialog.setReverseCall(true);
        leaveChannel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The chat input sees every touch first; the event is then dispatched as usual, so the
        // input does not consume it.
        if (chatInput != null) {
            chatInput.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public final void stopPkRelay() {
        VideoWorkerManager.getInstance().stopRelay();
    }

    @Override
    public void showUserCategory(User user) {
        // Builds two lists: an icon list of actions and a text menu of management actions.
        // Example: a manager in an auction room looking at a listener who is not a mic member gets
        // private message, invite to mic, invite to auction mic and send gift. Any other user
        // looking at such a listener gets private message and send gift.
        if (presenter.getFamily() != null && user != null) {
            boolean isMicMember = presenter.isMicMember(user.getId());
            List<CategoryItem> menuList = new ArrayList<>();
            List<CategoryItem> categories = new ArrayList<>();
            Family family = presenter.getFamily();
            if (!isMicMember) {
                categories.add(new CategoryItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
            }
            if (presenter.getRoomInfo() != null && (isMicMember || family.isManager())) {
                if (isMicMember) {
                    if (!user.isLantaRenListener()) {
                        categories.add(new CategoryItem(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                        if (user.isMicOpen()) {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                    } else {
                        categories.add(new CategoryItem(getString(R.string.family_voice_room_up_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    }
                } else if (presenter.getRoomInfo().isAuction() && family.isManager()) {
                    if (!user.isLantaRenListener()) {
                        if (user.isMicOpen()) {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                        // In an auction room, a target who holds the guest seat gets the
                        // kick-from-auction-mic item; anyone else gets the plain kick-from-mic
                        // item.
                        SeatUser seatUser = roomView.getGuestUser();
                        if (seatUser != null && seatUser.getUser_id() == user.getId()) {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_kic_auction_mic), -1, R.mipmap.icon_voice_room_category_down_auction_mic));
                        } else {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                        }
                    } else {
                        categories.add(new CategoryItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                        categories.add(new CategoryItem(getString(R.string.family_voice_room_invite_auction_mic), -1, R.mipmap.icon_voice_room_category_up_auction_mic));
                    }
                } else if (family.isManager()) {
                    if (!user.isLantaRenListener()) {
                        if (user.isMicOpen()) {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            categories.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                        categories.add(new CategoryItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    } else if (user.isIs_member()) {
                        categories.add(new CategoryItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                    }
                }
            }
            categories.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
            // The patriarch can grant or remove management for family members. Managers get mute
            // or unmute, each with the punishment count as subtitle, and the kick item.
            if (family.isPatriarch() && user.isInFamily()) {
                if (user.isElder()) {
                    menuList.add(new CategoryItem(getString(R.string.permit_manger)));
                } else {
                    menuList.add(new CategoryItem(getString(R.string.add_manger)));
                }
            }
            if (family.isManager()) {
                if (user.isForbidden()) {
                    CategoryItem forbiddenCategory = new CategoryItem(getString(R.string.cancel_forbidden));
                    forbiddenCategory.setSubtitle(user.getPunish_free_num_text());
                    menuList.add(forbiddenCategory);
                } else {
                    CategoryItem forbiddenCategory = new CategoryItem(getString(R.string.forbidden));
                    forbiddenCategory.setSubtitle(user.getPunish_free_num_text());
                    menuList.add(forbiddenCategory);
                }
                menuList.add(new CategoryItem(getString(R.string.kickout_voice_room)));
            }
            // An already showing dialog is kept and the lists just built are dropped.
            if (userCategoryDialog != null && userCategoryDialog.isShowing()) {
                return;
            }
            if (categories.isEmpty()) {
                categories.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
            }
            userCategoryDialog = new LantaRenUserCategoryDialog(getContext(), categories, menuList, user, "full_voice_room");
            userCategoryDialog.setListener(userCategoryCallback);
            userCategoryDialog.show();
        }
    }

    @Override
    public void onCallAccept(AgoraDialog agoraDialog) {
        // Needs a stored call. Action, token, channel and the guess-support flag are copied onto
        // it before the room is left, so the pending call carries the accepted channel.
        this.agoraDialog.setAction("accept");
        this.agoraDialog.setToken(agoraDialog.getToken());
        this.agoraDialog.setChannel_no(agoraDialog.getChannel_no());
        this.agoraDialog.setIs_support_guess(agoraDialog.isIs_support_guess());
        leaveChannel();
    }

    @Override
    public void onRoomModeChanged(LantaRen lantaRen) {
        // The background and the seat layout both follow the new mode.
        loadBackground(lantaRen.getBg_url());
        if (roomView != null) {
            roomView.setRoomMode(lantaRen.getMode());
        }
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // The stored presenter is loaded on every call, but it is used only when no presenter is
        // set yet. Reusing it rebinds its view and call view to this widget and resets the
        // manager's room state; otherwise a new presenter is built.
        LantaRenPresenter lantaRenPresenter = (LantaRenPresenter) BaseApiProvider.getCoreApi().loadStoredObject("voice_room_presenter", true);
        if (presenter == null) {
            if (lantaRenPresenter == null) {
                presenter = new LantaRenPresenter(this);
                presenter.setCallView(this);
            } else {
                // reuse the presenter kept alive by a minimized room
                presenter = lantaRenPresenter;
                lantaRenPresenter.setView(this);
                presenter.setCallView(this);
                VoiceRoomManager.getInstance().resetRoom();
            }
        }
        return presenter;
    }

    /**
     * If a kept session exists and the engine is still created, the existing room info is drawn
     * again instead of entering anew. The flag is cleared, so the next call does a full
     * enterLantaRen.
     */
    public final synchronized void initLantaRen(Family family) {
        MLog.i("room_trace", "initLantaRen ");
        if (family == null) {
            return;
        }
        // The load status is reset before the kept-room check, so both paths start from 0.
        presenter.setLoadStatus(0);
        if (VoiceRoomManager.getInstance().hasActiveRoom && VideoWorkerManager.getInstance().isEngineCreated()) {
            onEnterRoom(presenter.getRoomInfo());
            VoiceRoomManager.getInstance().hasActiveRoom = false;
            return;
        }
        presenter.enterLantaRen();
    }

    @Override
    public void onNetworkError() {
        showToast("\u672a\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff01");
    }

    @Override
    public void onMemberGroup(MemberGroup memberGroup) {
        // The first matching flag wins. Set-elder and cancel-elder write fixed role values,
        // update-role writes the role sent by the server, and all three refresh the settings view
        // through updateFamilyRole. The entry banner shows only while the app is not in the
        // background.
        if (memberGroup.isUpdateName()) {
            setText(R.id.txt_top_center, memberGroup.getContent());
        } else if (memberGroup.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setRole(2);
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            updateFamilyRole(family);
        } else if (memberGroup.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setRole(3);
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            updateFamilyRole(family);
        } else if (memberGroup.isUpdateRole()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            family.setRole(memberGroup.getRole());
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            updateFamilyRole(family);
        } else if (memberGroup.isEnter() && memberComingView != null && !presenter.isInBackground()) {
            memberComingView.setVisibility(View.VISIBLE);
            memberComingView.setData(memberGroup);
        }
    }

    @Override
    public void onAuctionInfoUpdate(final FamilyLantaRenP lantaRenP) {
        // The family info is applied at once. The auction info is copied into the room info 30 ms
        // later and read back from there, so the view shows what the presenter stores.
        if (roomView != null) {
            roomView.setFamilyInfo(lantaRenP);
        }
        RoomHelper.postDelayed(roomView, new Runnable() {
            @Override
            public void run() {
                LantaRenBaseP lantaRenBaseP = presenter.getRoomInfo();
                if (lantaRenBaseP != null) {
                    lantaRenBaseP.setAuction_info(lantaRenP.getAuction_info());
                    if (roomView != null) {
                        roomView.setAuctionInfo(lantaRenBaseP.getAuction_info());
                        roomView.refreshAuction(lantaRenBaseP.getAuction_info());
                    }
                }
            }
        }, 30);
    }

    @Override
    public void onChatMessage(RoomChat roomChat) {
        // chatView must be non-null when chat messages arrive.
        chatView.addChat(roomChat);
    }

    public final void showPkBegin(final boolean my) {
        // my decides the slots: with my true the fight's own avatar goes to img_21 and its name to
        // img_wenzi_z, and the other side uses img_24 and img_wenzi_y; with my false they swap.
        // The avatars load without rounding.
        LantaRenFight fight = presenter.getCurrentFight();
        if (pkBeginSvga == null || fight == null) {
            return;
        }
        setVisibility(R.id.rl_pk_begin, View.VISIBLE);
        pkBeginSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                setVisibility(R.id.rl_pk_begin, View.GONE);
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
        final SVGADynamicEntity entity = new SVGADynamicEntity();
        imagePresenter.loadBitmapDirect(fight.getAvatar_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    entity.setDynamicImage(bitmap, my ? "img_21" : "img_24");
                }
            }
        });
        imagePresenter.loadBitmapDirect(fight.getOther_avatar_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    entity.setDynamicImage(bitmap, !my ? "img_21" : "img_24");
                }
            }
        });
        TextPaint paint = new TextPaint();
        // The 0.5 rounds the converted 8 sp size.
        paint.setColor(Color.WHITE);
        paint.setTextSize(DisplayHelper.sp2Px(8.0F) + 0.5F);
        if (!TextUtils.isEmpty(fight.getName())) {
            String wordKey = my ? "img_wenzi_z" : "img_wenzi_y";
            entity.setDynamicText(fight.getName(), paint, wordKey);
        }
        if (!TextUtils.isEmpty(fight.getOther_name())) {
            String wordKey = my ? "img_wenzi_y" : "img_wenzi_z";
            entity.setDynamicText(fight.getOther_name(), paint, wordKey);
        }
        pkBeginSvga.setDynamicEntity(entity);
        pkBeginSvga.setLoops(1);
        pkBeginSvga.playAsset("voice_room_pk_begin.svga");
    }

    public final void showInputConfirm(String title, String message) {
        // One dialog is reused for every confirmation. Its title is set to the action key (close,
        // exit_apply or exit_on_mic), and confirmCallback compares its argument against those same
        // keys.
        if (confirmDialog == null) {
            confirmDialog = new LantaRenConfirmDialog(getContext(), "", "", "", confirmCallback);
        }
        confirmDialog.setTitle(title);
        confirmDialog.setContent(message);
        confirmDialog.setConfirmText("\u786e\u5b9a");
        confirmDialog.setCancelText("\u53d6\u6d88");
        confirmDialog.show();
    }

    @Override
    public void showRoomSetting(User user) {
        // The dialog and its callback are built once. Host flag, room type, silent state and user
        // are set again before every show. The callback dismisses the dialog before handling the
        // chosen item, and the first matching item type wins.
        if (detailSettingDialog == null) {
            detailSettingDialog = new LantaRenDetailSettingDialog(getContext());
            detailSettingDialog.setCallback(new Function1<SettingItem, Unit>() {
                @Override
                public Unit invoke(SettingItem lantaRenDetailBean) {
                    MLog.d("room_debug", "lantaRenDetailBean = " + lantaRenDetailBean.toString());
                    detailSettingDialog.dismiss();
                    if (lantaRenDetailBean.isReport()) {
                        presenter.loadRoomNotice(false);
                    } else if (lantaRenDetailBean.isEffects()) {
                        if (effectsDialog == null) {
                            effectsDialog = new SpecialEffectsManagementDialog(getActivity());
                        }
                        effectsDialog.show();
                    } else if (lantaRenDetailBean.isMicItem()) {
                        // The item reports its current state, so the call takes the opposite: an
                        // enabled mic item calls setMicStatus(false), and a muted item calls
                        // setMuteState(false).
                        setMicStatus(!lantaRenDetailBean.isEnabled());
                    } else if (lantaRenDetailBean.isMuteItem()) {
                        setMuteState(!lantaRenDetailBean.isEnabled());
                    } else if (lantaRenDetailBean.isMicModeItem()) {
                        if (micModeDialog == null) {
                            micModeDialog = new ChangeMicModeDialog(getActivity(), micModeCallback);
                        }
                        micModeDialog.setUpperPattern(presenter.getRoomInfo().getUpper_mic_pattern());
                        micModeDialog.show();
                    } else if (lantaRenDetailBean.isMusicItem()) {
                        if (musicManageDialog == null) {
                            musicManageDialog = new MusicManageDialog(getContext());
                        }
                        musicManageDialog.show();
                    } else if (lantaRenDetailBean.isRedPacketItem()) {
                        ApiProvider.getSessionApi().sendRedPacket(new RedPacket("send_redpacket", "voice_room", String.valueOf(presenter.getCurrentRoomId())));
                    } else if (lantaRenDetailBean.isFamilyItem()) {
                        // The presenter's room info is changed in place with the current room and
                        // family ids before the gift view is updated with it.
                        FamilyLantaRenP roomInfo = presenter.getRoomInfo();
                        roomInfo.setVoice_room_id(presenter.getCurrentRoomId());
                        roomInfo.setFamily_id(presenter.getFamilyId());
                        presenter.getGiftView().updateGiftInfo(roomInfo);
                    } else if (lantaRenDetailBean.isBackpackItem()) {
                        presenter.getGiftView().showBackpack(presenter.getCurrentUserWithFamily());
                    } else if (lantaRenDetailBean.isRoomModeItem()) {
                        if (modeDialog == null) {
                            modeDialog = new ChangeVoiceRoomModeDialog(getActivity(), presenter.getCurrentRoomId());
                        }
                        modeDialog.show();
                    } else if (lantaRenDetailBean.isVisitorModeItem()) {
                        if (micModeDialog == null) {
                            micModeDialog = new ChangeMicModeDialog(getActivity(), micModeCallback);
                        }
                        micModeDialog.setVisitorPattern(presenter.getRoomInfo().getVisitor_pattern_status());
                        micModeDialog.show();
                    } else if (lantaRenDetailBean.isShareItem()) {
                        presenter.shareRoom(String.valueOf(presenter.getFamilyId()), String.valueOf(presenter.getCurrentRoomId()));
                    } else if (lantaRenDetailBean.isAuctionHistory()) {
                        presenter.getGiftView().openActivity(AuctionHistoryActivityDialog.class);
                    } else if (lantaRenDetailBean.isPkItem()) {
                        // The PK dialog keeps the room info it was built with. On first use the
                        // function is marked used and the current seat status is copied into the
                        // fight status when one exists.
                        if (pkDialog == null) {
                            pkDialog = new LantaRenPKDialog(mActivity, presenter.getRoomInfo());
                        }
                        pkDialog.show();
                        if (!presenter.isPkFunctionUsed()) {
                            presenter.markPkFunctionUsed();
                            if (presenter.getSeatStatus() != null) {
                                presenter.setFightStatus(presenter.getSeatStatus().getStatus());
                            }
                        }
                    }
                    return null;
                }
            });
        }
        if (roomView != null) {
            detailSettingDialog.setHost(roomView.isHostRoom());
        }
        if (presenter.getRoomInfo() != null) {
            detailSettingDialog.setRoomType(presenter.getRoomInfo().getMode());
        }
        detailSettingDialog.setSilent(presenter.silentMode);
        detailSettingDialog.update(user);
        detailSettingDialog.show();
    }

    public final void releaseGuideViews() {
        // Dismisses both guides only when they are showing, so it can be called again without
        // effect.
        if (guideView != null && guideView.isShowing()) {
            guideView.dismiss();
        }
        if (bottomGuideView != null && bottomGuideView.isShowing()) {
            bottomGuideView.dismiss();
        }
    }

    @Override
    public void onShareInvite(InviteShare shareInfo) {
        shareInvite(false, shareInfo);
    }

    public final void openProvokeDialog() {
        // The room id is taken when the dialog is first built and kept for later shows.
        if (provokeDialog == null) {
            provokeDialog = new ProvokeEmoticonsDialog(mActivity, presenter.getCurrentRoomId());
        }
        provokeDialog.show();
    }

    public void showBatchGift() {
        if (giftView != null) {
            // Batch mode: user id -1 and the current seat map, which may be null without a room
            // view.
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setSeatMap(getSeatMap());
            giftView.sendSingleGift();
            giftView.showGiftPanel();
        }
    }

    @Override
    public void onOperationEvent(final List<RoomChat> chats) {
        if (chatView == null) {
            return;
        }
        // Posted to chatView's queue, and the view is checked again when the post runs.
        chatView.post(new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.addChats(chats);
                }
            }
        });
    }

    @Override
    public void onFightStateChanged(int state) {
        // On END the fight id is read for the PK dialog refresh before the current fight is
        // cleared, then the PK view is hidden and the relay stopped. MATCHING does nothing.
        // INVITED shows the invite, READY builds the relay config, and STARTED closes the PK
        // dialog and starts the PK view.
        if (state == FightState.END) {
            if (pkInvitedConfirmDialog != null && pkInvitedConfirmDialog.isShowing()) {
                pkInvitedConfirmDialog.dismiss();
            }
            if (pkDialog != null && !pkDialog.isShowing() && presenter.getCurrentFight() != null) {
                pkDialog.refreshFight(presenter.getCurrentFight().getFight_id());
            }
            presenter.setCurrentFight(null);
            if (pkView != null) {
                pkView.setVisibility(View.GONE);
            }
            stopPkRelay();
        } else if (state != FightState.MATCHING) {
            if (state == FightState.INVITED) {
                showPkInvite(presenter.getCurrentFight());
            } else if (state == FightState.READY) {
                startReadyPk();
            } else if (state == FightState.STARTED) {
                if (pkDialog != null && pkDialog.isShowing()) {
                    pkDialog.dismiss();
                }
                if (pkView != null) {
                    pkView.startPk(presenter.getCurrentFight());
                }
            }
        }
    }

    @Override
    public void onAfterCreate() {
        // The gift panel is set up before the family update, banners and hot words are requested.
        super.onAfterCreate();
        if (giftView != null) {
            giftView.init(RuntimeData.getInstance().getContext(), -1, "full_voice_room", false);
        }
        presenter.updateFamily(presenter.getFamily());
        presenter.loadBanners("voice_room");
        if (settingView != null) {
            settingView.updateChatUnreadBadge();
        }
        presenter.loadHotWords();
    }

    @Override
    @SuppressLint("ResourceType")
    public void onCreateContent() {
        // The layout is loaded and EventBus registered before the family check, so the early exit
        // still leaves a registration for onDestroy to remove. With a kept room, the same family
        // keeps all state, while a different family clears hasActiveRoom, marks a switch, resets
        // silence and sets the seat status to -2. Without a kept room the family is simply stored.
        loadLayout(R.layout.widget_voice_room);
        EventBus.getDefault().register(this);
        Family family = (Family) getParam();
        if (family == null) {
            MLog.i("full_voice_room", " family \u4e3a\u7a7a ");
            exitRoom();
            return;
        }
        VoiceRoomManager.getInstance().setActivity(mActivity);
        if (VoiceRoomManager.getInstance().hasActiveRoom) {
            Family currentFamily = presenter.getFamily();
            if (currentFamily != null) {
                if (currentFamily.getId() == family.getId()) {
                    MLog.i("room_trace", "\u540c\u4e00\u8bed\u97f3\u623f");
                } else {
                    MLog.i("room_trace", "\u4e0d\u540c\u8bed\u97f3\u623f");
                    VoiceRoomManager.getInstance().hasActiveRoom = false;
                    presenter.switchingRoom = true;
                    presenter.setFamily2(family);
                    presenter.silentMode = false;
                    SeatUserStatus status = presenter.getSeatStatus();
                    if (status != null) {
                        status.updateStatus(-2);
                    }
                }
            }
        } else {
            presenter.setFamily2(family);
        }
        inputFakeText = (TextView) findViewById(R.id.item_inputbox_fake);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        roomView = (LantaRenView1) findViewById(R.id.voice_room_view);
        AnsenTextView noticeView = (AnsenTextView) findViewById(R.id.tv_notice);
        chatView = (VoiceRoomChatView) findViewById(R.id.roomChatView);
        vipChatView = (LantaRenVipChatView) findViewById(R.id.ll_vip_message);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        giftView = (LantarenGiftView) findViewById(R.id.giftview);
        settingView = (LantaRenSettingView) findViewById(R.id.lantaren_setting_view);
        hotWordToggle = (ImageView) findViewById(R.id.iv_show_hot_word);
        hotWordRecycler = (RecyclerView) findViewById(R.id.hot_word_recyclerview);
        // The presenter is bound to the room and settings views before the room view's callback is
        // attached. airDropView, bannerSlider and pkView are used without checks, so the layout
        // must contain them.
        presenter.bindRoomView(roomView);
        presenter.bindSettingView(settingView);
        if (roomView != null) {
            roomView.setCallBack(roomViewCallback);
        }
        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        airDropView.setListener(new AirDropView.Listener() {
            @Override
            public void onRefresh() {
                presenter.loadFamilyAirdrop();
            }

            @Override
            public void onBatchGift() {
                showBatchGift();
            }

            @Override
            public void onSendAirDrop(@NonNull String dropId, @NonNull String sendType, @NonNull String source) {
                presenter.createFamilyLantaRen(dropId, sendType, source);
            }

            @Override
            public void onClaimActivity(AirDropActivities activity) {
                presenter.claimAirdrop(activity);
            }
        });
        airDropView.setSource("family");
        topView = (LantaRenTopView) findViewById(R.id.voice_top_view);

        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        bannerSlider.setCustomIndicator(pagerIndicator);

        giftHeadView = (GiftHitHeadView) findViewById(R.id.gift_head_view);
        bidAuctionSvga = (SVGAImageView) findViewById(R.id.svga_bid_auction);
        auctionResultSvga = (SVGAImageView) findViewById(R.id.svga_auction_result);
        auctionResultText = (TextView) findViewById(R.id.tv_auction_result);
        startAuctionSvga = (SVGAImageView) findViewById(R.id.svga_start_auction);

        pkView = (LantaRenPKView) findViewById(R.id.voice_room_pk_view);
        pkView.setCallBack(pkViewCallback);
        pkView.setPresenter(presenter);
        pkBeginSvga = (SVGAImageView) findViewById(R.id.svga_pk_begin);

        ScreenUtils.keepBright(getActivity());

        // The bundled background is set here; onEnterRoom replaces it when the room has its own
        // URL.
        setBackgroundImage(R.mipmap.bg_lantaren, (ImageView) findViewById(R.id.iv_bg));

        setupHotWordList();
        this.setupLuckyBags(null);
    }

    @Override
    public void onDestroy() {
        // Posted while this widget is still registered, so its own Integer handler receives 52 too
        // and ignores it.
        EventBus.getDefault().post(52);
        if (memberComingView != null) {
            memberComingView.release();
        }
        // The server-side exit and presenter.onDestroy run only when no room is kept. Otherwise,
        // and also when presenter is null, the manager's room state is cleared and released
        // instead. Music is released only when the room is not kept alive.
        if (!VoiceRoomManager.getInstance().hasActiveRoom) {
            if (presenter != null && presenter.getRoomInfo() != null) {
                presenter.exitLantaRen(presenter.getRoomInfo().getId());
            }
        }
        EventBus.getDefault().unregister(this);
        ApiProvider.getSessionApi().clearSession();
        if (chatView != null) {
            chatView.pause();
            chatView.stop();
            chatView.release();
        }
        if (airDropView != null) {
            airDropView.release();
            airDropView = null;
        }
        if (!VoiceRoomManager.getInstance().keepAlive) {
            MusicManageUtil.Companion.getInstance().release();
        }
        if (chatInput != null) {
            chatInput.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (bannerSlider != null) {
            bannerSlider.destroy();
            bannerSlider = null;
        }
        if (videoTopTip != null) {
            videoTopTip.release();
        }
        if (vipChatView != null) {
            vipChatView.release();
        }
        if (luckyBagTag != null) {
            luckyBagTag.release();
            luckyBagTag = null;
        }
        if (pkInvitedConfirmDialog != null) {
            pkInvitedConfirmDialog.cancelAndDismiss();
            pkInvitedConfirmDialog = null;
        }
        AppSession.getInstance().setRoomListener(null);
        AppSession.getInstance().setAgoraListener(null);
        if (presenter != null && !VoiceRoomManager.getInstance().hasActiveRoom) {
            presenter.onDestroy();
        } else {
            VoiceRoomManager.getInstance().clearRoomState();
            VoiceRoomManager.getInstance().release();
        }
        removeAllViews();
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(UserDialogEvent event) {
        // Users below noble level 8 get the user card; others go through openUserProfile.
        if (event != null && event.isLantaRen()) {
            if (presenter != null) {
                if (presenter.getCurrentUser().getNoble_level() < 8) {
                    presenter.getGiftView().showUserCard(event.getUserId());
                } else {
                    openUserProfile(event.getUserId());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly. It opens the operation dialog and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showOperationDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Follows the same switching steps as onCreateContent but without checking hasActiveRoom,
        // and only when a family is already loaded. A switch also asks the presenter to update the
        // family at once.
        Family family = (Family) getParam();
        if (family == null) {
            MLog.i("full_voice_room", " family \u4e3a\u7a7a ");
            exitRoom();
            return;
        }
        refreshAirDrop();
        VoiceRoomManager.getInstance().setActivity(mActivity);
        Family currentFamily = presenter.getFamily();
        if (currentFamily != null) {
            if (currentFamily.getId() == family.getId()) {
                MLog.i("room_trace", "\u540c\u4e00\u8bed\u97f3\u623f");
            } else {
                MLog.i("room_trace", "\u4e0d\u540c\u8bed\u97f3\u623f");
                VoiceRoomManager.getInstance().hasActiveRoom = false;
                presenter.switchingRoom = true;
                presenter.setFamily2(family);
                presenter.silentMode = false;
                SeatUserStatus status = presenter.getSeatStatus();
                if (status != null) {
                    status.updateStatus(-2);
                }
                presenter.updateFamily(presenter.getFamily());
            }
        }
        if (settingView != null) {
            settingView.updateChatUnreadBadge();
        }
    }

    @Override
    public void onPause() {
        // The member banner pauses before the base pause, and the presenter pauses after it.
        if (memberComingView != null) {
            memberComingView.pause();
        }
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
        // Shows a room invite stored by showRoomConfirm while the room was kept alive, but only
        // for the current room.
        if (presenter.getInviteRoom() != null && presenter.getInviteRoom().getId() == presenter.getCurrentRoomId()) {
            showRoomConfirm(presenter.getInviteRoom());
        }
        refreshAirDrop();
        presenter.loadFamilyAirdrop();
        // The mic emoticon entry needs both being on mic and the room's permission; room info is
        // dereferenced whenever the user is on mic.
        if (presenter.isOnMic() && presenter.getRoomInfo().isShowMicEmoticon()) {
            setVisibility(R.id.iv_inputbox_fake, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_inputbox_fake, View.GONE);
        }
        presenter.loadRoomStatus();
    }

    @Override
    public void onGift(Gift voiceGift) {
        // Only gifts with at least one receiver are shown, and roomView is passed so the head view
        // can find the seats.
        if (voiceGift != null && voiceGift.getUser_ids() != null && !voiceGift.getUser_ids().isEmpty() && giftHeadView != null) {
            giftHeadView.setVisibility(View.VISIBLE);
            giftHeadView.showGift(voiceGift, roomView);
        }
    }

    public final void startReadyPk() {
        // Without room info nothing is done. The switch states are refreshed first. The relay
        // config is built only when the fight has channel info and is stored on
        // VideoWorkerManager, not started here.
        if (presenter.getRoomInfo() == null) {
            MLog.e("LantaRenWidget", "startReadyPK getLantaRenP() is Null");
            return;
        }
        if (pkView != null) {
            pkView.updateSwitchState("mics_switch");
            pkView.updateSwitchState("chat_switch");
        }
        LantaRenFight roomFight = presenter.getCurrentFight();
        if (roomFight != null && roomFight.getFight_channel_info() != null) {
            FightChannelInfo channelInfo = roomFight.getFight_channel_info();
            // The source is this room's channel with uid 0 and the source token. The destination
            // is the other room's channel with the current user's id and the destination token,
            // and it is keyed by the destination channel name.
            ChannelConfig channelSrc = new ChannelConfig();
            channelSrc.channelName = presenter.getRoomInfo().getChannel_no();
            channelSrc.uid = 0;
            channelSrc.token = channelInfo.getSrc_token();
            ChannelConfig channelDest = new ChannelConfig();
            channelDest.channelName = channelInfo.getOther_channel_no();
            channelDest.uid = presenter.getCurrentUser().getId();
            channelDest.token = channelInfo.getDest_token();
            ChannelMediaRelayConfiguration mediaRelayConfiguration = new ChannelMediaRelayConfiguration();

            ChannelMediaInfo sourceMediaInfo = new ChannelMediaInfo(channelSrc.channelName, channelSrc.token, channelSrc.uid);
            ChannelMediaInfo targetMediaInfo = new ChannelMediaInfo(channelDest.channelName, channelDest.token, channelDest.uid);
            mediaRelayConfiguration.setSrcChannelInfo(sourceMediaInfo);
            mediaRelayConfiguration.setDestChannelInfo(channelDest.channelName, targetMediaInfo);

            VideoWorkerManager.getInstance().setRelayConfig(mediaRelayConfiguration);
        }
    }

    public final void leaveChannel() {
        // Music is released and callPending set before the room is left. onJoinRoom(null, null)
        // then closes the screen once laid out. resetAgoraCall runs 500 ms later while the engine
        // exists, or at once otherwise, and hands the stored call to AppSession.
        MusicManageUtil.Companion.getInstance().release();
        callPending = true;
        if (presenter.getRoomInfo() != null) {
            presenter.exitLantaRen(presenter.getCurrentRoomId());
        }
        onJoinRoom(null, null);
        if (VideoWorkerManager.getInstance().isEngineCreated()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("room_trace", "1--leaveChannel");
                    resetAgoraCall();
                }
            }, 500L);
        } else {
            MLog.i("room_trace", "2--leaveChannel");
            resetAgoraCall();
        }
    }

    public final void showRoomConfirm(final LantaRen lantaRen) {
        // While kept alive the invite is only stored, for onResume to show. Otherwise only invites
        // for the current room are shown: confirming accepts and the other event rejects. The
        // stored invite is cleared after showing.
        if (VoiceRoomManager.getInstance().keepAlive) {
            presenter.setInviteRoom(lantaRen);
            return;
        }
        if (lantaRen != null && presenter != null && lantaRen.getId() == presenter.getCurrentRoomId()) {
            LantaRenConfirmDialog dialog = new LantaRenConfirmDialog(getContext(), "", lantaRen.getContent(), "", new EngineCallback() {
                @Override
                public void onEvent(Object o) {
                    presenter.respondToInvite(lantaRen.getType(), lantaRen.getId(), lantaRen.getInviter_id(), "reject");
                }

                @Override
                public boolean onFilter(Object o) {
                    presenter.respondToInvite(lantaRen.getType(), lantaRen.getId(), lantaRen.getInviter_id(), "accept");
                    return true;
                }
            });
            dialog.setCancelText("\u62d2\u7edd");
            dialog.setConfirmText("\u63a5\u53d7");
            dialog.show();
            presenter.setInviteRoom(null);
        }
    }

    public final void shareInvite(boolean mements, InviteShare shareInfo) {
        // Nothing is shared when ShareHelper reports the share app is not installed, and only a
        // toast is shown. A null shareInfo does nothing after that check. The icon is fetched
        // first, and ShareBitmapCallback finishes the share.
        ShareHelper shareHelper = ShareHelper.getInstance(getContext());
        if (!shareHelper.isInstalled()) {
            showToast(R.string.micro_channel_installed);
            return;
        }
        ShareB shareB = new ShareB();
        shareB.setMements(mements);
        if (shareInfo != null) {
            shareB.setShareImg(false);
            shareB.setTitle(shareInfo.getTitle());
            shareB.setUrl(shareInfo.getDownload_url());
            shareB.setContent(shareInfo.getSlogan());
            shareB.setIcon(shareInfo.getIcon_url());
            BaseApiProvider.getDefaultApi().fetchBitmap(shareInfo.getIcon_url(), false, new ShareBitmapCallback(this, shareB, shareHelper, mements));
        }
    }

    @Override
    public synchronized void onOtherRanksChanged(LantaRenFight fight) {
        // Only updates the other side's contributors while a PK view and a current fight exist and
        // the fight is active.
        if (pkView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isFightActive()) {
            pkView.setOtherContributors(fight.getOther_ranks());
        }
    }

    public final void showLuckyBagDialog() {
        // The form is rebuilt with the current room id on every call and given to the reused
        // dialog through updateForm, so a dialog built earlier gets the new room.
        LuckyBagForm form = new LuckyBagForm();
        form.scene = "voice_room";
        form.scene_id = presenter.getCurrentRoomId();
        if (luckyBagDialog == null) {
            luckyBagDialog = new LuckBagDialog(getContext(), form);
        }
        luckyBagDialog.updateForm(form);
        luckyBagDialog.show();
    }

    @Override
    public void onReadyPk() {
        // Same relay setup as the READY state in onFightStateChanged.
        startReadyPk();
    }

    public synchronized void handleInviteEntry(FamilyLantaRenP familyLantaRenP, final AgoraDialog dialog, final LiveRoomP liveRoomP) {
        // Runs once roomView is laid out. With a room view, seats are cleared and the AppSession
        // listeners dropped, then a call dialog is shown or a live-room gift is posted, and the
        // screen exits. Guides are released in every case.
        RoomHelper.runWhenLaidOut(roomView, new Runnable() {
            @Override
            public void run() {
                if (roomView != null) {
                    roomView.clearSeatStatus();
                    AppSession.getInstance().setRoomListener(null);
                    AppSession.getInstance().setAgoraListener(null);
                    if (dialog != null) {
                        AppSession.getInstance().showCall(dialog, true);
                    } else if (liveRoomP != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getGiftView().sendLiveGift(liveRoomP);
                            }
                        });
                    }
                    exitRoom();
                }
                releaseGuideViews();
            }
        });
    }

    @Override
    public void onHotWordsAvailable() {
        // The list is shown without animation and only when there is at least one word, and the
        // showing flag is set to match.
        if (hotWordRecycler != null && hotWordAdapter != null && presenter.getFastWords().size() > 0) {
            hotWordsShowing = true;
            hotWordAdapter.notifyDataSetChanged();
            hotWordToggle.setVisibility(View.VISIBLE);
            hotWordRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAirDrop(AirDrop airDrop) {
        if (airDropView != null) {
            airDropView.setAirDrop(airDrop);
        }
    }

    @Override
    public void onFamilyLoaded(Family family) {
        MLog.i("room_trace", "enter initLantaRen");
        // Every loaded family goes through initLantaRen, which either redraws a kept room or
        // enters anew.
        initLantaRen(family);
    }

    @Override
    public synchronized void onAirDropActivities(AirDropActivities activities) {
        // The view takes the same activities object through two calls, update and setActivities,
        // in this order.
        if (airDropView != null) {
            airDropView.update(activities);
            airDropView.setActivities(activities);
        }
    }

    @Override
    public void onEditNotice(String notice) {
        // One dialog is reused, and the notice text is set again before each show.
        if (editNoticeDialog == null) {
            editNoticeDialog = new VoiceRoomEditNoticeDialog(getActivity(), noticeCallback);
        }
        editNoticeDialog.setNotice(notice);
        editNoticeDialog.show();
    }

    public void showInputBox() {
        // The reverse of onPanelHidden: the real input opens in keyboard mode and the bottom bar
        // is hidden until the panel closes.
        if (chatInput != null) {
            chatInput.setVisibility(View.VISIBLE);
            chatInput.switchToKeyboard();
        }
        setVisibility(R.id.more_view_container, View.GONE);
    }

    @Subscribe
    public void onEventMainThread(Integer status) {
        // Acts on three codes only: 43 clears the seat status while an application is open, 10
        // refreshes the unread badge, and 65 ends the fight. Any other value, including the 52
        // posted from onDestroy, is ignored.
        if (status.intValue() == 43) {
            if (settingView != null && presenter.isApplying()) {
                settingView.clearSeatStatus();
            }
        } else if (status.intValue() == 10) {
            if (settingView != null) {
                settingView.updateChatUnreadBadge();
            }
        } else if (status.intValue() == 65) {
            presenter.updateFightState(FightState.END);
        }
    }

    @Subscribe
    public void onEventMainThread(User user) {
        // A null user is ignored; otherwise the user goes through onUserSelected and
        // openUserProfile.
        if (user != null) {
            onUserSelected(user);
        }
    }

    @Override
    public void hideLoading() {
        LoadingHelper.hideLoading(this);
    }

    @Override
    public void onTipsMessage(String tips) {
    }
}
