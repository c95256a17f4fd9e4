/*
 * Current Unix time in whole seconds; the integer division drops the milliseconds.
 */
package app.util.resource;

public final class TimeUtil {
    public static final long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
