package gift;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;

/**
 * The default handling of gift panel events that a screen does not react to: nothing happens.
 */
public class GiftCallbackHelper {

    public static void onShown(GiftView.GiftCallback callback) {
    }

    public static void onDismissed(GiftView.GiftCallback callback) {
    }

    public static void onGiftSelected(GiftView.GiftCallback callback, Gift gift, String customType) {
    }
}
