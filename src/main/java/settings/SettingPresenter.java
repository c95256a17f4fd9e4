/*
 * Presenter for the settings screen. It sends the recommendation switch change and the logout
 * request, keeps the view's loading indicator on while each request runs, and writes a successful
 * switch change into the signed-in user. Each callback is passed to addCallback before its request
 * goes out.
 */
package settings;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenter extends BaseProtocolPresenter {

    private final SettingView view;

    public SettingPresenter(SettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public User getLoginUser() {
        User user = BaseRuntimeData.getInstance().getUser();
        // Never returns null: when no user is stored, a new empty User is returned.
        return user != null ? user : new User();
    }

    /**
     * The switch shows recommendation on, so closing it is the opposite of its state. A failed
     * request puts the switch back.
     */
    public void setCloseRecommend(boolean recommendOn) {
        final boolean closeRecommend = !recommendOn;
        Map<String, String> params = new HashMap<>();
        // Example: recommendOn true gives closeRecommend false and sends "0".
        params.put("close_recommend", closeRecommend ? "1" : "0");
        view.setLoading(true);
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                view.setLoading(false);
                // Both checks must pass. An answer that handleProtocolResult accepts but that is
                // not a success still takes the else branch.
                if (handleProtocolResult(protocol, true) && protocol.isSuccess()) {
                    getLoginUser().setCloseRecommend(closeRecommend);
                } else {
                    // The toast needs an answer to read a reason from; the switch is reset either
                    // way.
                    if (protocol != null) {
                        view.showToast(protocol.getError_reason());
                    }
                    view.setRecommendChecked(getLoginUser().isCloseRecommend());
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchBaseByMap(params, callback);
    }

    /**
     * The server ends the session first; the app signs out whatever it answers.
     */
    public void logout() {
        view.setLoading(true);
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                view.setLoading(false);
                // The answer is not read; loading is turned off before the router signs out.
                getRouter().onLogout(null, null);
            }
        };
        addCallback(callback);
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL(BaseConst.API.API_USER_LOGOUT), null, callback);
    }
}
