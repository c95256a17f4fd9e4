package base;

import android.text.TextUtils;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.api2.RouterBaseActivity;
import app.video.VideoWorkerManager;
import com.app.model.protocol.bean.SeatUserStatus;
import event.EventListener;
import roomview.ChatView;

/**
 * Presenter of a voice room: holds the room data the seats are drawn from and the room's view.
 */
public abstract class BasePresenter extends BaseProtocolPresenter implements EventListener {

    /**
     * Set while the engine leaves one channel to join the next.
     */
    public boolean switchingRoom = false;

    public LantaRenBaseP roomInfo;

    public abstract BaseView getRoomHost();

    @Override
    public BaseView getBaseView() {
        return getRoomHost();
    }

    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        return handleProtocolResult(protocol, showToast);
    }

    public LantaRenBaseP getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(LantaRenBaseP roomInfo) {
        this.roomInfo = roomInfo;
    }

    public LantaRenBaseP getRoomData() {
        return getRoomInfo();
    }

    public void setRoomData(LantaRenBaseP roomData) {
        setRoomInfo(roomData);
    }

    /**
     * -1 while no room is held.
     */
    public int getLantaRenId() {
        LantaRenBaseP room = getRoomInfo();
        return room == null ? -1 : room.getId();
    }

    public User getLoginUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    /**
     * The host seat, the guest mic and the mic seats are searched in that order.
     */
    public SeatUser findSeatUser(int userId) {
        LantaRenBaseP room = getRoomInfo();
        if (room == null) {
            return null;
        }
        if (room.getHost() != null && room.getHost().getUser_id() == userId) {
            return room.getHost();
        }
        if (room.getGuest_mics() != null && room.getGuest_mics().getUser_id() == userId) {
            return room.getGuest_mics();
        }
        List<SeatUser> mics = room.getMics();
        if (mics != null) {
            for (SeatUser seatUser : mics) {
                if (seatUser != null && seatUser.getUser_id() == userId) {
                    return seatUser;
                }
            }
        }
        return null;
    }

    public boolean isOnMic() {
        String userId = BaseRuntimeData.getInstance().getUserId();
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            return false;
        }
        return findSeatUser(Integer.parseInt(userId)) != null;
    }

    public void showTip(String tip) {
        BaseView view = getRoomHost();
        if (view != null) {
            view.showToast(tip);
        }
    }

    /**
     * Loads the held room again and keeps the answer in place of the old data.
     */
    public void refreshRoomData() {
        LantaRenBaseP room = getRoomInfo();
        if (room == null || getLantaRenId() < 0) {
            return;
        }
        ApiProvider.getBadgeApi().getFamilyLantaRen(getLantaRenId(), room.getClass(), new RequestDataCallback<LantaRenBaseP>(this) {
            @Override
            public void dataCallback(LantaRenBaseP protocol) {
                if (checkCallbackData(protocol, false) && protocol.isSuccess()) {
                    setRoomInfo(protocol);
                }
            }
        });
    }

    /**
     * Entry goes ahead even while a call holds the audio engine.
     */
    public boolean forceEnter = false;

    /**
     * The user's own seat: 0 off the mic, 1 waiting for an application, 2 on the mic.
     */
    public SeatUserStatus seatStatus = new SeatUserStatus();

    public ChatView seatStatusView;

    /**
     * The seat asked for and not yet answered, -1 when none.
     */
    public int pendingSeat = -1;

    public RouterBaseActivity getRoomContext() {
        return getRouter();
    }

    public RouterBaseActivity getGiftView() {
        return getRouter();
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    public int getCurrentRoomId() {
        return getLantaRenId();
    }

    public boolean isMicUser(int userId) {
        return findSeatUser(userId) != null;
    }

    public boolean isMicMember(int userId) {
        return isMicUser(userId);
    }

    public SeatUser getSelfSeat() {
        User user = getLoginUser();
        return user == null ? null : findSeatUser(user.getId());
    }

    public SeatUser getReportCounter() {
        return getSelfSeat();
    }

    public boolean isSeatFree() {
        return !isOnMic();
    }

    /**
     * Follows the room's seats: on a seat is status 2; leaving one goes back to 0.
     */
    public SeatUserStatus getSeatUserStatus() {
        if (isOnMic()) {
            seatStatus.updateStatus(2);
        } else if (seatStatus.getStatus() == 2) {
            seatStatus.updateStatus(0);
        }
        return seatStatus;
    }

    public SeatUserStatus getSeatStatus() {
        return getSeatUserStatus();
    }

    public void setSeatStatus(int status) {
        seatStatus.updateStatus(status);
        if (seatStatusView != null) {
            seatStatusView.updateSeatStatus(seatStatus);
        }
    }

    public boolean isApplying() {
        return seatStatus.getStatus() == 1;
    }

    public boolean isWaitingForMic() {
        return isApplying();
    }

    /**
     * Everyone takes a seat at once in a free-mic room; elsewhere a seat is applied for.
     */
    public boolean canManageSeat() {
        LantaRenBaseP room = getRoomInfo();
        return room instanceof FamilyLantaRenP && ((FamilyLantaRenP) room).isMicFree();
    }

    /**
     * Clicks on a taken seat open that user's card as a mic user.
     */
    public int getSeatClickExtra() {
        return 0;
    }

    /**
     * Asks for a seat by its number. The server seats the user, or keeps the request as an
     * application for the room's managers when the room is not free-mic.
     */
    public void operateSeat(int position) {
        if (getLantaRenId() < 0) {
            return;
        }
        pendingSeat = position;
        ApiProvider.getBadgeApi().requestSeatInfo(getLantaRenId(), position, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                pendingSeat = -1;
                if (!checkCallbackData(protocol, true)) {
                    return;
                }
                if (protocol.isErrorNone()) {
                    setSeatStatus(isOnMic() ? 2 : 1);
                }
                showTip(protocol.getError_reason());
            }
        });
    }

    public void upMic(int position) {
        operateSeat(position);
    }

    public void applySeat(int amount) {
        operateSeat(0);
    }

    /**
     * Leaves the seat the user is on.
     */
    public void resetReport() {
        if (getLantaRenId() < 0) {
            return;
        }
        ApiProvider.getBadgeApi().leaveMic(getLantaRenId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (checkCallbackData(protocol, true)) {
                    showTip(protocol.getError_reason());
                }
            }
        });
    }

    public void clearPending() {
        pendingSeat = -1;
    }

    /**
     * Brings the user's own seat status back in line with the room's seats.
     */
    public void refreshState() {
        setSeatStatus(getSeatUserStatus().getStatus());
    }

    public SeatUser getSeat() {
        return getSelfSeat();
    }

    public void bindSettingView(ChatView view) {
        seatStatusView = view;
    }

    /**
     * The room screen's loading state: 0 while the room is being entered.
     */
    public int loadStatus = -1;

    public void setLoadStatus(int status) {
        loadStatus = status;
    }

    public void cancelLoading() {
        loadStatus = -1;
        BaseView view = getRoomHost();
        if (view != null) {
            view.requestDataFinish();
        }
    }

    public BasePresenter getMainApi() {
        return this;
    }

    public RouterBaseActivity getWebApi() {
        return getRouter();
    }

    /**
     * True while the user's own mic is closed, and while the room's sound is off.
     */
    public boolean micMuted = false;
    public boolean silentMode = false;

    public void setMicOpen(boolean muted) {
        micMuted = muted;
        VideoWorkerManager.getInstance().muteLocalAudio(muted);
    }

    public void setSilent(boolean silent) {
        silentMode = silent;
    }

    /**
     * Opens the user's own mic on the seat.
     */
    public void requestMicUp(RequestDataCallback<BaseProtocol> callback) {
        User user = getLoginUser();
        SeatUser seat = getSelfSeat();
        if (user == null || seat == null) {
            return;
        }
        ApiProvider.getBadgeApi().updateSeatStatus(getLantaRenId(), user.getId(), seat.getNumber(), 1, callback);
    }

    /**
     * Closes the user's own mic on the seat.
     */
    public void requestMicDown(RequestDataCallback<BaseProtocol> callback) {
        User user = getLoginUser();
        if (user == null) {
            return;
        }
        ApiProvider.getBadgeApi().requestRoomMute(getLantaRenId(), user.getId(), callback);
    }

    public void onRegisterEvents() {
    }

    @Override
    public void onEvent(String tag, List data) {
    }

    public void onPause() {
    }

    /**
     * Back in front, the room takes its pushes again.
     */
    public void onResume() {
        onRegisterEvents();
    }
}
