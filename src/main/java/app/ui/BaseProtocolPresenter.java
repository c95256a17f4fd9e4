package app.ui;

import android.content.Context;

import app.api.AppNavigator;
import app.api.ApiProvider;
import app.api.BaseApiProvider;
import app.api2.RouterBaseActivity;
import app.callback2.StringCallback;
import app.drararo.DraraRoService;
import app.engine.callback.EngineCallback;
import app.push.PushConfig;
import app.push.xiaomi.XiaomiPushProvider;

import base.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.User;

import java.util.List;

import startup.StartupManager;

/**
 * A presenter over the app's protocol: it checks each response for the errors every screen handles
 * alike, and reaches the shared state (config, current user) and the navigator.
 */
public class BaseProtocolPresenter extends BaseRequestPresenter {

    public BaseView getErrorView() {
        return getView();
    }

    public BaseView getView() {
        return getBaseView();
    }

    public BaseView getBaseView() {
        return null;
    }

    public void onAttach(Context context) {
    }

    /**
     * False when the response is missing or carries an error that is handled here (login needed,
     * a tip to show); the caller then leaves it alone. Otherwise true, also for other error codes,
     * which the caller reads and shows itself.
     */
    public boolean handleProtocolResult(BaseProtocol protocol, boolean showToast) {
        BaseView view = getErrorView();
        if (protocol == null) {
            if (view != null) {
                view.netUnable();
            }
            return false;
        }
        if (protocol.getError_code() == protocol.ErrorNeedLogin) {
            getRouter().onLogout(protocol.getError_reason(), protocol.getRedirect_url());
            return false;
        }
        if (protocol.isTipPopupError()) {
            if (view != null && showToast && protocol.getTip_popup() != null) {
                view.showToast(protocol.getTip_popup().getContent());
            }
            return false;
        }
        return true;
    }

    public AppNavigator expireTime() {
        return BaseApiProvider.getCoreApi();
    }

    public RouterBaseActivity getRouter() {
        return ApiProvider.getSessionApi();
    }

    public RouterBaseActivity getCacheStore() {
        return getRouter();
    }

    public RouterBaseActivity getNavigator() {
        return getRouter();
    }

    /**
     * Keeps a logged-in user as the session: sid, user id, login state and the user itself.
     */
    public void saveLoginUser(User user) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        runtimeData.setSid(user.getSid());
        runtimeData.setUserId(String.valueOf(user.getId()));
        runtimeData.setLoginStatus(true);
        BaseRuntimeData.getInstance().setUser(user);
        StartupManager.getInstance().start();
        initPusher();
    }

    /**
     * Keeps a changed dynamic (likes, comments ...) as the one every list shows, under the key the
     * lists use: the current user's id and the dynamic's id.
     */
    public void mergeDynamic(Dynamic dynamic) {
        User user = getUser2();
        if (dynamic != null && user != null) {
            getRouter().onDynamicUpdated(user.getId() + "_" + dynamic.getId(), dynamic);
        }
    }

    /**
     * Follows or unfollows the author as the user stands now; on success every dynamic of that
     * author in the list shows the new state.
     */
    public void changeFollow(final List<Dynamic> dynamics, final User user) {
        if (user == null) {
            return;
        }
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (data.getError() == 0) {
                    for (Dynamic dynamic : dynamics) {
                        if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                            dynamic.getUser().setFollowing(follow);
                        }
                    }
                }
                if (getErrorView() != null) {
                    getErrorView().showToast(data.getError_reason());
                }
            }
        };
        if (follow) {
            ApiProvider.getMainApi().fetchBaseByCode(user.getId(), callback);
        } else {
            ApiProvider.getMainApi().fetchBaseById(user.getId(), callback);
        }
    }

    /**
     * Blocks or unblocks the author as the user stands now; on success every dynamic of that
     * author in the list shows the new state.
     */
    public void changeBlack(final List<Dynamic> dynamics, final User user) {
        if (user == null) {
            return;
        }
        final boolean black = !user.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (data.getError() == 0) {
                    for (Dynamic dynamic : dynamics) {
                        if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                            dynamic.getUser().setBlacking(black);
                        }
                    }
                }
                if (getErrorView() != null) {
                    getErrorView().showToast(data.getError_reason());
                }
            }
        };
        if (black) {
            ApiProvider.getMainApi().fetchGeneralResultByIndex(user.getId(), callback);
        } else {
            ApiProvider.getMainApi().fetchGeneralResultByCount(user.getId(), callback);
        }
    }

    public ClientConfigP getClientConfig() {
        return getRouter().getClientConfig();
    }

    public User getUser2() {
        return BaseRuntimeData.getInstance().getUser();
    }

    /**
     * Registers with the push services the client config names; each hands back the device's
     * token, which is bound to the signed-in user.
     */
    public void initPusher() {
        ClientConfigP config = getClientConfig();
        PushContext push = config == null ? null : config.getPush_context();
        if (push == null || !RuntimeData.getInstance().getLoginStatus()) {
            return;
        }
        Context context = RuntimeData.getInstance().getContext();
        StringCallback bind = new StringCallback() {
            @Override
            public void onResult(String token) {
                ApiProvider.getMainApi().bindPushToken(token, null);
            }
        };
        XiaomiPushProvider xiaomi = new XiaomiPushProvider();
        xiaomi.init(context, new PushConfig(push.getXiaomi_app_id(), push.getXiaomi_app_key(), null));
        xiaomi.register(context, bind);
        DraraRoService oppo = new DraraRoService();
        oppo.callback = bind;
        oppo.initConfig(context, new PushConfig(null, push.getOppo_app_key(), push.getOppo_app_secret()));
        oppo.register(context, bind);
    }

    /**
     * The callback sees each link the app goes on to open (onFilter), e.g. to close a screen when
     * another page takes over.
     */
    public void registerListener(EngineCallback callback) {
        getRouter().setActivityCallback(callback);
    }

    public void navigateToUrl(String url) {
        getRouter().openUrl(url);
    }

    private long expireTime;

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * expireTime is in seconds, as the server's expired_at; 0 never expires.
     */
    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() / 1000 >= expireTime;
    }

    public User getCurrentUser() {
        return getUser2();
    }
}
