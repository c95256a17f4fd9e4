/*
 * Empty static bodies that gift panel callbacks can call for events they ignore. Each method does
 * nothing with its arguments, so a call has no effect whatever callback, gift or text is passed,
 * including null.
 */
package gift;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;
import k.i.w.i.lantaren.giftview.LantarenGiftView;


/**
 * Default bodies of the gift panel callback methods that a screen does not need.
 */
public final class GiftCallbackDefaults {

    public static void showPanel(GiftView.GiftCallback callback) {
    }

    public static void dismissPanel(GiftView.GiftCallback callback) {
    }

    public static void resetGift(GiftView.GiftCallback callback) {
    }

    public static void sendGiftMessage(GiftView.GiftCallback callback, Gift gift, String text) {
    }

    public static void onShow(GiftView.Callback callback) {
    }

    public static void onDismiss(GiftView.Callback callback) {
    }

    public static void onRecharge(GiftView.Callback callback) {
    }

    public static void onGiftClick(GiftView.Callback callback, Gift gift, String text) {
    }

    public static void onGiftDismiss(LantarenGiftView.Callback callback) {
    }
}
