/*
 * Delayed retry that hands the wrapped runnable's overlay and packet straight to displayRedPacket,
 * without checking the activity again.
 */
package app.room.overlay;

public class RedPacketRetryRunnable implements Runnable {
    private final RedPacketRunnable outer;

    public RedPacketRetryRunnable(RedPacketRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.overlay.displayRedPacket(outer.packet);
    }
}
