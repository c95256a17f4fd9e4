/*
 * An abstract Android RelativeLayout that ties a voice room's seat data to an RTC channel and
 * turns engine status codes into seat callbacks. enterRoom first needs a plugin to load, and
 * re-runs itself from the load callback if it is not ready yet. Once loaded, it stores the
 * presenter and room data, lays out the seats with initSeats, and joins a channel built from the
 * room's channel number, its token and the local user id. Engine events arrive through the two
 * agoraStatus overloads; user and mic events look up a SeatUser with roomHolder.findSeatUser and
 * send it to the host, guest-mic or ordinary-mic callbacks. Room switching is a two-step
 * handshake: enterChannel stores the new config under "switchLantaRen" and leaves, and the leave
 * event loads that config and applies it.
 */
package com.app.voicehall.views;

import base.BasePresenter;

import base.BaseView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.api.BaseApiProvider;
import app.engine.ChannelConfig;
import app.engine.EngineListener;
import app.engine.EventData;
import app.video.VideoWorkerManager;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AuctionInfo;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.plugin.PluginB;
import com.app.util.MLog;

import plugin.PluginRegistry;

import roomview.AuctionViewDefaults;
import roomview.SeatStatusView;
import roomview.SeatViewDefaults;
import roomview.VoiceRoomView;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class VoiceHallBaseView extends RelativeLayout implements VoiceRoomView, SeatStatusView, EngineListener {

    /**
     * Assigned in enterRoom. enterChannel and several agoraStatus branches dereference it without
     * a null check, so it must be set before a channel is joined.
     */
    public BasePresenter roomHolder;
    /**
     * Volatile because engine callbacks may read it on another thread. It makes leaveChannel run
     * once, and joinChannel resets it so the next leave works again.
     */
    public volatile boolean channelLeft = false;

    public VoiceHallBaseView(Context context) {
        super(context);
    }

    @Override
    public final void onSeatJoined(final SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        if (seatUser.isHostSeat()) {
            onHostJoined(seatUser);
        } else if (seatUser.isGuestMics()) {
            onGuestMicJoined(seatUser);
        } else {
            onMicUserJoined(seatUser);
        }
    }


    @Override
    public final void onSeatUserRemoved(SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        onSeatReleased(seatUser);
    }

    /**
     * Synchronized so overlapping joins cannot interleave the listener registration with
     * enterChannel. It registers this view as the engine listener under the app's Agora id before
     * passing the config to enterChannel.
     */
    public final synchronized void joinChannel(ChannelConfig channelConfig) {
        channelLeft = false;
        VideoWorkerManager.getInstance().joinInternal(RuntimeData.getInstance().getAppConfig().agoraId, 1, 2, this);
        enterChannel(channelConfig);
    }

    /**
     * Three outcomes: with a running engine and a switch in progress, the config is parked and the
     * channel left. With no engine yet, the config is applied at once. With a running engine and
     * no switch, the config is neither saved nor applied.
     */
    public void enterChannel(ChannelConfig channelConfig) {
        if (channelConfig == null)
            return;
        // Cleared so the engine treats the config as a fresh join, including a config reused from
        // an earlier join.
        channelConfig.joined = false;
        // While switching rooms on a running engine, park the config and leave; the join follows on the leave event
        if (VideoWorkerManager.getInstance().isEngineCreated() && roomHolder.switchingRoom) {
            BaseApiProvider.getCoreApi().saveValue("switchLantaRen", channelConfig);
            VideoWorkerManager.getInstance().leave();
        } else if (!VideoWorkerManager.getInstance().isEngineCreated() || roomHolder.switchingRoom) {
            VideoWorkerManager.getInstance().initConfig(channelConfig);
            VideoWorkerManager.getInstance().setChannelConfig(channelConfig);
        }
    }

    @Override
    public final void onSeatUserOffline(SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        if (seatUser.isHostSeat()) {
            onHostLeft(seatUser);
        } else if (seatUser.isGuestMics()) {
            onGuestMicLeft(seatUser);
        } else {
            onEmptySeat(seatUser);
        }
    }

    /**
     * Builds a fresh audio-only config from the current room data on every call, so a token
     * updated in the room data is picked up by a rejoin.
     */
    public final void joinAgoraChannel() {
        if (roomHolder == null || roomHolder.getRoomData() == null) {
            return;
        }
        LantaRenBaseP baseRoomEndonw = roomHolder.getRoomData();
        ChannelConfig channelConfig = new ChannelConfig();
        channelConfig.channelName = baseRoomEndonw.getChannel_no();
        // Integer.parseInt throws NumberFormatException when the stored user id is not a plain
        // decimal int, and the join never happens.
        channelConfig.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        channelConfig.priority = 2;
        channelConfig.mediaType = "audio";
        channelConfig.token = baseRoomEndonw.getToken();
        joinChannel(channelConfig);
    }

    @Override
    public void agoraStatus(int status, int uid, String reason) {
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + reason);
        switch (status) {
            case -1:
                // The error is always logged, but shown as a toast only in debug builds.
                String netError = "声网出错了:" + status + " reason:" + reason;
                if (MLog.debug) {
                    showToast(netError);
                }
                MLog.r(netError);
                break;
            case 1:
                MLog.r("我加入中");
                break;
            case 2:
                MLog.r("我已加入");
                VideoWorkerManager.getInstance().setMode(3);
                break;
            // Both codes count as leaving the channel and share the switch handling below.
            case 32:
            case 35:
                MLog.r("我离开了频道");
                // 切换频道
                Object channelConfigO = BaseApiProvider.getCoreApi().loadStoredObject("switchLantaRen", true);
                // With no stored config this was an ordinary leave, and nothing is rejoined.
                if (roomHolder != null && channelConfigO != null) {
                    ChannelConfig channelConfig = (ChannelConfig) channelConfigO;
                    // switchingRoom is cleared and the config applied directly; enterChannel would
                    // park the config and leave again, looping on every leave event.
                    if (roomHolder.switchingRoom) {
                        MLog.d("voice_room", "切换频道 switchLantaRen ");
                        roomHolder.switchingRoom = false;
                        channelConfig.joined = false;
                        VideoWorkerManager.getInstance().initConfig(channelConfig);
                        VideoWorkerManager.getInstance().setChannelConfig(channelConfig);
                    }
                }
                break;
            case 3:
                MLog.r("有用户加入 uid " + uid);
                // Join and offline events resolve the engine uid to a seat; a uid with no seat
                // yields null, which the dispatchers ignore.
                onSeatJoined(roomHolder.findSeatUser(uid));
                break;
            case 4:
                MLog.r("有用户加入离线 uid " + uid);
                onSeatUserOffline(roomHolder.findSeatUser(uid));
                break;
            case 51:
                MLog.r("上麦成功 uid " + uid);
                onSeatJoined(roomHolder.findSeatUser(uid));
                break;
            case 52:
                MLog.r("下麦成功 uid " + uid);
                onSeatUserOffline(roomHolder.findSeatUser(uid));
                break;
            case 5:
                MLog.r("对方静音 uid: " + uid);
                break;
            case 6:
                MLog.r("对方取消静音 uid: " + uid);
                break;
            // 12 已连
            case 12:
                MLog.r("已连");
                break;
            // 13重连
            case 13:
                MLog.r("重连");
                roomHolder.showTip("当前网络环境差,正在重连～");
                break;
            // 14 连接失败
            case 14:
                MLog.r("连接失败");
                roomHolder.showTip("连接失败，请退出重试");
                break;
            case 15:
                MLog.r("操作失败");
                break;
            case 28:
                // A reason of "1" means muted and sets mic_status 0; any other reason sets 1. For
                // example, reason "0" gives mic_status 1.
                boolean mute = TextUtils.equals("1", reason);
                MLog.r((mute ? "本地静音 " : "本地取消静音 ") + " uid: " + uid);
                // Uses the local user's id, not the uid argument, because the event concerns the
                // local microphone.
                int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
                SeatUser seatUser = roomHolder.findSeatUser(userId);
                if (seatUser != null) {
                    seatUser.setMic_status(mute ? 0 : 1);
                    // Going back through onSeatJoined makes the view redraw the local seat with
                    // the new mic status.
                    onSeatJoined(seatUser);
                }
                break;
            case 29:
                MLog.r("警告:" + status + " reason:" + reason + " uid:" + uid);
                break;
            case 30:
                MLog.r("加入频道警告:" + reason);
                break;
            // 22 对方关闭摄像头
            case 22:
                MLog.r("对方关闭摄像头");
                break;
            // 23 对方打开摄像头
            case 23:
                MLog.r("对方打开摄像头");
                break;
            case 50:
                MLog.i("lantaren", "AGORA_REMOTE_VIDEO_FIRST_DECODE ");
                break;
            case 54:
                MLog.i("lantaren", "AGORA_RELAY_STATE_FAILURE ");
                // Both the relay-failure state and the relay error event report failure through
                // the same hook.
                onRelayFailed();
                break;
            case 55:
                MLog.i("lantaren", "AGORA_RELAY_EVENT_ERROR ");
                onRelayFailed();
                break;
            case 57:
                MLog.i("lantaren", "AGORA_RELAY_STATE_SUCCESS ");
                onRelaySuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Draws every seat from the stored room data. A user_id above 0 marks a seat as taken; 0 or
     * below shows it as free. For example, a mic with user_id 0 goes to onEmptySeat.
     */
    public final void initSeats() {
        MLog.d("shizhe", "initData ");

        if (roomHolder == null || roomHolder.getRoomData() == null) {
            return;
        }
        LantaRenBaseP entity = roomHolder.getRoomData();
        if (entity == null)
            return;
        // 房主
        if (entity.getHost() != null) {
            MLog.d("shizhe", "initData getHost" + entity.getHost());
            if (entity.getHost().getUser_id() > 0) {
                onHostJoined(entity.getHost());
            } else {
                onHostLeft(entity.getHost());
            }
        }
        //嘉宾麦
        if (entity.getGuest_mics() != null) {
            MLog.d("shizhe", "initData getGuest_mics" + entity.getGuest_mics());
            if (entity.getGuest_mics().getUser_id() > 0) {
                onGuestMicJoined(entity.getGuest_mics());
            } else {
                onGuestMicLeft(entity.getGuest_mics());
            }
        }

        if (entity.getMics() != null) {
            // Each ordinary mic is handled on its own, so one room can hold a mix of taken and
            // empty seats.
            for (SeatUser seat : entity.getMics()) {
                MLog.d("shizhe", "initData " + seat);
                if (seat.getUser_id() > 0) {
                    onMicUserJoined(seat);
                } else {
                    onEmptySeat(seat);
                }
            }
        }
    }

    /**
     * Subclasses must render the host seat; this is called both from initSeats and from live join
     * events.
     */
    public abstract void onHostJoined(SeatUser seatUser);


    /**
     * The guest-mic hooks default to doing nothing, for layouts without a guest seat.
     */
    public void onGuestMicLeft(SeatUser seatUser) {

    }

    public void onGuestMicJoined(SeatUser seatUser) {

    }

    /**
     * Called only from onSeatUserRemoved.
     */
    public void onSeatReleased(SeatUser seatUser) {

    }

    public abstract void onHostLeft(SeatUser seatUser);

    public abstract void onMicUserJoined(final SeatUser user);

    public abstract void onEmptySeat(SeatUser user);

    /**
     * Rebuilds the config from the room data, so this only works while a room is entered.
     */
    public void rejoinChannel() {
        joinAgoraChannel();
    }

    /**
     * The order is leave, detach the listener, then release the engine. The flag is set last, so
     * later calls do nothing until joinChannel resets it.
     */
    public final void leaveChannel() {
        if (channelLeft)
            return;
        VideoWorkerManager.getInstance().leave();
        VideoWorkerManager.getInstance().addListener(null);
        VideoWorkerManager.getInstance().release();
        channelLeft = true;
    }

    /**
     * loadPlugin returning true means the plugin is ready. Otherwise a progress indicator is
     * shown, and the callback re-enters this method once a non-null plugin arrives.
     */
    public void enterRoom(final BasePresenter holder, LantaRenBaseP roomEntity) {
        // Final copies let the anonymous callback capture the arguments.
        final LantaRenBaseP tempRoomEntity = roomEntity;
        final BasePresenter baseRoomHolder = holder;
        PluginRegistry pluginManager = PluginRegistry.getInstance();
        if (pluginManager.loadPlugin(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB object) {
                if (null != object) {
                    enterRoom(baseRoomHolder, tempRoomEntity);
                }
            }
        })) {
            hideProgress();
            // roomHolder and its room data must be set before initSeats and joinAgoraChannel,
            // because both read them and return early when they are missing.
            roomHolder = holder;
            roomHolder.setRoomData(roomEntity);
            onRoomLoaded();
            onRoomBound(roomHolder);
            initSeats();
            joinAgoraChannel();
            onEnterComplete();
        } else {
            showProgress();
            MLog.w("VoiceHallBaseView", "你的语音房插件加载失败了！！！！！！！！！");
        }
    }


    /**
     * Clearing the room data makes a later initSeats or joinAgoraChannel return early until
     * enterRoom runs again.
     */
    public void exitRoom() {
        leaveChannel();
        if (roomHolder != null) {
            roomHolder.setRoomData(null);
        }
    }


    public abstract void onRoomLoaded();

    public void onRoomBound(BasePresenter holder) {

    }

    public void onEnterComplete() {

    }

    /**
     * initSeats runs straight after the refresh request and reads whatever room data the presenter
     * holds at that moment; it returns early when roomHolder is null.
     */
    public void refreshRoom() {
        MLog.d("shizhe", "initData ");
        if (roomHolder != null) {
            roomHolder.refreshRoomData();
        }
        initSeats();
    }

    public void onRelayFailed() {

    }

    public void onRelaySuccess() {

    }

    @Override
    public void onDetached() {

    }

    /**
     * Called only with true, from the volume indication. seatUser may be null when the uid has no
     * seat or the lookup throws.
     */
    public abstract void onSpeakingChanged(SeatUser seatUser, boolean isSpeaking);

    /**
     * Constructor used when the view is inflated from layout XML.
     */
    public VoiceHallBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void agoraStatus(int status, int uid, String reason, EventData data) {
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + reason);
        switch (status) {
            //声道发送音量
            case 53:
                IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfo = (IRtcEngineEventHandler.AudioVolumeInfo[]) data.payload;
                int first = data.code;
                MLog.d("agora:", "agoraStatus AGORA_AUDIO_VOLUME_INDICATION " + audioVolumeInfo.length + "; " + first);
                for (IRtcEngineEventHandler.AudioVolumeInfo audioInfo : audioVolumeInfo) {
                    if (first > 0) {
                        MLog.d("agora:", "agoraStatus AGORA_AUDIO_VOLUME_INDICATION " + audioInfo.uid + "; " + first);
                        SeatUser seatUser = null;
                        try {
                            // In this volume report a uid of 0 stands for the local user, so it is
                            // replaced with the local user id before the seat lookup.
                            int uid1 = audioInfo.uid == 0 ? Integer.parseInt(RuntimeData.getInstance().getUserId()) : audioInfo.uid;
                            seatUser = roomHolder.findSeatUser(uid1);
                        } catch (Exception e) {
                            // A failed lookup is logged and still reported, with a null seat.
                            MLog.e("VoiceHallBaseView" + e.getMessage());
                        }
                        onSpeakingChanged(seatUser, true);
                    }
                }
                break;
            default:

        }
    }

    @Override
    public void onRoomEvent(int code) {
        // The seat and auction interface methods forward to static default helpers, passing this
        // view so the helpers can act on it.
        SeatViewDefaults.onRoomEvent(this, code);
    }

    @Override
    public void onAuctionInfo(AuctionInfo info) {
        AuctionViewDefaults.onAuctionInfo(this, info);
    }

    @Override
    public void onStateChanged(boolean enabled) {
        SeatViewDefaults.onStateChanged(this, enabled);
    }

    @Override
    public void onSeatUserStatus(SeatUserStatus status) {
        SeatViewDefaults.onSeatUserStatus(this, status);
    }

    @Override
    public void onAuctionChanged(AuctionInfo info) {
        AuctionViewDefaults.onAuctionChanged(this, info);
    }

    @Override
    public void onAuctionReset() {
        AuctionViewDefaults.onAuctionReset(this);
    }

    @Override
    public int resolveIndex(int index) {
        return AuctionViewDefaults.resolveIndex(this, index);
    }

    @Override
    public void onLantaRenChanged(LantaRen room) {
        AuctionViewDefaults.onLantaRenChanged(this, room);
    }

    @Override
    public void hideProgress() {
        // The progress, network and toast methods forward to static BaseView helpers in the same
        // way.
        BaseView.hideProgress(this);
    }

    @Override
    public void netUnable() {
        BaseView.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        BaseView.netUnablePrompt(this);
    }

    @Override
    public void requestDataFail(String message) {
        BaseView.requestDataFail(this, message);
    }

    @Override
    public void requestDataFinish() {
        BaseView.requestDataFinish(this);
    }

    @Override
    public void showProgress() {
        BaseView.showProgress(this);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean touchOutside) {
        BaseView.showProgress(this, resId, cancelable, touchOutside);
    }

    @Override
    public void showToast(int resId) {
        BaseView.showToast(this, resId);
    }

    @Override
    public void showToast(String message) {
        BaseView.showToast(this, message);
    }

    @Override
    public void startRequestData() {
        BaseView.startRequestData(this);
    }

}
