/*
 * Holds the join, fortune-level and charm-level limits that a family settings screen edits, and
 * sends them to the family API. bindFamily seeds the three fields from a Family, and the setters
 * change them. submitLimits posts them with the family id. A successful reply updates the bound
 * Family and reaches the view through onFamilyUpdated.
 */
package app.family.limit;

import app.api.ApiProvider;
import app.api.FamilyApi;

import base.BaseView;

import app.ui.BaseProtocolPresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;

public class FamilyLimitPresenter extends BaseProtocolPresenter {

    public FamilyLimitView view;
    public FamilyApi api;

    public Family family;
    public int limitJoin;
    public int limitFortuneLevel = 0;
    public int limitCharmLevel = 0;

    public FamilyLimitPresenter(FamilyLimitView view) {
        this.view = view;
        this.api = ApiProvider.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setLimitFortuneLevel(int level) {
        this.limitFortuneLevel = level;
    }

    public void setLimitJoin(int limit) {
        this.limitJoin = limit;
    }

    public int getLimitJoin() {
        return limitJoin;
    }

    public void setLimitCharmLevel(int level) {
        this.limitCharmLevel = level;
    }

    public Family getFamily() {
        return family;
    }

    /**
     * Requires bindFamily to have run first, because family.getId() is read here. The join limit
     * is sent as an int, while both levels are converted to strings.
     */
    public void submitLimits() {
        api.createFamilyWithPolicy(String.valueOf(family.getId()),
                limitJoin,
                String.valueOf(limitFortuneLevel),
                String.valueOf(limitCharmLevel),
                new RequestDataCallback<Family>() {
                    @Override
                    public void dataCallback(Family object) {
                        // Nothing happens unless handleProtocolResult accepts the reply. The
                        // reply's error_reason is shown as a toast on both success and failure.
                        if(handleProtocolResult(object, true)) {
                            if(object.isSuccess()) {
                                // The join limit comes from the local field, but the two levels
                                // come from the server reply, so the bound Family keeps whatever
                                // levels the server returned.
                                family.setLimit_join(limitJoin);
                                family.setLimit_fortune_level(object.getLimit_fortune_level());
                                family.setLimit_charm_level(object.getLimit_charm_level());
                                view.showToast(object.getError_reason());
                                view.onFamilyUpdated(object);
                            } else {
                                view.showToast(object.getError_reason());
                            }
                        }
                    }
                }
        );
    }

    public void bindFamily(Family f) {
        this.family = f;
        this.limitJoin = family.getLimit_join();
        this.limitFortuneLevel = family.getLimit_fortune_level();
        this.limitCharmLevel = family.getLimit_charm_level();
    }
}
