package com.app.util;

/**
 * Holds the one popup menu that is showing, so a new one closes the old and a dismissed one is not
 * kept alive.
 */
public class PopupListHelper {

    private static PopupTipList showing;

    static synchronized void show(PopupTipList popup) {
        if (showing != null && showing != popup) {
            showing.hidePopupListWindow();
        }
        showing = popup;
    }

    public static synchronized void release(PopupTipList.PopupListListener listener) {
        if (showing != null && showing.listener == listener) {
            showing = null;
        }
    }
}
