/*
 * Loads a user's received gifts as rank groups and flattens each group's gifts, in rank order,
 * into one list that the adapter reads. Every load ends by handing the view the last good
 * GiftListP. setUser must be called before refresh, because the request uses the user's id.
 */
package giftwall;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts a user has received, each kind once with its count; the wall is one page.
 */
public class GiftWallPresenter extends BaseProtocolPresenter {

    private final GiftWallView view;
    /**
     * The adapter holds a reference to this final list, so it is cleared and refilled but never
     * replaced.
     */
    private final List<Gift> gifts = new ArrayList<>();
    private GiftListP giftList = new GiftListP();
    private User user;

    public GiftWallPresenter(GiftWallView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public GiftListP getGiftList() {
        return giftList;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void refresh() {
        RequestDataCallback<GiftListP> callback = new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP data) {
                // On failure the old list and protocol stay as they were, and the view is still
                // called below with the previous data.
                if (handleProtocolResult(data, true) && data.isErrorNone()) {
                    giftList = data;
                    gifts.clear();
                    if (data.getRanks() != null) {
                        for (GiftP rank : data.getRanks()) {
                            if (rank.getGifts() != null) {
                                gifts.addAll(rank.getGifts());
                            }
                        }
                    }
                }
                view.onGiftListLoaded(giftList);
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchGiftList(String.valueOf(user.getId()), "wall", callback);
    }

    /**
     * Calls the view back with the data already held and sends no request.
     */
    public void loadMore() {
        view.onGiftListLoaded(giftList);
    }
}
