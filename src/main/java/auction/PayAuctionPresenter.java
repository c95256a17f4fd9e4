/*
 * Extends the price-setting presenter, giving it a null view and keeping its own PayAuctionView
 * for results and errors. setRoom must run first, because the room id it writes into form.id keys
 * every request. loadData replaces the inherited gifts list and then always chains to
 * loadBidConfig, even when the gift request failed. Between registerEvents and unregisterEvents, a
 * bid event for this room re-runs only the bid config request.
 */
package auction;

import android.text.TextUtils;

import app.auctionprice.AuctionPriceSettingPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AuctionBidConfigP;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.LantaRen;

import event.AppStateManager;
import event.EventListener;

import java.util.List;

/**
 * The room's auction for a bidder: the gifts the auction takes (the grid) and the bid config (the
 * gift and price to beat). A bid in the room reloads it.
 */
public class PayAuctionPresenter extends AuctionPriceSettingPresenter implements EventListener {

    public PayAuctionView payView;
    public FamilyLantaRenP room;

    public PayAuctionPresenter(PayAuctionView view) {
        // The parent gets no view; getErrorView below returns payView so that error handling still
        // reaches this screen.
        super(null);
        this.payView = view;
    }

    public void setRoom(FamilyLantaRenP room) {
        this.room = room;
        form.id = room.getId();
    }

    public void loadData() {
        api.requestAuctionConfig(form.id, new RequestDataCallback<AuctionsConfigP>() {
            @Override
            public void dataCallback(AuctionsConfigP protocol) {
                // The gift list is replaced only for a handled, successful response; in any other
                // case the previous list stays as it was.
                if (handleProtocolResult(protocol, false) && protocol.isSuccess()) {
                    gifts.clear();
                    if (protocol.getGifts() != null) {
                        gifts.addAll(protocol.getGifts());
                    }
                }
                // Sits outside the check above, so the bid config loads whatever happened to the
                // gift request.
                loadBidConfig();
            }
        });
    }

    public void loadBidConfig() {
        api.requestAuctionBidConfig(form.id, new RequestDataCallback<AuctionBidConfigP>() {
            @Override
            public void dataCallback(AuctionBidConfigP protocol) {
                if (handleProtocolResult(protocol, false)) {
                    if (protocol.isSuccess()) {
                        payView.bindData(protocol);
                    } else {
                        // A handled failure shows the server's reason. When handleProtocolResult
                        // returns false, this method shows nothing.
                        payView.showToast(protocol.getError_reason());
                    }
                }
            }
        });
    }

    public void registerEvents() {
        // The class is the key here, and unregisterEvents removes the listener by that same key.
        AppStateManager.getInstance().register(PayAuctionPresenter.class, "full_voice_room_v1", false, this);
    }

    public void unregisterEvents() {
        AppStateManager.getInstance().unregister(PayAuctionPresenter.class);
    }

    @Override
    public void onEvent(String event, List extra) {
        for (Object item : extra) {
            // Both ids go through String.valueOf, so they match by text whatever their types; for
            // example, ids 42 and 42 both give "42". The loop returns at the first match, so one
            // event triggers at most one reload.
            if (item instanceof LantaRen && ((LantaRen) item).isBidAuction()
                    && TextUtils.equals(String.valueOf(form.id), String.valueOf(((LantaRen) item).getId()))) {
                loadBidConfig();
                return;
            }
        }
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public BaseView getErrorView() {
        return payView;
    }
}
