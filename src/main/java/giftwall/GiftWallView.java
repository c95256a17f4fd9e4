/*
 * The gift wall screen's callbacks for a finished load and a tapped gift.
 */
package giftwall;

import base.BaseView;

import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;

public interface GiftWallView extends BaseView {

    void onGiftListLoaded(GiftListP giftList);

    void onGiftSelected(Gift gift);
}
