package adbase;

/**
 * Why an ad manager could not give an ad: a code (the SDK's, or -1 for the app's own timeout) and
 * a message.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
