package helper;

import android.view.View;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

import app.api.ApiProvider;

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
     * Sends a gift to a user in a room: the room type and room id say where, the option type how
     * the gift was chosen, the message goes along with it.
     */
    public static void sendGift(Gift gift, String roomId, String extra, String roomType, int receiverId, String message,
                                String optionType, RequestDataCallback<Gift> callback) {
        if (gift == null) {
            return;
        }
        ApiProvider.getVipApi().requestGiftDetailed(roomType, roomId, String.valueOf(receiverId), gift.getId(),
                Math.max(1, gift.getNum()), optionType, message,
                callback != null ? callback : new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                    }
                });
    }
}
