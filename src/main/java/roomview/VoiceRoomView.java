package roomview;

import com.app.model.protocol.bean.AuctionInfo;
import com.app.model.protocol.bean.LantaRen;

import base.BaseView;

/**
 * A voice room screen: the room's auction state and its detaching.
 */
public interface VoiceRoomView extends BaseView {

    void onAuctionInfo(AuctionInfo info);

    void onAuctionChanged(AuctionInfo info);

    void onAuctionReset();

    int resolveIndex(int index);

    void onLantaRenChanged(LantaRen room);

    void onDetached();
}
