package base;

import android.text.TextUtils;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;

import java.util.List;

import event.EventListener;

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
