package common;

import java.util.Locale;

/**
 * A call duration in seconds as mm:ss, or HH:mm:ss from one hour on.
 */
public class DurationFormatter {

    public static String format(long seconds) {
        seconds = Math.max(seconds, 0);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
