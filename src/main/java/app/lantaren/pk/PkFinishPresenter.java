/*
 * Loads a finished fight's results and keeps its rank list for the adapter. loadFight requests the
 * fight by id and voice room, and on a valid, successful reply replaces the stored fight and the
 * contents of rankUsers, then tells the view to refresh.
 */
package app.lantaren.pk;

import app.api.ApiProvider;
import app.api.LantaRenApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.LantaRenFight;

import java.util.ArrayList;
import java.util.List;

public class PkFinishPresenter extends BaseProtocolPresenter {

    public final PkFinishView view;

    public LantaRenApi service;
    public LantaRenFight fight;
    /**
     * Final and returned by getUsers, so the adapter always reads this same list; it is refilled
     * in place rather than replaced.
     */
    public final List<User> rankUsers;

    public PkFinishPresenter(PkFinishView view) {
        this.view = view;
        service = ApiProvider.getBadgeApi();
        rankUsers = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFight(LantaRenFight originFight) {
        if (originFight == null) {
            return;
        }

        service.requestFight(originFight.getFight_id(), originFight.getVoice_room_id(),
                new RequestDataCallback<LantaRenFight>() {
                    @Override
                    public void dataCallback(LantaRenFight fight) {
                        // A reply rejected here or by isSuccess leaves the previous fight and
                        // ranks untouched.
                        if (!handleProtocolResult(fight, true)) {
                            return;
                        }

                        if (!fight.isSuccess()) {
                            return;
                        }

                        PkFinishPresenter.this.fight = fight;
                        // Cleared even when the new fight has no ranks, so the view then shows an
                        // empty list.
                        rankUsers.clear();
                        if (PkFinishPresenter.this.fight.getRanks() != null
                                && PkFinishPresenter.this.fight.getRanks().size() > 0) {
                            rankUsers.addAll(PkFinishPresenter.this.fight.getRanks());
                        }

                        view.onRankUpdated();
                    }
                });
    }

    public User getUser3(int position) {
        if (position >= 0 && position < rankUsers.size()) {
            return rankUsers.get(position);
        }
        return null;
    }

    public LantaRenFight getFight() {
        return fight;
    }

    public List<User> getUsers() {
        return rankUsers;
    }
}
