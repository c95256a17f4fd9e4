/*
 * Do-nothing fallbacks for three SeatStatusView callbacks, each taking the view first and ignoring
 * the event, flag or status.
 */
package roomview;

import com.app.model.protocol.bean.SeatUserStatus;

public final class SeatViewDefaults {

    public static void onRoomEvent(SeatStatusView view, int code) {
    }

    public static void onStateChanged(SeatStatusView view, boolean enabled) {
    }

    public static void onSeatUserStatus(SeatStatusView view, SeatUserStatus status) {
    }
}
