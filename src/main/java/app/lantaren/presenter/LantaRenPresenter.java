/*
 * Runs a family voice room screen: it subscribes to tagged app-state pushes and to EventBus
 * integers, keeps only the messages that match the current room or family, and forwards them to an
 * ILantaRenView. It also sends room, mic, PK fight, airdrop, lucky bag, invite and call requests
 * through API objects and passes each result to the view or to a toast. Chat messages go into the
 * roomChats buffer, and a 100 ms timer flushes that buffer, so the push thread and the timer
 * thread share it under the presenter's lock. A second thread, started after a successful room
 * entry, reports mic status and fight step on a one-second counter while the user is logged in.
 * Fight data lives in fight and fightStatus, which pushes, HTTP loads and setters all replace or
 * change. The constructor starts the timer and the listeners, and onDestroy stops them only when
 * the room is not minimized.
 */
package app.lantaren.presenter;

import event.AppStateManager;

import app.api.ApiProvider;
import app.api.FamilyApi;
import app.api.GiftRequestApi;
import app.api.MainApi;
import app.api.LantaRenApi;

import call.HomeApi;

import android.text.TextUtils;

import app.session.AppSession;

import base.BasePresenter;
import base.BaseView;
import room.FightStatus;
import room.VoiceRoomManager;

import com.app.calldialog.dialog.VideoChatDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.module.lantaren.R;
import com.module.voiceroom.newviews.LantaRenView1;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Builds on BasePresenter for room info, the room context, callback checks and base event
 * handling. getRoomInfo is narrowed here by a cast to FamilyLantaRenP, so whatever is stored as
 * room info has to be that type or null.
 */
public class LantaRenPresenter extends BasePresenter {
    /**
     * Receives every UI callback and can be replaced through setView; some handlers test it for
     * null first, while others call it directly.
     */
    public ILantaRenView view;
    /**
     * Each API handle is fetched once from ApiProvider in the constructor; lantaRenApi carries
     * most room, mic and fight requests.
     */
    public FamilyApi dataApi;
    public MainApi configApi;
    public LantaRenApi lantaRenApi;
    /**
     * familyId mirrors family.getId() when set through updateFamily or setFamily2; several
     * requests need familyId of at least 1 and a non-null family before they are sent.
     */
    public Family family;
    public HomeApi callView;
    /**
     * Set only by loadUserInfo when selected is 0 and the user holds a mic.
     */
    public User currentUser;
    public int familyId;
    public LantaRen lantaRen;
    /**
     * The current PK record; it is seeded by the first fight push, replaced by loadFight, by a
     * PK-begin push with a new id, or by setActiveFight, and changed field by field by later
     * pushes.
     */
    public LantaRenFight fight;
    /**
     * Created lazily by updateFightState; until then reportStep sends nothing and isFightActive is
     * false.
     */
    public FightStatus fightStatus;
    public GiftRequestApi luckyBagApi;
    public Timer tickTimer;
    public double queuedMs = 0;
    public int pendingCount = 0;
    /**
     * Wall-clock milliseconds of the last flush; it starts at 0, so the first timer tick always
     * flushes.
     */
    public long lastSyncTime = 0;
    /**
     * Chat buffer written by the push handler and by loadRoomChatHistory and drained by the timer;
     * each of these touches it only while holding the presenter's monitor.
     */
    public List<RoomChat> roomChats;
    public long remainingTime = 0;
    /**
     * True between onPause and onResume; gift pushes are dropped while it is set.
     */
    public boolean inBackground = false;
    /**
     * Holds the last non-empty banner list from loadBanners, or null before one arrives.
     */
    public List<Banner> banners;

    /**
     * Instance field initializers such as tickTask and fastWordCallback run before this body, so
     * tickTask already exists when it is scheduled below. Creating the presenter therefore starts
     * a timer thread and registers with AppStateManager and EventBus, and onDestroy undoes that.
     */
    public LantaRenPresenter(ILantaRenView iLantaRen) {
        roomChats = new ArrayList<>();
        view = iLantaRen;
        dataApi = ApiProvider.getFamilyApi();
        lantaRenApi = ApiProvider.getBadgeApi();
        configApi = ApiProvider.getMainApi();
        luckyBagApi = ApiProvider.getVipApi();
        // Created here so that loadHotWords can clear and reuse it as the request object.
        fastWordList = new FastWordListP();
        fastWords = new ArrayList<>();
        // Each tag registered here selects one branch of onEvent; a tag not registered
        // never reaches it.
        AppStateManager.getInstance().register(LantaRenPresenter.class, "family", false, this);
        AppStateManager.getInstance().register(LantaRenPresenter.class, "gift", false, this);
        AppStateManager.getInstance().registerWithOption(LantaRenPresenter.class, "red", false, false, this);
        AppStateManager.getInstance().register(LantaRenPresenter.class, "voice_room_chats", false, this);
        AppStateManager.getInstance().register(LantaRenPresenter.class, "full_voice_room_v1", false, this);
        AppStateManager.getInstance().register(LantaRenPresenter.class, "airdrop", false, this);
        AppStateManager.getInstance().register(LantaRenPresenter.class, "lucky_bag", false, this);
        AppStateManager.getInstance().register(LantaRenPresenter.class, "voice_room_fight", false, this);
        // An earlier timer, if one is present, is cancelled and purged before it is replaced.
        if (this.tickTimer != null) {
            this.tickTimer.cancel();
            this.tickTimer.purge();
            this.tickTimer.purge();
        }
        this.tickTimer = new Timer();
        // The first run comes after 100 ms and then repeats every 100 ms on the Timer's own
        // thread.
        this.tickTimer.schedule(this.tickTask, 100L, 100L);
        // Enables onEventMainThread to receive Integer posts; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    // Flushes buffered room chats to the view at most every 200 ms
    public TimerTask tickTask = new TimerTask() {
        // Runs on the Timer thread, so view.onRoomChats is called from that thread, not from the
        // Android main thread.
        public void run() {
            long currentTime = System.currentTimeMillis();
            // With a flush at 1000 ms, the ticks at 1100 (gap 100) and 1200 (gap 200, not above
            // 200) are skipped and the tick at 1300 flushes, so about one tick in three delivers.
            if (currentTime - lastSyncTime > 200) {
                lastSyncTime = System.currentTimeMillis();
                dispatchRoomChats();
            }
        }
    };

    /**
     * Copies the buffer and clears it while holding the same monitor that adders use, so no chat
     * is added between the copy and the clear. The view gets its own list that later adds do not
     * change.
     */
    public final synchronized void dispatchRoomChats() {
        if (roomChats.size() > 0) {
            List<RoomChat> beans = new ArrayList<>(roomChats);
            ILantaRenView iLantaRen = view;
            if (iLantaRen != null) {
                iLantaRen.onRoomChats(beans);
            }
        }
        // The clear runs even when the view is null, so chats that arrive while no view is set are
        // dropped at the next tick.
        roomChats.clear();
    }

    /**
     * Registers only the full_voice_room_v1 tag again, with the same arguments that the
     * constructor uses.
     */
    @Override
    public void onRegisterEvents() {
        AppStateManager.getInstance().register(LantaRenPresenter.class, "full_voice_room_v1", false, this);
    }

    /**
     * Dispatches a pushed batch by tag; every item is cast to the type its tag carries. Some
     * branches use return, which also skips the rest of the batch, and others use continue, which
     * skips only the current item.
     */
    @Override
    public void onEvent(String tag, List bean) {
        // This check runs before super.onEvent, so a rejected batch reaches neither the
        // base class nor the branch below. Only the first element's family id is compared. The
        // batch must be non-empty, because get(0) is read before any size check.
        if (TextUtils.equals(tag, "full_voice_room_v1")) {
            if (family == null) return;
            LantaRen roomFullNinetyList = (LantaRen) bean.get(0);
            if (roomFullNinetyList == null || roomFullNinetyList.getFamily_id() != family.getId()) {
                MLog.i("voice_room", "家族id不一致");
                return;
            }
        }
        super.onEvent(tag, bean);
        // Chats for another room are kept only when they carry a fight id above 0, and they are
        // marked as the opposite side. Chats for this room go to onUserEnter if they are enter
        // events, and to the buffer otherwise.
        if (TextUtils.equals(tag, "voice_room_chats")) {
            List<RoomChat> chats = new ArrayList<>();
            for (int i = 0; i < bean.size(); i++) {
                RoomChat object = (RoomChat) bean.get(i);
                // The ids are compared as text, so room 1001 matches a voice_room_id of "1001".
                if (!TextUtils.equals(object.getVoice_room_id(), "" + getLantaRenId())) {
                    if (object.getFight_id() > 0) {
                        object.setOppositeSide(true);
                        chats.add(object);
                    }
                    continue;
                }
                // A close event stops the batch, but chats collected before it are still buffered
                // at the end.
                if (object.isClose()) break;
                // When the view is null the continue is not reached, so the enter event falls
                // through into the chat list.
                if (object.isEnter()) {
                    ILantaRenView iLantaRen = view;
                    if (iLantaRen != null) {
                        iLantaRen.onUserEnter(object);
                        continue;
                    }
                }
                chats.add(object);
            }
            // The lock is needed because the timer thread drains the same list.
            synchronized (this) { roomChats.addAll(chats); }
        } else if (TextUtils.equals(tag, "family")) {
            // Only member groups of the current familyId are handled, and only while a view is
            // set. A kick or disband shows the content and then leaves either the floating room or
            // the screen.
            for (int i = 0; i < bean.size(); i++) {
                MemberGroup memberGroup = (MemberGroup) bean.get(i);
                if (familyId == memberGroup.getFamily_id()) {
                    ILantaRenView iLantaRen = view;
                    if (iLantaRen != null) {
                        iLantaRen.onMemberGroupChanged(memberGroup);
                        if (memberGroup.isKick() || memberGroup.isDisband()) {
                            showToastMessage(memberGroup.getContent());
                            MLog.d("voice_debug", " isFromFloat " + VoiceRoomManager.getInstance().isFromFloat);
                            if (VoiceRoomManager.getInstance().isFromFloat) {
                                VoiceRoomManager.getInstance().hideFloatView();
                                VoiceRoomManager.getInstance().exitRoom();
                                // Leaving the floating room also abandons the remaining items in
                                // the batch, while the finishRoom path goes on looping.
                                return;
                            } else {
                                this.view.finishRoom();
                            }
                        }
                    }
                }
            }
        } else if (TextUtils.equals(tag, "gift")) {
            // Background gifts are neither shown nor passed to the session API.
            if (inBackground) return;
            for (int i = 0; i < bean.size(); i++) {
                Gift object = (Gift) bean.get(i);
                //是否是本房间的打赏
                if (getLantaRenId() != object.getVoice_room_id()) continue;
                view.onGift(object);
                // The session API receives the gift only after the view has shown it.
                ApiProvider.getSessionApi().addGift(object);
            }
        } else if (TextUtils.equals(tag, "full_voice_room_v1")) {
            // Each item is handled by the first flag that matches, in the order written, so a
            // close event is never also treated as an enter event. An item that matches no flag is
            // ignored. A null item or a null view ends the whole batch.
            for (int i = 0; i < bean.size(); i++) {
                LantaRen obj = (LantaRen) bean.get(i);
                if (obj != null && view != null) {
                    if (obj.isClose()) {
                        showToastMessage(obj.getContent());
                        MLog.d("voice_debug", " isFromFloat " + VoiceRoomManager.getInstance().isFromFloat);
                        if (VoiceRoomManager.getInstance().isFromFloat) {
                            VoiceRoomManager.getInstance().hideFloatView();
                            VoiceRoomManager.getInstance().exitRoom();
                            return;
                        } else {
                            this.view.finishRoom();
                            // After the screen is finished, the room context is set to the id of
                            // the closed room.
                            getRoomContext().updateRoomId(String.valueOf(obj.getId()));
                        }
                        continue;
                    }
                    if (obj.isEnter()) {
                        MLog.d("event_debug", "isEnter =" + obj.toString());
                        this.view.onRoomEnter(obj);
                        continue;
                    }
                    if (obj.isKickUser()) {
                        // A kick acts only when it names the logged-in user and the current room;
                        // kicks of other users are skipped.
                        if (getLoginUser().getId() == obj.getUser_id() && getLantaRenId() == obj.getId()) {
                            showToastMessage(obj.getContent());
                            MLog.d("voice_debug", " isFromFloat " + VoiceRoomManager.getInstance().isFromFloat);
                            if (VoiceRoomManager.getInstance().isFromFloat) {
                                VoiceRoomManager.getInstance().hideFloatView();
                                VoiceRoomManager.getInstance().exitRoom();
                                return;
                            } else {
                                this.view.finishRoom();
                            }
                        }
                        continue;
                    }
                    if (obj.isRankUpdate()) {
                        // Without room info the whole remaining batch is dropped, not just this
                        // item; the same holds for the other room-info updates below.
                        if (getRoomInfo() == null) return;
                        getRoomInfo().setRank_info(obj.getRank_info());
                        this.view.onRankUpdated(obj.getRank_info());
                        continue;
                    }
                    if (obj.isRoomNotice()) {
                        this.view.onRoomNoticeChanged(obj.getRoom_notice());
                        continue;
                    }
                    if (obj.isChangeMode()) {
                        if (getRoomInfo() == null) return;
                        getRoomInfo().setBg_url(obj.getBg_url());
                        getRoomInfo().setMode(obj.getMode());
                        this.view.onModeChanged(obj);
                        continue;
                    }
                    if (obj.isUpdateDecorate()) {
                        if (getRoomInfo() == null) return;
                        getRoomInfo().setBg_url(obj.getBg_url());
                        this.view.onDecorateUpdated(obj);
                        continue;
                    }
                    if (obj.isChangeMicPattern()) {
                        if (getRoomInfo() == null) return;
                        getRoomInfo().setUpper_mic_pattern(obj.getUpper_mic_pattern());
                        // The view receives the free-mic flag derived by the pushed object, not
                        // the raw pattern text.
                        this.view.onMicPatternChanged(obj.isMicFree());
                        continue;
                    }
                    if (obj.isChangeVisitorPatternStatus()) {
                        if (getRoomInfo() == null) return;
                        getRoomInfo().setVisitor_pattern_status(obj.getVisitor_pattern_status());
                        continue;
                    }
                    //bid auction
                    if (obj.isBidAuction()) {
                        this.view.onBidAuction(obj);
                        continue;
                    }
                    //拍卖结果
                    if (obj.isAuctionResult()) {
                        this.view.onAuctionResult(obj);
                        continue;
                    }
                    //拍卖item
                    if (obj.isAuction()) {
                        this.view.onAuction(obj);
                        continue;
                    }
                } else return;
            }
        } else if (TextUtils.equals(tag, "airdrop")) {
            handleAirdrops(bean);
        } else if (TextUtils.equals(tag, "red")) {
            // Only the first packet of the batch is considered. It must be a user packet from this
            // kind of room whose room id, compared as text, equals the current one.
            RedPacket redPacket = (RedPacket) bean.get(0);
            if (redPacket == null) return;
            if (redPacket.isUserRedPacket()
                    && redPacket.isFromLantaRen()
                    && TextUtils.equals(String.valueOf(redPacket.getVoice_room_id()), String.valueOf(getLantaRenId()))) {
                view.onRedPacket(redPacket);
            }
        } else if (TextUtils.equals(tag, "lucky_bag")) {
            // A lucky bag applies only when its scene is "voice_room" and its scene id equals the
            // current room id; the others are skipped.
            if (getRoomInfo() == null) return;
            for (int i = 0; i < bean.size(); i++) {
                LuckyBag mLuckyBag = (LuckyBag) bean.get(i);
                if (TextUtils.equals(mLuckyBag.getScene(), "voice_room") && mLuckyBag.getScene_id() == getLantaRenId()) {
                    handleLuckyBag(mLuckyBag);
                }
            }
        } else if (TextUtils.equals(tag, "voice_room_fight")) {
            // Fight updates are applied one by one in batch order, so later items see the changes
            // made by earlier ones.
            for (int i = 0; i < bean.size(); i++) {
                LantaRenFight mLantaRenFight = (LantaRenFight) bean.get(i);
                if (mLantaRenFight == null) continue;
                MLog.i("voice_room_pk", mLantaRenFight.toString());
                handleFightUpdate(mLantaRenFight);
            }
        }
    }

    public final void handleLuckyBag(LuckyBag luckyBag) {
        ILantaRenView iLantaRen = this.view;
        if (iLantaRen != null) {
            iLantaRen.onLuckyBag(luckyBag);
        }
    }

    /**
     * Synchronized so that pushes and other callers do not interleave changes to fight. Each
     * update takes the first matching branch, and most branches move fightStatus through
     * updateFightState, which also informs the view.
     */
    public final synchronized void handleFightUpdate(LantaRenFight lantaRenFight) {
        // The first update seeds fight with the pushed object itself, so for that update the
        // setters below write the object onto itself.
        if (this.fight == null) this.fight = lantaRenFight;
        if (lantaRenFight.isInvited()) {
            //等待对方接受
            updateFightState(FightStatus.STATE_WAITING);
        } else if (lantaRenFight.isCancelInvite() ||
                lantaRenFight.isRejectInvite() ||
                lantaRenFight.isPassiveRejectInvite()) {
            //邀请被取消，或主动拒绝，或被动拒绝
            updateFightState(FightStatus.STATE_INIT);
            this.view.showToast(lantaRenFight.getTips());
        } else if (lantaRenFight.isCreate()) {
            //对方接受了邀请，进入创建状态
            this.fight.setFight_channel_info(lantaRenFight.getFight_channel_info());
            updateFightState(FightStatus.STATE_CREATED);
        } else if (lantaRenFight.isPkBegin()) {
            //开始PK
            if (lantaRenFight.getFight_id() < 0) return;
            // The same fight id refreshes the listed fields and keeps the others, such as scores;
            // a different id replaces the whole record.
            if (this.fight.getFight_id() == lantaRenFight.getFight_id()) {
                this.fight.setIs_red_team(lantaRenFight.isIs_red_team());
                this.fight.setName(lantaRenFight.getName());
                this.fight.setAvatar_url(lantaRenFight.getAvatar_url());
                this.fight.setOther_name(lantaRenFight.getOther_name());
                this.fight.setOther_avatar_url(lantaRenFight.getOther_avatar_url());
                this.fight.setVoice_room_id(lantaRenFight.getVoice_room_id());
                this.fight.setOther_voice_room_id(lantaRenFight.getOther_voice_room_id());
                this.fight.setMic_status(lantaRenFight.getMic_status());
                this.fight.setChat_status(lantaRenFight.getChat_status());
                this.fight.setSeconds(lantaRenFight.getSeconds());
                this.fight.setBegin_at(lantaRenFight.getBegin_at());
                this.fight.setEnd_at(lantaRenFight.getEnd_at());
            } else {
                this.fight = lantaRenFight;
            }
            updateFightState(FightStatus.STATE_PK_ING);
        } else if (lantaRenFight.isPkClose()) {
            //PK被关闭
            updateFightState(FightStatus.STATE_INIT);
            this.view.showToast(lantaRenFight.getTips());
            this.view.onPkClosed(lantaRenFight);
        } else if (lantaRenFight.isPkTips()) {
            //PK提示
            this.view.showToast(lantaRenFight.getTips());
        } else if (lantaRenFight.isUpdateRank()) {
            //PK名次变化
            this.view.onPkRankUpdated(lantaRenFight);
        } else if (lantaRenFight.isUpdateScore()) {
            //PK积分变化
            this.fight.setTotal_score(lantaRenFight.getTotal_score());
            this.fight.setScore(lantaRenFight.getScore());
            this.fight.setScore_text(lantaRenFight.getScore_text());
            this.fight.setOther_score(lantaRenFight.getOther_score());
            this.fight.setOther_score_text(lantaRenFight.getOther_score_text());
            this.view.onPkScoreUpdated();
        } else if (lantaRenFight.isUpdateMicStatus()) {
            //麦位状态变化
            this.fight.setOther_mic_status(lantaRenFight.getOther_mic_status());
            this.view.onOtherMicStatusChanged(lantaRenFight.getOther_mic_status());
        } else if (lantaRenFight.isUpdateChannelInfo()) {
            //语音通道变化
            this.fight.setChat_status(lantaRenFight.getChat_status());
            this.fight.setMic_status(lantaRenFight.getMic_status());
            this.fight.setOther_mic_status(lantaRenFight.getOther_mic_status());
            this.fight.setFight_channel_info(lantaRenFight.getFight_channel_info());
            this.view.onFightChannelUpdated();
        }
    }

    /**
     * Starts a once-per-second loop if the stored room info has a report_time of at least 1;
     * otherwise any running report thread is interrupted. A thread that is alive and not
     * interrupted is never duplicated.
     */
    public void startReportThread() {
        if (getRoomInfo() != null && getRoomInfo().getReport_time() >= 1) {
            // While the existing thread is alive and not interrupted, no second thread is started.
            if (reportThread != null && reportThread.isAlive() && !reportThread.isInterrupted()) return;
            reportThread = new Thread() {
                public void run() {
                    try {
                        // The loop ends when the login flag is cleared or when an exception,
                        // including interruption during sleep, escapes.
                        while (RuntimeData.getInstance().isLogin) {
                            FamilyLantaRenP roomInfo = getRoomInfo();
                            if (roomInfo == null) {
                                // Skipped while no room info is set, such as during a room switch.
                            } else if (isOnMic() && roomInfo.getMic_report_time() > 0) {
                                // With mic_report_time 5 and report_time 30, a user on the mic
                                // reports at counter 0, 5, 10 and so on, and a user off the mic
                                // reports at 0, 30, 60. The period is read again from the current
                                // room info each second.
                                if (reportCounter % roomInfo.getMic_report_time() == 0) {
                                    reportMicStatus();
                                }
                            } else {
                                if (reportCounter % roomInfo.getReport_time() == 0) {
                                    reportMicStatus();
                                }
                            }
                            // The fight step is sent every sixth tick, at counter 0, 6, 12 and so
                            // on, which is about every six seconds.
                            if (reportCounter % 6 == 0) {
                                reportStep();
                            }
                            sleep(1000);
                            // The counter rises after the sleep, so the first pass, at counter 0,
                            // reports straight away.
                            reportCounter++;
                        }
                    } catch (Exception e) {
                        // Resetting the counter means a thread started later begins again with
                        // immediate reports.
                        reportCounter = 0;
                        e.printStackTrace();
                    }
                }
            };
            reportThread.start();
        } else {
            // This interrupts the thread but keeps the reference; the next start check sees it as
            // not alive once it has ended.
            if (reportThread != null && reportThread.isAlive()) {
                reportThread.interrupt();
            }
        }
    }

    public final void reportMicStatus() {
        if (getLantaRenId() < 0) return;
        // Sends 1 while the user is on a mic and 0 otherwise; the response is ignored.
        lantaRenApi.reportStatus(getLantaRenId(), isOnMic() ? 1 : 0, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
            }
        });
    }

    /**
     * The step is sent only once fightStatus is set, because its state is sent with the fight id.
     */
    public final void reportStep() {
        if (getLantaRenId() < 0 || fight == null || fightStatus == null) return;
        // The response is ignored; a failed report is simply sent again on a later step tick.
        lantaRenApi.reportFightValue(getLantaRenId(), fight.getFight_id(), "step", fightStatus.getState(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
            }
        });
    }

    public void stopReportThread() {
        // A thread that has already ended is left referenced, and the counter is not reset here.
        if (reportThread != null && reportThread.isAlive()) {
            reportThread.interrupt();
            reportThread = null;
            reportCounter = 0;
        }
    }

    /**
     * Holds the last non-empty word list; getFastWordAt and getFastWords read from it.
     */
    public List<FastWord> fastWords;
    /**
     * Serves both as the request object and as the last successful response, because
     * fastWordCallback replaces it.
     */
    public FastWordListP fastWordList;

    /**
     * Ids of 0 or below are ignored. On success the HTTP copy replaces fight and is marked as
     * coming from HTTP, and its step sets the state. An active PK also refreshes the rank and
     * resumes the PK view. An invite with a duration above 0 means waiting, and any other step
     * means the initial state.
     */
    public void loadFight(int fight_id, int roomId) {
        if (fight_id <= 0) return;
        lantaRenApi.getFight(fight_id, roomId, new RequestDataCallback<LantaRenFight>() {
            @Override
            public void dataCallback(LantaRenFight object) {
                if (!checkCallbackData(object, false)) return;
                if (object.isSuccess()) {
                    fight = object;
                    fight.setFromHttp(true);
                    if (object.getStep() == LantaRenFight.FIGHT_STEP_PK_ING) {//PK状态
                        updateFightState(FightStatus.STATE_PK_ING);
                        view.onPkRankUpdated(object);
                        view.onPkResumed(object);
                    } else if (object.getStep() == LantaRenFight.FIGHT_STEP_INVITING) {
                        if (object.getDuration() > 0)//等待对方状态
                            updateFightState(FightStatus.STATE_WAITING);
                        else//初始状态
                            updateFightState(FightStatus.STATE_INIT);
                    } else//其它都当初始化处理
                        updateFightState(FightStatus.STATE_INIT);
                }
            }
        });
    }

    /**
     * The value is stored as given; the room-change methods below compare against it to skip
     * repeated requests.
     */
    public void setCurrentRoomId(int currnetRoomId) {
        this.currentRoomId = currnetRoomId;
    }

    /**
     * 0 stands for no room yet, and renameAgoraLog does nothing while it is 0.
     */
    public int currentRoomId = 0;

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public long getRemainingTime() {
        return this.remainingTime;
    }

    /**
     * Unless forceEnter is set, entry is skipped while AppSession reports that Agora is in use; it
     * also needs a family with an id of at least 1.
     */
    public void enterFullLantaRen() {

        if (!forceEnter) {
            if (AppSession.getInstance().isAgoraOccupied(false)) {
                MLog.i("voice_room", "声网被占用，先不进语音房");
                return;
            }
        }
        if (familyId < 1 || family == null) return;
        lantaRenApi.enterFullRoom(familyId, family.getRedPacketId(),
                String.valueOf(family.getVoice_room_id()),
                FamilyLantaRenP.class, new RequestDataCallback<FamilyLantaRenP>() {
                    public void dataCallback(FamilyLantaRenP familyLantaRenP) {
                        if (!checkCallbackData(familyLantaRenP, false))
                            return;
                        if (familyLantaRenP.isSuccess()) {
                            // Room info is stored before the status checks, so getRoomInfo returns
                            // this response even when entry fails below. It must come before
                            // startReportThread, which reads report_time from it.
                            setRoomInfo(familyLantaRenP);
                            // A status of 0 points the room context at the returned room and
                            // reports failure without a toast.
                            if (familyLantaRenP.getStatus() == 0) {
                                getRoomContext().updateRoomId("" + familyLantaRenP.getId());
                                view.onEnterRoomFailed(familyLantaRenP);
                                return;
                            } else if (familyId != familyLantaRenP.getFamily_id()) {//家族不一致
                                MLog.i("full_voice_room", "家族id不一致 familyId " + familyId + "; obj.getFamily_id() " + familyLantaRenP.getFamily_id());
                                view.onEnterRoomFailed(familyLantaRenP);
                                return;
                            }
                            if (family != null) {
                                family.setRole(familyLantaRenP.getRole());
                                family.setName(familyLantaRenP.getFamily_name());
                                family.setAvatar_url(familyLantaRenP.getAvatar_url());
                            }
                            // The view is informed before the report thread starts, and the
                            // family's role, name and avatar have already been refreshed from the
                            // response.
                            view.onEnterRoomSuccess(familyLantaRenP);
                            startReportThread();
                        } else {
                            view.onEnterRoomFailed(familyLantaRenP);
                        }
                        // The server's reason is toasted after success and after isSuccess
                        // failures, but not after the two early returns.
                        view.showToast(familyLantaRenP.getError_reason());
                    }
                });
    }

    /**
     * Passes houseID as the user id to loadUserInfo with selected -1, so the result goes to
     * showUserInfo.
     */
    public void joinRoom(int houseID) {
        loadUserInfo(houseID, -1);
    }

    /**
     * Synchronized covers only the id check and the request dispatch, because the callback runs
     * later. currentRoomId changes only when the server reports no error, and then room info is
     * cleared and the room context is pointed at houseID.
     */
    synchronized public void switchRoom(int houseID) {
        if (currentRoomId == houseID) return;
        lantaRenApi.switchRoom(houseID, FamilyLantaRenP.class, new RequestDataCallback<FamilyLantaRenP>() {
            public void dataCallback(FamilyLantaRenP familyLantaRenP) {
                if (!checkCallbackData(familyLantaRenP, true)) return;
                if (familyLantaRenP.isErrorNone()) {
                    currentRoomId = houseID;
                    setRoomInfo(null);
                    if (view != null) view.onRoomSwitched(null, null);
                    getRoomContext().updateRoomId(String.valueOf(houseID));
                }
                if (view != null) view.showToast(familyLantaRenP.getError_reason());

            }
        });

    }

    /**
     * Unlike switchRoom, currentRoomId is set before the request and the view is told at once,
     * whatever the server later answers.
     */
    synchronized public void exitLantaRen(int houseID) {
        if (currentRoomId == houseID) return;
        currentRoomId = houseID;
        MLog.i("voice_debug", "exitLantaRen iView==null " + (view == null));
        lantaRenApi.changeRoom(houseID, FamilyLantaRenP.class, new RequestDataCallback<FamilyLantaRenP>() {
            public void dataCallback(FamilyLantaRenP familyLantaRenP) {
                if (familyLantaRenP == null) return;
                if (view != null) view.showToast(familyLantaRenP.getError_reason());
            }
        });
        if (view != null) view.onRoomSwitched(null, null);
    }

    /**
     * Asks to move to the room returned by getLantaRenId; the view gets the AgoraDialog only after
     * a valid response.
     */
    synchronized public void joinLantaRen(AgoraDialog object) {
        if (currentRoomId == getLantaRenId()) {
            return;
        }
        currentRoomId = getLantaRenId();
        lantaRenApi.changeRoom(getLantaRenId(), FamilyLantaRenP.class, new RequestDataCallback<FamilyLantaRenP>() {
            @Override
            public void dataCallback(FamilyLantaRenP familyLantaRenP) {
                if (!checkCallbackData(familyLantaRenP, false)) return;
                view.onRoomSwitched(null, object);
            }
        });
    }


    /**
     * Needs a family, a familyId of at least 1 and a non-negative room id; the log lines only
     * trace the two ids.
     */
    public void loadFamilyLantaRen() {
        if (familyId < 1 || family == null) return;
        if (getLantaRenId() < 0) return;
        MLog.i("voice_debug", "family.getVoice_room_id() " + family.getVoice_room_id());
        MLog.i("voice_debug", "getLantaRenId            " + getLantaRenId());
        lantaRenApi.getFamilyLantaRen(getLantaRenId(), FamilyLantaRenP.class, new RequestDataCallback<FamilyLantaRenP>() {
            public void dataCallback(FamilyLantaRenP mFamilyLantaRenP) {
                if (!checkCallbackData(mFamilyLantaRenP, false)) return;
                if (mFamilyLantaRenP.isSuccess()) {
                    if (view == null) return;
                    view.onFamilyLantaRenLoaded(mFamilyLantaRenP);
                }
            }
        });
    }

    /**
     * A null family is ignored. Otherwise both fields are updated and the view is informed.
     */
    public void updateFamily(Family family) {
        if (family == null) return;
        familyId = family.getId();
        this.family = family;
        if (view != null) view.onFamilyUpdated(family);
    }

    /**
     * Unlike updateFamily, it stores null as well (keeping the old familyId) and never informs the
     * view.
     */
    public void setFamily2(Family family) {
        this.family = family;
        if (family == null) return;
        this.familyId = family.getId();
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public FamilyLantaRenP getRoomInfo() {
        return (FamilyLantaRenP) super.getRoomInfo();
    }

    public int getFamilyId() {
        return familyId;
    }

    /**
     * Banners are kept and shown only when the error is 0 and the list is not empty; an empty list
     * keeps the previous one.
     */
    public void loadBanners(String type) {
        ApiProvider.getRoomApi().fetchBanners(type, new RequestDataCallback<BannerListP>(this) {
            public void dataCallback(BannerListP mBannerListP) {
                if (!checkCallbackData(mBannerListP, true)) return;
                if (mBannerListP.getError() == 0) {
                    if (view == null) return;
                    if (mBannerListP.getBanners().size() > 0) {
                        banners = mBannerListP.getBanners();
                        view.showBanners(mBannerListP.getBanners());
                    }
                }
            }
        });
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void loadFamilyAirdrop() {
        // The scene id is the family id as text; the response goes to the view without
        // checkCallbackData.
        ApiProvider.getMainApi().fetchAirDropActivities("family", String.valueOf(getFamilyId()), new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(AirDropActivities familyEntity) {
                view.showAirDrop(familyEntity);
            }
        });
    }

    public void claimAirdrop(AirDropActivities activities) {
        ApiProvider.getMainApi().receiveAirDrop(activities.getId(), new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(AirDrop mAirDrop) {
                if (!checkCallbackData(mAirDrop, true)) return;
                view.onAirDropReceived(mAirDrop);
            }
        });
    }

    /**
     * Activities are shown only when isNotSameId is false for the family id and isLantaRen is
     * true; null items and the others are only logged.
     */
    public void handleAirdrops(List bean) {
        MLog.d("event_debug", "AIRDROP");
        for (AirDropActivities activities : (List<AirDropActivities>) bean) {
            if (activities == null) continue;
            //判断 familyID or LantaRenID
            if (activities.isNotSameId(String.valueOf(getFamilyId()))
                    || !activities.isLantaRen()) {
                MLog.d("event_debug", "familyid " + getFamilyId() + " ?= " + activities.getScene_id());
            } else {
                // receive_status becomes true only when progress_bar is exactly 100; for example,
                // 99 leaves it false.
                activities.setReceive_status(activities.getProgress_bar() == 100);
                activities.setWs(true);
                view.showAirDrop(activities);
            }
        }
    }

    public void createFamilyLantaRen(String roomName, String openMsg, String avatars_url) {
        // The callback is null, so the result is not observed here.
        ApiProvider.getMainApi().createLantaRen(roomName, openMsg, avatars_url, null);
    }

    public void setView(ILantaRenView iLantaRen) {
        this.view = iLantaRen;
    }

    /**
     * Owned by startReportThread and stopReportThread; reportCounter counts its one-second ticks.
     */
    public Thread reportThread;
    public int reportCounter = 0;

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only the Integer 53 is handled; it closes the room unless the stored room info says the
        // room is open.
        if (event == 53) {
            if (getRoomInfo() != null && getRoomInfo().isIs_open()) return;
            MLog.d("voice_debug", " isFromFloat " + VoiceRoomManager.getInstance().isFromFloat);
            if (VoiceRoomManager.getInstance().isFromFloat) {
                VoiceRoomManager.getInstance().hideFloatView();
                VoiceRoomManager.getInstance().exitRoom();
            } else {
                if (this.view != null) this.view.finishRoom();
            }
        }
    }

    @Override
    public void onStatus(int event) {
        MLog.e("message_status", event + "");
        // Codes 3 and 6 report a lost connection, 0 a restored one, and 4 and 5 a poor-network
        // tip; other codes are only logged.
        switch (event) {
            case 3:
            case 6:
                view.onNetworkLost();
                break;
            case 0:
                view.onNetworkRestored();
                break;
            case 4:
            case 5:
                view.showNetworkTip(R.string.ws_connect_tip_net_bad);
                break;
        }
    }

    @Override
    public void onPause() {
        // The flag is raised before the session API pauses, so gifts pushed during the pause are
        // already dropped.
        inBackground = true;
        ApiProvider.getSessionApi().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
    }

    /**
     * Whether the full-screen message flag is enabled.
     *
     * @param familyId
     **/
    public boolean isFullFlagEnabled(String familyId) {
        // The key joins the family id and user id directly, for example family "12" and user 345
        // give "FULL_12345"; the default is true.
        return SPManager.getInstance().getBoolean("FULL_" + familyId + getLoginUser().getId(), true);
    }

    /**
     * Saves the full-screen message flag.
     *
     * @param familyId
     * @param flag
     **/
    public void saveFullFlag(String familyId, boolean flag) {
        // Uses the same key layout as isFullFlagEnabled, so the two always read and write the same
        // entry.
        SPManager.getInstance().putBoolean("FULL_" + familyId + getLoginUser().getId(), flag);
    }

    /**
     * Needs a current fight; true is sent as 1 and false as 0. On success only mic_status is
     * copied, on failure the view gets "mics_switch", and the server's reason is toasted either
     * way.
     */
    public void setMicEnabled(boolean mute) {
        if (fight == null) return;
        lantaRenApi.switchFightMic(getLantaRenId(), fight.getFight_id(), (mute ? 1 : 0), new RequestDataCallback<LantaRenFight>() {
            @Override
            public void dataCallback(LantaRenFight fightInfo) {
                if (!checkCallbackData(fightInfo, true)) return;
                if (fightInfo.isSuccess()) {
                    if (fight != null) {
                        fight.setMic_status(fightInfo.getMic_status());
                    }
                } else {
                    view.onFightSwitchFailed("mics_switch");
                }
                showToastMessage(fightInfo.getError_reason());
            }
        });
    }

    /**
     * Works like setMicEnabled for chat: success copies only chat_status, failure reports
     * "chat_switch", and both toast the reason.
     */
    public void setChatEnabled(boolean mute) {
        if (fight == null) return;
        lantaRenApi.switchFightChat(getLantaRenId(), fight.getFight_id(), (mute ? 1 : 0), new RequestDataCallback<LantaRenFight>() {
            @Override
            public void dataCallback(LantaRenFight fightInfo) {
                if (!checkCallbackData(fightInfo, true)) return;
                if (fightInfo.isSuccess()) {
                    if (fight != null) {
                        fight.setChat_status(fightInfo.getChat_status());
                    }
                } else {
                    view.onFightSwitchFailed("chat_switch");
                }
                showToastMessage(fightInfo.getError_reason());
            }
        });
    }

    public void sendFightMessage(String content) {
        // Needs a fight and a room id of at least 1; the response is ignored.
        if (fight == null || getLantaRenId() < 1) return;
        lantaRenApi.sendFightMessage(getLantaRenId(), fight.getFight_id(), content, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
            }
        });
    }

    public void setActiveFight(LantaRenFight fight) {
        this.fight = fight;
    }

    public void changeMicPosition(int position, int oldPosition) {
        if (view != null) view.showProgress();
        // The progress indicator is closed before the callback data is checked, so it closes even
        // for invalid responses; the server's reason is toasted whether or not it succeeded.
        dataApi.fetchFamilyStats(familyId, position, oldPosition, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (view != null) view.requestDataFinish();
                if (!checkCallbackData(baseProtocol, false)) return;
                if (baseProtocol.isSuccess()) {
                    showToastMessage(baseProtocol.getError_reason());
                } else {
                    showToastMessage(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void sendDefaultAction(int count) {
        // Sends an empty target, with count passed through as the action type.
        sendRoomAction("", count);
    }

    public void showLuckyBagResult(LuckyBag luckyBag) {
        if (luckyBag == null) return;
        view.onLuckyBagOpened(luckyBag);
    }

    public void loadHotWords() {
        // The word list on the reused request object is cleared first, so an earlier list is not
        // sent back.
        this.fastWordList.setFast_words(null);
        configApi.fetchFastWords(this.fastWordList, "voice_room_hot_words", this.fastWordCallback);
    }

    /**
     * The words are replaced only by a non-empty list, but the stored protocol object is replaced
     * on any success.
     */
    public RequestDataCallback<FastWordListP> fastWordCallback = new RequestDataCallback<FastWordListP>(false, true, this) {
        public void dataCallback(FastWordListP fastWordListP) {
            view.requestDataFinish();
            if (!checkCallbackData(fastWordListP, false)) return;
            if (fastWordListP.isSuccess()) {
                if (fastWordListP.getFast_words() != null && fastWordListP.getFast_words().size() > 0) {
                    fastWords = fastWordListP.getFast_words();
                    view.onFastWordsLoaded();
                }
                fastWordList = fastWordListP;
            } else {
                view.showToast(fastWordListP.getError_reason());
            }
        }
    };


    /**
     * An index out of range, or a null list, gives null instead of an exception.
     */
    public FastWord getFastWordAt(int i) {
        try {
            return fastWords.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    public List<FastWord> getFastWords() {
        return fastWords;
    }

    public void sendInvite(int user_id) {
        // Progress opens before the request and closes in the callback before the data check.
        view.showProgress();
        lantaRenApi.invite(getLantaRenId(), user_id, new RequestDataCallback<BaseProtocol>(this) {
            public void dataCallback(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (!checkCallbackData(baseProtocol, false)) return;
                showToastMessage(baseProtocol.getError_reason());
            }
        });
    }

    public void sendBarrage(String content) {
        // The room id is sent as text together with the "text/normal" type; a success hands the
        // sent message to the view.
        lantaRenApi.sendBarrage(String.valueOf(
                 getLantaRenId()), "text/normal",
                content, new RequestDataCallback<BarrageMessage>() {
                    public void dataCallback(BarrageMessage barrageMessage) {
                        if (!checkCallbackData(barrageMessage, false))
                            return;
                        if (view == null) return;
                        if (barrageMessage.isSuccess()) {
                            view.onBarrageSent(barrageMessage);
                        } else {
                            view.showToast(barrageMessage.getError_reason());
                        }
                    }
                });
    }

    /**
     * With selected 0 the user is shown only if on a mic, and is then stored as currentUser with
     * the family attached. Any other value shows the user without changing currentUser.
     */
    public void loadUserInfo(int uid, int selected) {
        lantaRenApi.getUserInfo(getLantaRenId(), uid, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User userInfoP) {
                if (!checkCallbackData(userInfoP, true)) return;
                if (view == null) return;
                if (userInfoP.isSuccess()) {
                    if (selected == 0) {
                        if (isMicUser(userInfoP.getId())) {
                            currentUser = userInfoP;
                            currentUser.setFamily(getFamily());
                            view.showMicUserInfo(currentUser);
                        }
                    } else {
                        view.showUserInfo(userInfoP);
                    }
                } else {
                    showToastMessage(userInfoP.getError_reason());
                }
            }
        });
    }

    /**
     * Writes the current room id into the shared family object before attaching it, so the family
     * also changes for other readers; family must be non-null once currentUser is set.
     */
    public User getCurrentUserWithFamily() {
        if (currentUser != null) {
            family.setVoice_room_id(getLantaRenId());
            currentUser.setFamily(family);
        }
        return currentUser;
    }

    public void updateMemberRole(int role) {
        // Sends the role for the current room and toasts the server's reason after a valid
        // response.
        lantaRenApi.updateRole(getLantaRenId(), role, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, false)) return;
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public void blockUser(int uid) {
        lantaRenApi.block(getLantaRenId(), uid, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) return;
                showToastMessage(baseProtocol.getError_reason());
            }
        });
    }

    public void updateRoomMode(String type) {
        // On success the requested type, not a server value, is written into room info, and the
        // view gets the server's free-mic flag.
        lantaRenApi.setMicPattern(getLantaRenId(), type, new RequestDataCallback<LantaRen>() {
            @Override
            public void dataCallback(LantaRen lantaRenP) {
                if (!checkCallbackData(lantaRenP, false)) return;
                if (lantaRenP.isSuccess()) {
                    getRoomInfo().setUpper_mic_pattern(type);
                    view.onMicPatternChanged(lantaRenP.isMicFree());
                }
                view.showToast(lantaRenP.getError_reason());
            }
        });
    }

    /**
     * An id of 0 is ignored. Success with status 0 returns the state to initial, success with
     * another status leaves the state as it is, and any failure returns it to initial.
     */
    public void updateFightSetting(int fight_id, int status) {
        if (fight_id == 0) return;
        lantaRenApi.updateFight(fight_id, status, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, false)) return;
                if (baseProtocol.isSuccess()) {
                    if (status == 0) {
                        updateFightState(FightStatus.STATE_INIT);
                    }
                } else {
                    updateFightState(FightStatus.STATE_INIT);
                }
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public void setRoomManager(int id) {
        // The base callback handling runs before the data check, and a valid response toasts the
        // server's reason.
        lantaRenApi.setManager(getLantaRenId(), id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                if (!checkCallbackData(baseProtocol, false)) return;
                view.showToast(baseProtocol.getError_reason());
            }
        });

    }

    public void lockMic(int pos) {
        // Locks the given mic position in the current room and toasts the reason after a valid
        // response.
        lantaRenApi.lockMic(getLantaRenId(), pos, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, false)) return;
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public void leaveMic() {
        lantaRenApi.leaveMic(getLantaRenId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                if (!checkCallbackData(baseProtocol, false)) return;
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public void muteMember(int id) {
        lantaRenApi.mute(getLantaRenId(), id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                if (!checkCallbackData(baseProtocol, false)) return;
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public void setMemberTitle(int title) {
        lantaRenApi.setTitle(getLantaRenId(), title, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                if (!checkCallbackData(baseProtocol, false)) return;
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    /**
     * Only the first returned link is shown; an empty or missing list shows nothing.
     */
    public void shareRoom(String type, String id) {
        view.showProgress();
        ApiProvider.getRoomApi().fetchShareLinks("voice_room", type, id, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP shareLinkProtocol) {
                view.requestDataFinish();
                if (!checkCallbackData(shareLinkProtocol, true)) return;
                if (shareLinkProtocol.isSuccess()) {
                    if (shareLinkProtocol.getLinks() != null && shareLinkProtocol.getLinks().size() > 0)
                        view.showShareLink(shareLinkProtocol.getLinks().get(0));
                } else {
                    view.showToast(shareLinkProtocol.getError_reason());
                }
            }
        });
    }

    public void openLuckyBag(LuckyBag luckyBag) {
        // The callback's parameter hides the argument, so the result shown is the server's bag,
        // and only when there is no error.
        luckyBagApi.openLuckyBag(luckyBag.getId(), new RequestDataCallback<LuckyBag>() {
            @Override
            public void dataCallback(LuckyBag luckyBag) {
                if (!checkCallbackData(luckyBag, true)) return;
                if (luckyBag.isErrorNone()) {
                    showLuckyBagResult(luckyBag);
                }
                showToastMessage(luckyBag.getError_reason());
            }
        });
    }

    /**
     * Responds to a call (accept or reject).
     *
     * @param callID
     * @param response
     */
    public void respondToCall(String callID, String response) {
        // A rejection records the call id on the shared call presenter, if there is one, before
        // the request is sent.
        if (response.equals("reject")) {
            if (VideoChatDialog.callPresenter != null) {
                VideoChatDialog.callPresenter.setLastCloseCallId(callID);
            }
        }
        // On accept, callView is told before the server has answered.
        if (callView != null && response.equals("accept")) callView.onAcceptCall();
        MLog.r("response:" + response + " " + callID);
        ApiProvider.getCallApi().respondCall(callID, response, new RequestDataCallback<AgoraDialog>() {
            public void dataCallback(int tag, AgoraDialog agoraDialog) {
                MLog.r("response data callback  status=" + tag + " ;iview:" + (view != null));
                // A tag of -2 stops the callback before requestDataFinish, so the progress state
                // is left as it was.
                if (tag == -2) return;
                if (view == null) return;
                if (checkCallbackData(agoraDialog, true)) {
                    MLog.r("response code:" + agoraDialog.getError() + " " + agoraDialog.getError_reason());
                    // Only accept answers act on valid data: error 0 enters a call or a video
                    // dialog depending on isCall, and any other error toasts and hangs up.
                    if (response.equals("accept")) {
                        //请求成功
                        if (agoraDialog.getError() == 0) {
                            //接听成功后进入房间
                            if (agoraDialog.isCall()) {
                                if (callView != null) callView.enterCall(agoraDialog);
                            } else {
                                if (callView != null) callView.enterVideoDialog(agoraDialog);
                            }
                        } else {
                            view.showToast(agoraDialog.getError_reason());
                            //挂断，关闭连接
                            if (callView != null) callView.hangUp();
                        }
                    }

                } else if (agoraDialog == null) {
                    MLog.r("接听访问服务器失败:" + response);
                    if (response.equals("accept")) {

                        view.showToast(R.string.get_voice_dialog_accept_fail);
                    }
                    //挂断，关闭连接
                    if (callView != null) callView.hangUp();
                }
                view.requestDataFinish();
            }

        });
    }

    public void setCallView(HomeApi homeApi) {
        this.callView = homeApi;
    }

    public void setVisitorPattern(int pattern) {
        // On success the requested pattern is written into room info; the reason is toasted in all
        // valid cases.
        lantaRenApi.setVisitorPattern(getLantaRenId(), pattern, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, false)) return;
                if (baseProtocol.isSuccess()) {
                    getRoomInfo().setVisitor_pattern_status(pattern);
                }
                showToastMessage(baseProtocol.getError_reason());
            }
        });
    }

    public void setRoomNotice(String notice) {
        lantaRenApi.setNotice(getLantaRenId(), notice, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, false)) return;
                showToastMessage(baseProtocol.getError_reason());
            }
        });
    }

    /**
     * isTitle selects whether the notice goes to the title or to the content view.
     */
    public void loadRoomNotice(boolean isTitle) {
        lantaRenApi.getNotice(getLantaRenId(), new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room familyNotice) {
                if (!checkCallbackData(familyNotice, false)) return;
                if (isTitle) {
                    view.showNoticeTitle(familyNotice.getRoom_notice());
                } else {
                    view.showNoticeContent(familyNotice.getRoom_notice());
                }
            }
        });

    }

    /**
     * Needs family data; after the view has the room info, a fight id above 0 starts loadFight for
     * that fight and room.
     */
    public void loadFightInfo() {
        if (familyId < 1 || family == null) return;
        lantaRenApi.getFullRoomInfo(familyId, String.valueOf(family.getVoice_room_id()), FamilyLantaRenP.class, new RequestDataCallback<FamilyLantaRenP>() {
            public void dataCallback(FamilyLantaRenP familyLantaRenP) {
                if (!checkCallbackData(familyLantaRenP, false)) return;
                if (familyLantaRenP.isSuccess()) {
                    if (view == null) return;
                    view.onFightInfoLoaded(familyLantaRenP);
                    if (familyLantaRenP.getFight_id() > 0) {
                        loadFight(familyLantaRenP.getFight_id(), familyLantaRenP.getId());
                    }
                }
            }
        });
    }

    /**
     * Any int is stored as given, and the view is always informed, so view must be set when this
     * runs.
     */
    public void updateFightState(int state) {
        if (fightStatus == null)
            fightStatus = new FightStatus();
        fightStatus.setState(state);
        view.onFightStateChanged(state);
    }

    public LantaRenFight getCurrentFight() {
        return fight;
    }

    public boolean isFightActive() {
        // False until the first updateFightState creates fightStatus.
        return fightStatus != null && fightStatus.isFighting();
    }

    /**
     * Copies the SDK log to a per-room name and then empties the original. It does nothing while
     * currentRoomId is 0, or when the file is missing or empty.
     */
    public void renameAgoraLog() {
        if (currentRoomId == 0)
            return;
        String agroFileOldName = "agorasdk.log";
        // For room 1001 the copy is named "1001_full_lantaren_agorasdk.log" in the cache
        // directory.
        String agroFileName = currentRoomId + "_full_lantaren_agorasdk.log";
        String oldPath = FileUtil.getCachePath() + "/" + agroFileOldName;
        String roomPath = FileUtil.getCachePath() + "/" + agroFileName;
        MLog.i("voice_debug", oldPath + " 1");
        MLog.i("voice_debug", roomPath);
        File file = new File(oldPath);
        MLog.i("voice_debug", "exist " + file.exists());

        if (!file.exists())
            return;
        if (file.length() <= 0)
            return;

        try {
            // If the copy throws, the original log is left untouched and only the error is logged.
            FileUtil.copyFile(oldPath, roomPath);
            // A FileWriter opened without append truncates the file, so writing an empty string
            // leaves it at zero length.
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("voice_debug", "lantaRenId " + currentRoomId + ".log 重命名失败");
        }
    }

    public void sendRoomAction(String targetId, int type) {
        // Sends the target and type for the current room and toasts the server's reason after a
        // valid response.
        lantaRenApi.sendAction(targetId, getLantaRenId(), type, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                if (!checkCallbackData(baseProtocol, false)) return;
                view.showToast(baseProtocol.getError_reason());
            }
        });
    }

    public void kickFromMic(int targetId) {
        // Removes the target from the mic in the current room and toasts the reason after a valid
        // response.
        lantaRenApi.kickMic(getLantaRenId(), targetId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) return;
                showToastMessage(baseProtocol.getError_reason());
            }
        });
    }

    public final void showToastMessage(String content) {
        // Toasts go through the room context, so they do not depend on view being set.
        getRoomContext().showToast(content);
    }

    //load room chat history
    public void loadRoomChatHistory(int houseID) {
        // The history lands in the same buffer as pushed chats and reaches the view at the next
        // flush; it is dropped if no view is set when the response arrives.
        lantaRenApi.getRoomChats(String.valueOf(houseID), new RequestDataCallback<RoomChatListP>() {
            public void dataCallback(RoomChatListP roomChatListP) {
                if (!checkCallbackData(roomChatListP, true))
                    return;
                if (view == null)
                    return;
                if (roomChatListP.isSuccess()) {
                    synchronized (LantaRenPresenter.this) { roomChats.addAll(roomChatListP.getRoom_chats()); }
                } else {
                    view.showToast(roomChatListP.getError_reason());
                }
            }
        });
    }

    public LantaRen getLantaRen() {
        return lantaRen;
    }

    public void setLantaRen(LantaRen lantaRen) {
        this.lantaRen = lantaRen;
    }

    public boolean isPkFunctionUsed() {
        // Per-user flag with a default of false; markPkFunctionUsed sets it to true and nothing
        // shown sets it back.
        return SPManager.getInstance().getUserIdBoolean("voice_room_dialog_pk_function_used", false);
    }

    public void markPkFunctionUsed() {
        SPManager.getInstance().putUserIdBoolean("voice_room_dialog_pk_function_used", true);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public BaseView getRoomHost() {
        // Lets the base class reach the same view that receives the room callbacks.
        return this.view;
    }

    @Override
    public void onDestroy() {
        // While the room is minimized nothing is torn down: listeners, the tick timer and the
        // report thread keep running.
        if (!VoiceRoomManager.getInstance().isMinimized) {
            super.onDestroy();
            AppStateManager.getInstance().unregister(LantaRenPresenter.class);
            EventBus.getDefault().unregister(this);
            if (tickTimer != null) {
                // The timer is purged and then cancelled; the EventBus and AppStateManager
                // registrations are removed just before.
                tickTimer.purge();
                tickTimer.cancel();
            }
            stopReportThread();
        } else {
            MLog.i("voice_debug", "onDestroy iView==null " + (view == null));
        }
    }

    public void closeRoom() {
        if (this.view != null) {
            this.view.finishRoom();
        }
    }
    /**
     * Both fields are only stored and returned here through their setters and getters.
     */
    public LantaRen inviteRoom;
    public LantaRenView1 roomView;

    public void bindRoomView(LantaRenView1 roomView) {
        this.roomView = roomView;
    }

    /**
     * Delegates unchanged to loadUserInfo, so selected 0 limits the result to mic users.
     */
    public void setUserMicStatus(int userId, int selected) {
        loadUserInfo(userId, selected);
    }

    public void enterLantaRen() {
        enterFullLantaRen();
    }

    public void loadRoomStatus() {
        loadFamilyLantaRen();
    }

    public boolean getFullFlag(String key) {
        return isFullFlagEnabled(key);
    }

    /**
     * Delegates to setActiveFight without touching fightStatus.
     */
    public void setCurrentFight(LantaRenFight fight) {
        setActiveFight(fight);
    }

    public void loadFightInfo(int fightId, int roomId) {
        loadFight(fightId, roomId);
    }

    /**
     * Delegates to updateFightState, which also notifies the view.
     */
    public void setFightStatus(int state) {
        updateFightState(state);
    }

    public LantaRen getInviteRoom() {
        return inviteRoom;
    }

    public void setInviteRoom(LantaRen inviteRoom) {
        this.inviteRoom = inviteRoom;
    }

    public void respondToInvite(String type, int roomId, int inviterId, String response) {
        // Replies to the inviter through sendAction with the given room id instead of the current
        // one; "accept" becomes type 1 and any other response becomes 0.
        lantaRenApi.sendAction(String.valueOf(inviterId), roomId, TextUtils.equals(response, "accept") ? 1 : 0, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (!checkCallbackData(baseProtocol, true)) return;
                showToastMessage(baseProtocol.getError_reason());
            }
        });
    }
}
