/*
 * Application subclass that runs app-wide work at process start and on foreground and background
 * transitions. onCreate initializes the SDK and gives PlayerManager a callback that answers login
 * and VIP questions from the session API. becomeActive, enterBackground and reportAppStatus first
 * call RuntimeData.hasShownPrivacyPolicyDialog(). When it returns false, they only log and return,
 * so no tracker, socket or status request runs before that point.
 */
package com.app.controller;

import event.AppStateManager;

import sdk.SdkInitializer;

import app.api.ApiProvider;
import app.api.BaseApiProvider;

import com.app.activity.CoreApplication;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.player.PlayerManager;
import com.app.util.MLog;

import org.greenrobot.eventbus.EventBus;

import tracker.TrackerManager;

public class BaseApplication extends CoreApplication {

    public void initTracker() {
        TrackerManager.getInstance().init();
    }


    @Override
    public void becomeActive() {
        super.becomeActive();
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            MLog.d("app", "没有同意隐私");
            return;
        }
        // Reached only past the privacy check: AppStateManager is notified first, then the tracker
        // is initialized again on each activation.
        AppStateManager.getInstance().onBecomeActive();
        initTracker();
    }

    @Override
    public void enterBackground() {
        super.enterBackground();
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            MLog.d("app", "没有同意隐私");
            return;
        }
        // The socket is disconnected on backgrounding only for a logged-in user, with null as the
        // disconnect argument.
        if (RuntimeData.getInstance().isLogin) {
            BaseApiProvider.getCoreApi().getSocket().disconnect(null);
        }
    }

    @Override
    public boolean isRunOnCreate() {
        return super.isRunOnCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init();
        // The anonymous callback queries the session API on every call, so PlayerManager sees the
        // current login and VIP state, not a value captured at startup.
        PlayerManager.getInstance().setCallback(new PlayerManager.PlayerCallback() {
            @Override
            public boolean isLoggedIn() {
                return ApiProvider.getSessionApi().isLoggedIn();
            }

            @Override
            public boolean isVip() {
                return ApiProvider.getSessionApi().isVipUser();
            }
        });
    }

    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        // When this gate fails, the callback is never invoked, so callers must not rely on it
        // firing.
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            MLog.d("app", "没有同意隐私");
            return;
        }
        ApiProvider.getMainApi().reportStatus(status, callback);
        // Only status "1" posts the integer 7 on the default EventBus. Data is refreshed only when
        // the DAO layer is open, and this happens whatever the request's result.
        if ("1".equals(status)) {
            EventBus.getDefault().post(7);
            if (DaoManager.instance().isOpened()) {
                AppStateManager.getInstance().refreshData();
            }
        }
    }

}
