/*
 * Acts as the app-wide core API. getInstance lazily creates one shared instance. It holds a
 * synchronized key/value store that screens share, and it builds and caches the navigator that
 * getHost returns. Config, context, toast and preference calls are forwarded to RuntimeData,
 * SPManager or the session API from ApiProvider. Screen-opening methods either start an intent
 * from a given activity or hand a built intent to the session router, which picks the context.
 * clearSession resets login state and empties the store except one entry, and fetchLocation asks
 * RuntimeData before the device.
 */
package app.api2;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.api.ApiProvider;
import app.api.AppNavigator;
import app.api.MainView;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;
import com.app.util.MLog;
import com.app.util.SPManager;

import event.MessageSocket;

import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-wide core: shared values, screen opening by class, and the navigator (getHost) that
 * knows every screen.
 */
public class RootApiHolder implements AppNavigator {

    /**
     * Created on the first getInstance call; the class-level lock of that static synchronized
     * method keeps two threads from building two instances.
     */
    private static RootApiHolder instance;

    /**
     * Package-private so RouterBaseActivity.getAppData can return this same map. The synchronized
     * wrapper guards single calls from outside; the methods here that combine several steps also
     * lock on this object.
     */
    final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());
    /**
     * Built on the first getHost call and kept after that.
     */
    private MainView host;

    public static synchronized RootApiHolder getInstance() {
        if (instance == null) {
            instance = new RootApiHolder();
        }
        return instance;
    }

    @Override
    public synchronized MainView getHost() {
        // The navigator's initialize() runs before it is stored, and the method is synchronized,
        // so no caller gets a navigator that has not finished initializing.
        if (host == null) {
            app.navigation.AppNavigator navigator = new app.navigation.AppNavigator();
            navigator.initialize();
            host = navigator;
        }
        return host;
    }

    @Override
    public void initializeAppConfig(Context context, AppConfig appConfig, RuntimeData runtimeData) {
        // Fills the passed RuntimeData from the context and config; the getters below read back
        // through RuntimeData.getInstance(), so they see this data only when that singleton is the
        // object passed here.
        runtimeData.init(context, appConfig);
    }

    @Override
    public Context getApplicationContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public AppCompatActivity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public synchronized void saveValue(String key, Object value) {
        // Storing a key again replaces its old value; a null value is stored too, and reads of it
        // look the same as a missing key.
        values.put(key, value);
    }

    /**
     * With remove the value is taken out as it is read.
     */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> T loadStoredObject(String key, boolean remove) {
        // The cast is unchecked: a value of another type fails with ClassCastException only where
        // the caller assigns it. With remove true the read and the removal happen under one lock,
        // so two callers can't both take the same value.
        return (T) (remove ? values.remove(key) : values.get(key));
    }

    @Override
    public String getPreferenceString(String key) {
        return SPManager.getInstance().getString(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getIntentExtra(Intent intent) {
        // A null intent gives null instead of throwing, as readIntentAction does.
        if (intent == null) {
            return null;
        }
        // Reads the Serializable extra stored under BaseActivity.PARAM and casts it, unchecked, to
        // what the caller expects.
        return (T) intent.getSerializableExtra(BaseActivity.PARAM);
    }

    @Override
    public String readIntentAction(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    @Override
    public void showToast(String message) {
        ApiProvider.getSessionApi().showToast(message);
    }

    @Override
    public void setLoadingState(boolean loading, boolean cancelable) {
        AppCompatActivity activity = getCurrentActivity();
        // Only a CoreActivity has the progress view; with no current activity, or an activity of
        // another type, the call is ignored.
        if (!(activity instanceof CoreActivity)) {
            return;
        }
        if (loading) {
            ((CoreActivity) activity).showProgress("", cancelable);
        } else {
            ((CoreActivity) activity).hideProgress();
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        AppCompatActivity activity = getCurrentActivity();
        // Without a current activity there is no window to flag, so nothing changes.
        if (activity == null) {
            return;
        }
        int flag = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The flag is set on the current activity's window, so it holds only while that window is
        // shown.
        if (keepScreenOn) {
            activity.getWindow().addFlags(flag);
        } else {
            activity.getWindow().clearFlags(flag);
        }
    }

    @Override
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void navigateFrom(Activity activity, Class<? extends Activity> target, Form form, boolean newTask, int requestCode) {
        // Starts directly from the given activity, not through the session router, so activity
        // must not be null.
        Intent intent = new Intent(activity, target);
        BaseActivity.putParam(intent, form);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A requestCode of 0 or more, e.g. 7, starts for result and the answer goes to that
        // activity's onActivityResult; a negative one such as -1 starts without a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void startIntentWithForm(Intent intent, Form form) {
        BaseActivity.putParam(intent, form);
        // -1 tells the router's startActivity not to expect a result.
        RouterBaseActivity router = ApiProvider.getSessionApi();
        router.startActivity(intent, -1);
    }

    @Override
    public void openActivityForResultWithForm(Class<? extends Activity> target, Form form, int requestCode) {
        ApiProvider.getSessionApi().openActivityForResultWithData(target, form, requestCode);
    }

    @Override
    public void openActivityWithForm(Class<? extends Activity> target, Form form, boolean newTask, int flags) {
        RouterBaseActivity router = ApiProvider.getSessionApi();
        // intentOf builds the intent against the router's current context and stores the form as
        // its parameter.
        Intent intent = router.intentOf(target, form);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // flags are ORed onto the intent after the optional NEW_TASK, so passing 0 adds nothing.
        intent.addFlags(flags);
        router.startActivity(intent, -1);
    }

    @Override
    public void openActivityWithCode(Class<? extends Activity> target, int code) {
        ApiProvider.getSessionApi().openActivityForResult(target, code);
    }

    @Override
    public void openActivityForResult(Class<? extends Activity> target, String url, int requestCode) {
        ApiProvider.getSessionApi().openActivityForResultWithParam(target, url, requestCode);
    }

    @Override
    public void openActivityWithUrl(Class<? extends Activity> target, String url) {
        ApiProvider.getSessionApi().openActivityWithParam(target, url);
    }

    /**
     * Ends the session: login state, sid and the user go, the stored values too, but for the
     * client config, which is the app's (loaded at launch) and stays for the next sign-in.
     */
    @Override
    public void clearSession() {
        // The sid becomes an empty string, login status false and the user null before the store
        // is touched.
        RuntimeData.getInstance().setSid("");
        BaseRuntimeData.getInstance().setLoginStatus(false);
        BaseRuntimeData.getInstance().setUser(null);
        // Reading the kept entry, clearing the store and putting the entry back all hold this
        // object's lock, the same lock saveValue and loadStoredObject take, so neither can run
        // between the clear and the put back.
        synchronized (this) {
            Object config = values.get(BaseConst.AUTH_VERSION);
            values.clear();
            // When nothing was stored under BaseConst.AUTH_VERSION, the store is left empty.
            if (config != null) {
                values.put(BaseConst.AUTH_VERSION, config);
            }
        }
    }

    @Override
    public void startService() {
    }

    @Override
    public void showNotification(Context context, int id, String text) {
        // Without a notification service nothing is posted.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channel = "default";
        // From Android O a notification needs a channel; creating the "default" channel again on
        // later calls with the same values leaves it as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A notification with the same id replaces the one shown before; its small icon is the
        // application's icon.
        manager.notify(id, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentText(text)
                .build());
    }

    @Override
    public void fetchLocation(RequestDataCallback<Location> callback) {
        // A location already held by RuntimeData wins; the device is asked only when RuntimeData
        // has none.
        Location location = RuntimeData.getInstance().getLocation();
        if (location == null) {
            location = deviceLocation();
        }
        // The callback runs on the calling thread before this method returns, and it gets null
        // when neither source has a position.
        if (callback != null) {
            callback.dataCallback(location);
        }
    }

    /**
     * The device's last known position (when the app may read it) with the city its geocoder
     * names; null without permission or a fix.
     */
    private static Location deviceLocation() {
        Context context = RuntimeData.getInstance().getContext();
        // Either fine or coarse permission is enough; a missing context, or neither permission
        // granted, gives null.
        if (context == null || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, in the order LocationManager returns them; the first
        // one with a last known location decides the result and the rest are not read.
        for (String provider : manager.getProviders(true)) {
            android.location.Location fix = manager.getLastKnownLocation(provider);
            if (fix == null) {
                continue;
            }
            // The city stays empty when the geocoder throws, finds no address or finds one without
            // a locality; the position is returned in each of these cases.
            String city = "";
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    city = addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                MLog.i("RootApiHolder", "geocoder: " + e.getMessage());
            }
            // Latitude and longitude become text via String.valueOf, e.g. 31.2 gives "31.2".
            return new Location(city, String.valueOf(fix.getLatitude()), String.valueOf(fix.getLongitude()));
        }
        // Reached when no enabled provider has a last known location.
        return null;
    }

    @Override
    public void postRequest(String id, String type, String action, int value, RequestDataCallback<GeneralResultP> callback) {
        // The four values go as form pairs; value is sent as decimal text, so 3 becomes "3".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("type", type));
        pairs.add(new NameValuePair("action", action));
        pairs.add(new NameValuePair("value", String.valueOf(value)));
        // RuntimeData.getURL turns the path into a full address, and the reply is parsed as
        // GeneralResultP for the callback.
        HTTPCaller.Instance().post(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/popups/close"), pairs, callback);
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        ApiProvider.getSessionApi().loadProtocolUrls(callback);
    }

    @Override
    public void fetchResultByKey(String key, RequestDataCallback<GeneralResultP> callback) {
    }

    @Deprecated
    @Override
    public void fetchLegacyResult(String key, int value, RequestDataCallback<GeneralResultP> callback) {
    }

    @Override
    public String formatValue(String value, boolean option) {
        // null becomes ""; with option the text is trimmed, so "  abc " gives "abc", and without
        // it the text is returned as given.
        return value == null ? "" : (option ? value.trim() : value);
    }

    @Override
    public void refresh(boolean force) {
        // A signed-out session skips the request.
        if (!RuntimeData.getInstance().getLoginStatus()) {
            return;
        }
        ApiProvider.getMainApi().fetchCurrentUser(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Only a non-null user with error 0 replaces the stored user; a failed reply
                // leaves the old one in place.
                if (user != null && user.getError() == 0) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
            }
        });
    }

    /**
     * The traffic report goes into the app's log file with the report lines collected so far.
     */
    @Override
    public Reporter getReporter() {
        // Each call returns a new reporter, and nothing is written until it runs;
        // MLog.getReportLog() is read only at that moment and then flushed.
        return () -> MLog.flush(MLog.getReportLog(), true);
    }

    @Override
    public MessageSocket getSocket() {
        return MessageSocket.getInstance();
    }

    @Override
    public String translate(String text) {
        // The text is returned unchanged.
        return text;
    }
}
