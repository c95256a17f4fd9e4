/*
 * Fallback bodies for a VoiceRoomView's auction and room callbacks, each taking the view as its
 * first argument. The event handlers do nothing, and resolveIndex maps an index to itself, e.g. 3
 * to 3.
 */
package roomview;

import com.app.model.protocol.bean.AuctionInfo;
import com.app.model.protocol.bean.LantaRen;

public final class AuctionViewDefaults {

    public static void onAuctionInfo(VoiceRoomView view, AuctionInfo info) {
    }

    public static void onAuctionChanged(VoiceRoomView view, AuctionInfo info) {
    }

    public static void onAuctionReset(VoiceRoomView view) {
    }

    /**
     * Seats are numbered as they are listed.
     */
    public static int resolveIndex(VoiceRoomView view, int index) {
        return index;
    }

    public static void onLantaRenChanged(VoiceRoomView view, LantaRen room) {
    }
}
