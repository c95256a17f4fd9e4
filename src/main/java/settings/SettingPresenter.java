package settings;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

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
        return user != null ? user : new User();
    }

    /**
     * The switch shows recommendation on, so closing it is the opposite of its state. A failed
     * request puts the switch back.
     */
    public void setCloseRecommend(boolean recommendOn) {
        final boolean closeRecommend = !recommendOn;
        Map<String, String> params = new HashMap<>();
        params.put("close_recommend", closeRecommend ? "1" : "0");
        view.setLoading(true);
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                view.setLoading(false);
                if (handleProtocolResult(protocol, true) && protocol.isSuccess()) {
                    getLoginUser().setCloseRecommend(closeRecommend);
                } else {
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

    public void logout() {
        getRouter().onLogout(null, null);
    }
}
