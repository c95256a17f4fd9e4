/*
 * Callbacks for the mic-seat screen: seat users joining, being removed or going offline, a room
 * event code, an on/off state and a seat status.
 */
package roomview;

import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;

/**
 * The mic seats of a voice room.
 */
public interface SeatStatusView {

    void onSeatJoined(SeatUser seatUser);

    void onSeatUserRemoved(SeatUser seatUser);

    void onSeatUserOffline(SeatUser seatUser);

    void onRoomEvent(int code);

    void onStateChanged(boolean enabled);

    void onSeatUserStatus(SeatUserStatus status);
}
