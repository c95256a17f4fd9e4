package redpacket;

import com.bravatro.kiwi.dialog.RedPacketDialog;

/**
 * The default handling of a red packet's open result: nothing happens.
 */
public class RedPacketDialogDefaults {

    public static void onResult(RedPacketDialog.OpenCallback callback, int code, String text, String extra) {
    }
}
