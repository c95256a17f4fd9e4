package com.module.voiceroom.newviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.model.protocol.bean.AuctionInfo;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.SeatUser;
import com.module.lantaren.views.LantaRenView;
import com.module.lantaren.views.VoiceMicSeatView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.BaseApiProvider;
import app.engine.ChannelConfig;
import app.lantaren.presenter.LantaRenPresenter;
import app.video.VideoWorkerManager;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import event.AppStateManager;
import room.VoiceRoomManager;
import event.EventListener;

/**
 * The mic seats of a voice room, one VoiceMicSeatView per seat in rows of four. Seats follow the
 * room's seat list, and the room's upper_mic, lower_mic and mic_status pushes move users on and
 * off them.
 */
public class LantaRenView1 extends LinearLayout implements EventListener {
    private static final int PER_ROW = 4;
    private static final int DEFAULT_SEATS = 8;

    public interface Callback {
        void onPkEnter();

        void onSeatsReady();

        void onSeatClick(int i, SeatUser seatUser);

        void onSeatChanged(int i, SeatUser seatUser);

        void onRoomChanged(LantaRen lantaRen);

        void onEnterFailed();

        void onSeatLongClick(int i, SeatUser seatUser);
    }

    private final List<VoiceMicSeatView> seats = new ArrayList<>();
    private final Map<Integer, SeatUser> seatMap = new LinkedHashMap<>();
    private Callback callback;
    private LantaRenPresenter presenter;
    private FamilyLantaRenP room;
    private String roomMode;
    private AuctionInfo auctionInfo;

    private final LantaRenView.SeatCallback seatCallback = new LantaRenView.SeatCallback() {
        @Override
        public void onSeatUserClick(int extra, SeatUser seatUser) {
            if (callback != null) {
                callback.onSeatClick(extra, seatUser);
            }
        }

        @Override
        public void onWaitingSeatClick() {
            if (presenter != null) {
                presenter.showTip("正在等待上麦审核");
            }
        }
    };

    public LantaRenView1(Context context) {
        this(context, null);
    }

    public LantaRenView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Joins the room's audio channel on the call engine, as the voice hall's base view does when a
     * room is entered (music mixing and the mic go through it); an engine already in a channel (a
     * minimised room opened again) stays there.
     */
    private void joinAudioChannel(FamilyLantaRenP room) {
        if (VideoWorkerManager.getInstance().isEngineCreated()) {
            return;
        }
        ChannelConfig config = new ChannelConfig();
        config.channelName = room.getChannel_no();
        config.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        config.priority = 2;
        config.mediaType = "audio";
        config.token = room.getToken();
        VideoWorkerManager.getInstance().joinInternal(RuntimeData.getInstance().getAppConfig().agoraId, 1, 2, null);
        VideoWorkerManager.getInstance().initConfig(config);
        VideoWorkerManager.getInstance().setChannelConfig(config);
    }

    /**
     * The screen closing leaves the channel, unless the room is minimised (its presenter kept for
     * the screen that opens it again; leaving the kept room later leaves the channel).
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppStateManager.getInstance().unregister(LantaRenView1.class);
        if (room != null && BaseApiProvider.getCoreApi().loadStoredObject("voice_room_presenter", false) == null) {
            VoiceRoomManager.getInstance().leaveAudioChannel();
        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setRoomInfo(Context context, FamilyLantaRenP room) {
        this.room = room;
        if (room != null) {
            roomMode = room.getMode();
        }
    }

    /**
     * Builds the seats for the room and starts following its seat pushes.
     */
    public void initRoom(LantaRenPresenter presenter, FamilyLantaRenP room) {
        this.presenter = presenter;
        this.room = room;
        removeAllViews();
        seats.clear();
        int count = room.getMics() != null && room.getMics().size() > 0 ? room.getMics().size() : DEFAULT_SEATS;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            VoiceMicSeatView seat = new VoiceMicSeatView(getContext());
            row.addView(seat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            seat.init(i + 1, presenter);
            seat.setCallBack(seatCallback);
            seats.add(seat);
        }
        setFamilyInfo(room);
        joinAudioChannel(room);
        if (presenter.isOnMic()) {
            VideoWorkerManager.getInstance().setBroadcaster();
        }
        AppStateManager.getInstance().register(LantaRenView1.class, "full_voice_room_v1", false, this);
        if (callback != null) {
            callback.onSeatsReady();
        }
    }

    /**
     * Draws every seat from the room's seat list; a seat without a user is empty.
     */
    public void setFamilyInfo(FamilyLantaRenP room) {
        if (room == null) {
            return;
        }
        this.room = room;
        seatMap.clear();
        List<SeatUser> mics = room.getMics();
        for (int i = 0; i < seats.size(); i++) {
            SeatUser user = mics != null && i < mics.size() ? mics.get(i) : null;
            bindSeat(i, user != null && user.getUser_id() > 0 ? user : null);
        }
    }

    private void bindSeat(int index, SeatUser user) {
        if (index < 0 || index >= seats.size()) {
            return;
        }
        VoiceMicSeatView seat = seats.get(index);
        if (user == null) {
            seat.resetSeatInfo();
            seatMap.remove(index + 1);
        } else {
            seat.bindSeatUser(user);
            seatMap.put(index + 1, user);
        }
        if (callback != null) {
            callback.onSeatChanged(index, user);
        }
    }

    /**
     * The room as the presenter holds it now; it replaces its copy when it loads the room again.
     */
    private FamilyLantaRenP currentRoom() {
        if (presenter != null && presenter.getRoomInfo() != null) {
            room = presenter.getRoomInfo();
        }
        return room;
    }

    @Override
    public void onEvent(String event, List data) {
        if (currentRoom() == null) {
            return;
        }
        for (Object item : data) {
            LantaRen lantaRen = (LantaRen) item;
            if (lantaRen == null || lantaRen.getId() != room.getId()) {
                continue;
            }
            if (lantaRen.isUpperMic() || lantaRen.isLowerMic() || lantaRen.isChangeMicStatus() || lantaRen.isMicScore()) {
                applySeatPush(lantaRen);
            }
            if (lantaRen.isAuthRemind() && presenter != null && presenter.seatStatusView != null) {
                room.setAuth_num(lantaRen.getNum());
                presenter.seatStatusView.updateAuthNum(lantaRen.getNum());
            }
        }
    }

    /**
     * Keeps the room's seat list in step with a push, so the presenter's seat checks see it too.
     */
    private void applySeatPush(LantaRen push) {
        List<SeatUser> mics = room.getMics();
        if (mics == null) {
            mics = new ArrayList<>();
            room.setMics(mics);
        }
        while (mics.size() < seats.size()) {
            mics.add(new SeatUser());
        }
        if (push.isLowerMic()) {
            for (int i = 0; i < mics.size(); i++) {
                if (mics.get(i).getUser_id() == push.getUser_id()) {
                    mics.set(i, new SeatUser());
                    bindSeat(i, null);
                }
            }
        } else if (push.isChangeMicStatus()) {
            for (int i = 0; i < mics.size(); i++) {
                if (mics.get(i).getUser_id() == push.getUser_id()) {
                    mics.get(i).setMic_status(push.getMic_status());
                    bindSeat(i, mics.get(i));
                }
            }
        } else if (push.isMicScore()) {
            for (int i = 0; i < mics.size(); i++) {
                if (mics.get(i).getUser_id() == push.getUser_id()) {
                    mics.get(i).setScore_text(push.getScore_text());
                    bindSeat(i, mics.get(i));
                }
            }
        } else {
            int index = push.getNumber() - 1;
            if (index < 0 || index >= mics.size()) {
                return;
            }
            SeatUser user = new SeatUser();
            user.setUser_id(push.getUser_id());
            user.setNickname(push.getNickname());
            user.setAvatar_url(push.getAvatar_url());
            user.setSex(push.getSex());
            user.setMic_status(push.getMic_status());
            user.setScore_text(push.getScore_text());
            mics.set(index, user);
            bindSeat(index, user);
        }
        if (presenter != null) {
            presenter.setSeatStatus(presenter.getSeatUserStatus().getStatus());
            followOwnSeat(push);
        }
    }

    /**
     * The user's own seat decides the engine's role: on a seat the user speaks (unless the seat's
     * mic is closed), off it the user only listens.
     */
    private void followOwnSeat(LantaRen push) {
        if (presenter.getLoginUser() == null || push.getUser_id() != presenter.getLoginUser().getId()) {
            return;
        }
        if (push.isUpperMic()) {
            VideoWorkerManager.getInstance().setBroadcaster();
            presenter.setMicOpen(push.getMic_status() != 1);
        } else if (push.isLowerMic()) {
            VideoWorkerManager.getInstance().setAudience();
        } else if (push.isChangeMicStatus()) {
            presenter.setMicOpen(push.getMic_status() != 1);
        }
    }

    @Override
    public void onStatus(int status) {
    }

    public Map<Integer, SeatUser> getSeatMap() {
        return seatMap;
    }

    public SeatUser getGuestUser() {
        return room == null ? null : room.getGuest_mics();
    }

    /**
     * True when the user owns the room (role 3) or holds its host seat.
     */
    public boolean isHostRoom() {
        if (presenter == null || room == null) {
            return false;
        }
        if (room.getRole() == 3) {
            return true;
        }
        return room.getHost() != null && presenter.getLoginUser() != null && room.getHost().getUser_id() == presenter.getLoginUser().getId();
    }

    public void setRoomMode(String mode) {
        if (!TextUtils.isEmpty(mode)) {
            roomMode = mode;
        }
    }

    public void setAuctionInfo(AuctionInfo auctionInfo) {
        this.auctionInfo = auctionInfo;
    }

    public void refreshAuction(AuctionInfo auctionInfo) {
        setAuctionInfo(auctionInfo);
    }

    public void clearSeatStatus() {
        for (VoiceMicSeatView seat : seats) {
            seat.stopMicStatus();
            seat.stopWave();
        }
    }

    public void clearSeats() {
        for (int i = 0; i < seats.size(); i++) {
            if (!seatMap.containsKey(i + 1)) {
                seats.get(i).resetSeatInfo();
            }
        }
    }
}
