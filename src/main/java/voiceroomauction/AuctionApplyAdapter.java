package voiceroomauction;

import voiceroomapply.EditInfoHost;

/**
 * The rows of an auction room's applications, for a seat or for the auction.
 */
public class AuctionApplyAdapter extends EditInfoHost {
    public static final int WAIT_SEAT = 0;
    public static final int WAIT_AUCTION = 1;

    public AuctionApplyAdapter(AuctionApplyPresenter presenter) {
        super(presenter);
    }
}
