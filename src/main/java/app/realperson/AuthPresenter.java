/*
 * Fetches the current user's "real_person" abilities and leaves the reply to the shared protocol
 * result handler. A listener registered in the constructor watches app events and closes the view
 * when one starts with the profile-edit route.
 */
package app.realperson;

import app.api.ApiProvider;
import app.api.MainApi;
import base.BaseView;
import app.engine.callback.EngineCallback;
import app.ui.BaseProtocolPresenter;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.RealPersonAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthPresenter extends BaseProtocolPresenter {
    public MainApi model;
    List<RealPersonAuth> list = new ArrayList<>();
    public AuthView view;

    public AuthPresenter(AuthView photoView) {
        this.view = photoView;
        model = ApiProvider.getMainApi();
        registerListener(new EngineCallback() {
            @Override
            public void onEvent(Object event) {

            }

            @Override
            public boolean onFilter(Object event) {
                // Events are cast to String, so this filter expects string events, and empty ones
                // are ignored.
                String messageFormat = (String) event;
                if (TextUtils.isEmpty(messageFormat))
                    return false;
                // Close this screen once the profile editor is opened
                if (messageFormat.startsWith("app://users/edit_profile")) {
                    photoView.finish();
                }
                // Returns false in every case, including after the screen has been finished.
                return false;
            }
        });
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }


    public void loadAbilities() {
        // Needs a logged-in user, because getUser2's id is read without a check.
        model.fetchAbilities(getUser2().getId(), "real_person", new RequestDataCallback<AbilitiesP>() {

            @Override
            public void dataCallback(AbilitiesP abilitiesP) {
                // Only the shared handler sees the reply, and its return value is not used here.
                handleProtocolResult(abilitiesP, false);
            }
        });
    }

    public void onRealPersonAuth(RealPersonAuth auth) {
    }
}
