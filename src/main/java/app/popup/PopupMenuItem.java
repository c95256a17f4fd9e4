/*
 * An immutable menu entry: a key and the title shown for it.
 */
package app.popup;

public class PopupMenuItem {
    private final String key;
    private final String title;

    public PopupMenuItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
