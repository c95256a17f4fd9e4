/*
 * Shows a red packet on the main thread once the current activity is usable; otherwise it posts
 * one retry 300 ms later, which displays without checking usability again.
 */
package app.room.overlay;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.MLog;
import com.app.util.Util;

import app.executor.ExecutorFacade;

public class RedPacketRunnable implements Runnable {
    public final RoomOverlay overlay;
    public final RedPacket packet;

    public RedPacketRunnable(RoomOverlay overlay, RedPacket redPacket) {
        this.overlay = overlay;
        this.packet = redPacket;
    }

    @Override
    public void run() {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (packet != null)
            MLog.i("isActivityUseable : " + Util.isActivityUseable(currentActivity) + " showRedPacketDialog: " + packet.toString());

        if (Util.isActivityUseable(currentActivity)) {
            overlay.displayRedPacket(packet);
        } else {
            // The retry wraps this runnable so it reads the same overlay and packet fields;
            // displayRedPacket still returns early when there is no current activity.
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new RedPacketRetryRunnable(this), 300);//过0.3s再次尝试是否能显示
        }
    }
}
