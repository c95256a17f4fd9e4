package voiceroomauction;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import app.lantaren.presenter.LantaRenPresenter;
import voiceroomapply.ChatView;
import voiceroomapply.LantaRenView;

/**
 * The applications of an auction room, in two lists: for a seat and for the auction. A user who
 * has applied can take the application back from the list's button.
 */
public class AuctionApplyPresenter extends ChatView {
    private LantaRenPresenter roomPresenter;
    private int tab = AuctionApplyAdapter.WAIT_SEAT;

    public AuctionApplyPresenter(LantaRenView view) {
        super(view);
    }

    public void attach(LantaRenPresenter roomPresenter) {
        this.roomPresenter = roomPresenter;
        setRoom(roomPresenter.getRoomInfo());
    }

    /**
     * The list shown: WAIT_SEAT or WAIT_AUCTION.
     */
    public int onRegisterEvents() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    @Override
    protected String listType() {
        return tab == AuctionApplyAdapter.WAIT_AUCTION ? "auction" : "seat";
    }

    @Override
    public void reportCounter() {
        if (roomPresenter != null) {
            setRoom(roomPresenter.getRoomInfo());
        }
        super.reportCounter();
    }

    /**
     * True while the user's own application waits.
     */
    public boolean isFighting() {
        return roomPresenter != null && roomPresenter.isApplying();
    }

    /**
     * Takes the user's own application back.
     */
    public void fight(String type) {
        User user = getUser2();
        if (room == null || user == null) {
            return;
        }
        api.cancelRoomTask(room.getId(), user.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isErrorNone() && roomPresenter != null) {
                    roomPresenter.setSeatStatus(0);
                }
                view.showToast(protocol.getError_reason());
                reportCounter();
            }
        });
    }
}
