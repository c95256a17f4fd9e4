package util;

import com.app.util.CoreTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * A voice length as 15" under a minute, else 1'05".
     */
    public static String formatDuration(int seconds) {
        if (seconds < 60) {
            return Math.max(seconds, 0) + "\"";
        }
        return seconds / 60 + "'" + String.format(Locale.US, "%02d", seconds % 60) + "\"";
    }

    public static String format(int seconds) {
        return formatDuration(seconds);
    }

    /**
     * A countdown as mm:ss, e.g. 75 gives 01:15.
     */
    public static String formatTime(int seconds) {
        seconds = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Whole seconds as 12".
     */
    public static String formatSeconds(long seconds) {
        return Math.max(seconds, 0) + "\"";
    }

    /**
     * Today as yyyyMMdd, for keys that change once a day.
     */
    public static String getDateKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getToday() {
        return getDateKey();
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean isSameDay(long time1, long time2) {
        return CoreTimeUtil.isSameDay(time1, time2);
    }
}
