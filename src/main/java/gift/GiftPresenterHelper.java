package gift;

import android.view.View;

import c.m.au.dynamiclist.CMMDynamicFragmentAuth;

import com.app.model.protocol.bean.Gift;

import util.ThreadUtils;

/**
 * The gift panel of the blocked-district feed list: the tab host hides what covers the panel
 * while it is open (bus 23) and shows it again when it closes (bus 24).
 */
public class GiftPresenterHelper {

    public static void onGiftPanelShow(CMMDynamicFragmentAuth fragment) {
        fragment.sendCustomBus(23);
    }

    public static void onGiftPanelHide(CMMDynamicFragmentAuth fragment) {
        fragment.sendCustomBus(24);
    }

    public static void onGiftSend(CMMDynamicFragmentAuth fragment, Gift gift, String receiver) {
        if (fragment.giftView != null) {
            fragment.giftView.setVisibility(View.GONE);
        }
        fragment.sendCustomBus(24);
        if (fragment.currentDynamic != null && fragment.currentDynamic.getUser() != null) {
            ThreadUtils.sendGift(gift, null, null, fragment.currentDynamic.getUser().getId());
        }
    }
}
