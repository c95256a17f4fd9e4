package helper;

import android.view.View;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

import util.ThreadUtils;

/**
 * Small steps a voice room screen takes on its views and for its gifts.
 */
public final class RoomHelper {

    private RoomHelper() {
    }

    /**
     * Runs at once when the view has been laid out, else after its next layout pass.
     */
    public static void runWhenLaidOut(final View view, final Runnable action) {
        if (view == null) {
            return;
        }
        if (view.isLaidOut()) {
            action.run();
        } else {
            view.post(action);
        }
    }

    public static void postDelayed(View view, Runnable action, int delayMs) {
        if (view != null) {
            view.postDelayed(action, delayMs);
        }
    }

    /**
     * A gift the room's gift panel has given (the room type and id say where, the option type how
     * the gift was chosen) goes on to the app as a given gift, as the chat's does.
     */
    public static void sendGift(Gift gift, String roomId, String extra, String roomType, int receiverId, String message,
                                String optionType, RequestDataCallback<Gift> callback) {
        if (gift == null) {
            return;
        }
        ThreadUtils.sendGift(gift, null, roomType, roomId, receiverId, message, optionType);
        if (callback != null) {
            callback.dataCallback(gift);
        }
    }
}
