package util;

public class FastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted click.
     */
    public static synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
