package gift;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;

/**
 * Default bodies of GiftView.Callback methods that a screen does not need.
 */
public final class GiftActions {

    public static void sendGift(GiftView.Callback callback, Gift gift, String comment) {
    }

    public static void openRecharge(GiftView.Callback callback) {
    }

    public static void openGiftBox(GiftView.Callback callback) {
    }

    public static void closeGiftDialog(GiftView.Callback callback) {
    }
}
