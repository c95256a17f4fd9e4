package nearby;

/**
 * The nearby users of the video-dating hub; a tap hands the row to the view.
 */
public class P2pNearbyPresenter extends ChatView {

    public P2pNearbyPresenter(NearbyView view) {
        super(view);
    }
}
