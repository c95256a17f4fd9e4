package link;

import app.api.ApiProvider;

/**
 * Opens links tapped in text through the session's router.
 */
public class LinkHandler {

    private static LinkHandler instance;

    public static synchronized LinkHandler getInstance() {
        if (instance == null) {
            instance = new LinkHandler();
        }
        return instance;
    }

    public void openUrl(String url) {
        ApiProvider.getSessionApi().openUrl(url);
    }
}
