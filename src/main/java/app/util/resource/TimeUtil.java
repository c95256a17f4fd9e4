package app.util.resource;

public final class TimeUtil {
    public static final long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
