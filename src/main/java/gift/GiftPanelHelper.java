package gift;

import android.view.View;

import c.m.dynamiclist.CMMDynamicFragment;

import com.app.model.protocol.bean.Gift;

import util.ThreadUtils;

/**
 * The gift panel of a feed list: the tab host hides its create button while the panel is open
 * (bus 23) and shows it again when the panel closes (bus 24).
 */
public class GiftPanelHelper {

    public static void onGiftPanelOpened(CMMDynamicFragment fragment) {
        fragment.sendCustomBus(23);
    }

    public static void onGiftPanelClosed(CMMDynamicFragment fragment) {
        fragment.sendCustomBus(24);
    }

    public static void onGiftSent(CMMDynamicFragment fragment, Gift gift, String receiver) {
        if (fragment.giftView != null) {
            fragment.giftView.setVisibility(View.GONE);
        }
        fragment.sendCustomBus(24);
        if (fragment.currentDynamic != null && fragment.currentDynamic.getUser() != null) {
            ThreadUtils.sendGift(gift, null, null, fragment.currentDynamic.getUser().getId());
        }
    }
}
