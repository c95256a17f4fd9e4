package redpacket;

import com.app.model.protocol.bean.RedPacket;
import com.bravatro.kiwi.dialog.RedPacketDialog;

/**
 * What a red packet dialog's callback does by default: nothing more once the packet is sent.
 */
public final class RedPacketCallbackDefaults {

    private RedPacketCallbackDefaults() {
    }

    public static void onRedPacketSent(RedPacketDialog.Callback callback, RedPacket redPacket) {
    }
}
