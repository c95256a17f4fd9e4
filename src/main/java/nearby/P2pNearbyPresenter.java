package nearby;

import com.app.util.SPManager;

/**
 * The nearby users of the video-dating hub; a tap hands the row to the view.
 */
public class P2pNearbyPresenter extends ChatView {

    public P2pNearbyPresenter(NearbyView view) {
        super(view);
    }

    public SPManager getPreferences() {
        return SPManager.getInstance();
    }
}
