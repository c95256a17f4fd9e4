/*
 * Loads the medal screen's tabs for one user and passes them to the view only when the reply
 * succeeds; failures reach only the protocol handling.
 */
package medaltab;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.MedalsListP;

/**
 * The medal screen's tabs and the owner's header (name, avatar, medals earned).
 */
public class MedalTabPresenter extends BaseProtocolPresenter {

    private final MedalTabView view;
    /**
     * Stays 0 unless setUserId is called before loadTabs.
     */
    private int userId;

    public MedalTabPresenter(MedalTabView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void loadTabs() {
        RequestDataCallback<MedalsListP> callback = new RequestDataCallback<MedalsListP>() {
            @Override
            public void dataCallback(MedalsListP data) {
                if (handleProtocolResult(data, true) && data.isErrorNone()) {
                    view.onTabsLoaded(data);
                }
            }
        };
        addCallback(callback);
        // The id is sent as a string with a null key.
        ApiProvider.getMainApi().fetchMedalsByKey(String.valueOf(userId), null, callback);
    }
}
