/*
 * Holds one static helper that yields a fixed default text for a MainView.
 */
package app.api;

public final class MainViewDefaults {
    /**
     * Returns an empty string whatever view is passed in.
     */
    public static String getDefaultText(MainView view) {
        return "";
    }
}
