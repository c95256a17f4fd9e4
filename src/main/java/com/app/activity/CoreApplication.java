/*
 * An application base that publishes itself as the static instance and registers both
 * ActivitiesManager and itself for activity lifecycle callbacks. It installs the call dialog
 * screen and the default refresh footer, then fills an AppConfig router and hands it to the core
 * API's initializeAppConfig. Foreground and background are derived from a count of started
 * activities: the first start calls becomeActive and the last stop calls enterBackground, which
 * report "1" or "0" through the subclass's reportAppStatus. A stop caused by a configuration
 * change suppresses both the background report and the foreground report that follows.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.api.BaseApiProvider;

import com.app.model.ActivitiesManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.dorderix.crashcatch.CrashCatchManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.app.model.protocol.GeneralResultP;

/**
 * Keeps the application context reachable, sets up the runtime with the app's config (nothing
 * that needs the privacy consent), and tells subclasses when the app comes to the foreground
 * (becomeActive) and goes to the background (enterBackground), counted over started activities.
 * Once the privacy consent is given (the runtime's lazy init), the crash catcher starts.
 */
public abstract class CoreApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static Context instance;

    /**
     * Activities between onActivityStarted and onActivityStopped; 0 means none are started.
     */
    private int startedActivities = 0;

    /**
     * Copied from the last stopped activity and cleared on the next start, bridging the stop and
     * start of a recreate.
     */
    private boolean changingConfiguration = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivitiesManager.getInstance());
        registerActivityLifecycleCallbacks(this);
        com.app.calldialog.dialog.CallDialogScreen.install();
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        AppConfig config = AppConfig.getInstance();
        config.appFunctionRouter = new AppConfig.AppFunctionRouter() {
            @Override
            public void onAppInit() {
            }

            // Holds whatever bindUserId last gave; afterLazyInit passes the value it has then,
            // null if bindUserId has not run.
            private String userId;

            @Override
            public void afterLazyInit() {
                CrashCatchManager.getInstance().init(CoreApplication.this, getPackageName(), userId,
                        AppConfig.getInstance().channel);
            }

            @Override
            public void bindUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public void reportProbe(boolean fire, String key, String value, String message) {
                MLog.i("probe", fire + " " + key + "=" + value + " " + message);
            }

            @Override
            public void requestLocation(RequestDataCallback<Location> callback) {
                BaseApiProvider.getCoreApi().fetchLocation(callback);
            }

            @Override
            public void onAppExit() {
            }
        };
        // Runs after the router is assigned, so initialization sees the filled-in config.
        BaseApiProvider.getCoreApi().initializeAppConfig(this, config, RuntimeData.getInstance());
    }

    public boolean isRunOnCreate() {
        return getApplicationContext() != null;
    }

    public void becomeActive() {
        reportAppStatus("1", null);
    }

    public void enterBackground() {
        reportAppStatus("0", null);
    }

    public abstract void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback);

    /**
     * Opening the app takes the count from 0 to 1 with the flag false, which calls becomeActive.
     * When one activity opens another, the new one starts before the old one stops, so the count
     * goes 1, 2, 1 and nothing is reported.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !changingConfiguration) {
            becomeActive();
        }
        changingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Rotation trace: the stop takes the count from 1 to 0 with isChangingConfigurations true,
        // so enterBackground is skipped. The recreated activity's start finds the flag set, skips
        // becomeActive, and then clears the flag.
        startedActivities--;
        changingConfiguration = activity.isChangingConfigurations();
        if (startedActivities == 0 && !changingConfiguration) {
            enterBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
