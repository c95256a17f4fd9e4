/*
 * Holds the option lists and the form for the auction price setting screen, and talks to the API
 * for it. loadSettings fetches the configuration for form.id, refills the relation, duration and
 * gift lists, and preselects the first relation and the first duration. The three adapters read
 * these lists through the index getters and, while binding, copy the selected values into the
 * form. saveSettings later submits that same form, and updatePrice sends a single price for
 * form.id. Results reach the view through onLoadSuccess, onSaveSuccess and showToast.
 */
package app.auctionprice;

import app.api.ApiProvider;
import app.api.LantaRenApi;

import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.form.AuctionPriceSettingForm;

import java.util.ArrayList;
import java.util.List;

public class AuctionPriceSettingPresenter extends BaseProtocolPresenter {

    public LantaRenApi api;

    public AuctionPriceSettingView view;

    /**
     * Shared with RelationAdapter, DurationAdapter and GiftAdapter as their data. They are cleared
     * and refilled in place on each successful load rather than replaced, so the lists returned by
     * the getters stay current.
     */
    public List<AuctionsConfigP.Relation> relations;
    public List<AuctionsConfigP.Duration> durations;
    public List<Gift> gifts;

    /**
     * Request body for the save. Its id picks the configuration to load, and the adapters write
     * relation, days and gift_id into it as items are bound selected.
     */
    public AuctionPriceSettingForm form;

    public AuctionPriceSettingPresenter(AuctionPriceSettingView view) {
        this.view = view;
        api = ApiProvider.getBadgeApi();

        relations = new ArrayList<>();
        durations = new ArrayList<>();
        gifts = new ArrayList<>();
        form = new AuctionPriceSettingForm();
    }

    public void loadSettings() {

        if (form == null) {
            return;
        }

        api.requestAuctionConfig(form.id, new RequestDataCallback<AuctionsConfigP>() {

            @Override
            public void dataCallback(AuctionsConfigP protocol) {
                // Nothing is changed unless handleProtocolResult accepts the response. A response
                // without the success flag only shows the server's reason.
                if (handleProtocolResult(protocol, false)) {
                    if (protocol.isSuccess()) {

                        relations.clear();
                        if (protocol.getRelations() != null && protocol.getRelations().size() > 0) {
                            relations.addAll(protocol.getRelations());

                            // The first entry starts selected, so the adapter that binds it writes
                            // a default relation into the form. Durations get the same treatment;
                            // gifts do not.
                            getRelation(0).setSelect(true);
                        }

                        durations.clear();
                        if (protocol.getDays() != null && protocol.getDays().size() > 0) {
                            durations.addAll(protocol.getDays());

                            getDuration(0).setSelect(true);
                        }

                        gifts.clear();
                        if (protocol.getGifts() != null && protocol.getGifts().size() > 0) {
                            gifts.addAll(protocol.getGifts());
                        }


                        view.onLoadSuccess();
                    } else {
                        view.showToast(protocol.getError_reason());
                    }
                }
            }
        });

    }

    public void updatePrice(int price) {
        if (form == null) {
            return;
        }

        api.requestRoomTag(form.id, price, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                handleProtocolResult(protocol, false);
            }
        });
    }

    public void saveSettings() {
        if (form == null) {
            return;
        }

        api.submitAuctionPriceSetting(form, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (handleProtocolResult(protocol, false)) {
                    if (view == null) {
                        return;
                    }

                    if (protocol.isSuccess()) {
                        view.onSaveSuccess();
                    }
                    // The server's reason is shown after success as well as failure.
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }


    public List<AuctionsConfigP.Relation> getRelations() {
        return relations;
    }

    public AuctionsConfigP.Relation getRelation(int i) {

        // Out-of-range indexes give null, such as -1 from a detached holder or 3 in a list of
        // three. Every adapter checks for null before using the result.
        if (i > -1 && i < relations.size()) {
            return relations.get(i);
        }

        return null;
    }

    public List<AuctionsConfigP.Duration> getDurations() {
        return durations;
    }

    public AuctionsConfigP.Duration getDuration(int i) {

        if (i > -1 && i < durations.size()) {
            return durations.get(i);
        }

        return null;
    }

    public Gift getGift(int i) {

        if (i > -1 && i < gifts.size()) {
            return gifts.get(i);
        }

        return null;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public AuctionPriceSettingForm getForm() {
        return form;
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }
}
