/*
 * Declares the host services that app screens call through one interface: moving between
 * activities with Form payloads, setting up the app config, sending requests whose answers arrive
 * through RequestDataCallback, storing and loading values by key, and showing toasts,
 * notifications and a loading state. Several default methods are aliases. Four of them forward to
 * saveValue and five forward to loadStoredObject, so an implementation supplies the storage once.
 * getNavigation builds on getHost, and getAppState hands out the process-wide AppStateManager
 * instead of state kept per navigator.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import event.MessageSocket;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface AppNavigator {
   void showNotification(Context context, int id, String text);

   void finishActivity(Activity activity);

   /**
    * Unlike the openActivity methods, this one takes the starting activity as an argument, so the
    * caller chooses which activity the navigation starts from.
    */
   void navigateFrom(Activity activity, Class<? extends Activity> target, Form form, boolean flag, int requestCode);

   void startIntentWithForm(Intent intent, Form form);

   /**
    * Receives both the AppConfig and the RuntimeData objects, which getAppConfig can later hand
    * back to callers.
    */
   void initializeAppConfig(Context context, AppConfig appConfig, RuntimeData runtimeData);

   /**
    * Sends three strings and an int. The response arrives asynchronously as a GeneralResultP
    * through the callback, not as a return value.
    */
   void postRequest(String first, String second, String third, int value, RequestDataCallback<GeneralResultP> callback);

   void openActivityForResultWithForm(Class<? extends Activity> target, Form form, int requestCode);

   void clearSession();

   void startService();

   void setKeepScreenOn(boolean keepScreenOn);

   void fetchLocation(RequestDataCallback<Location> callback);

   Context getApplicationContext();

   String getPreferenceString(String key);

   AppCompatActivity getCurrentActivity();

   void openActivityWithForm(Class<? extends Activity> target, Form form, boolean flag, int flags);

   void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback);

   void saveValue(String key, Object value);

   void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

   void fetchResultByKey(String key, RequestDataCallback<GeneralResultP> callback);

   void openActivityWithCode(Class<? extends Activity> target, int code);

   void showToast(String message);

   /**
    * Returns the converted string directly, unlike the request methods, which answer through a
    * callback.
    */
   String formatValue(String value, boolean option);

   void openActivityForResult(Class<? extends Activity> target, String url, int requestCode);

   <T> T getIntentExtra(Intent intent);

   <T> T loadStoredObject(String key, boolean option);

   /**
    * put, post, putValue and saveData all call saveValue with the same arguments, so they write to
    * the same store and behave identically unless one is overridden.
    */
   default void put(String key, Object value) {
      saveValue(key, value);
   }

   default void post(String key, Object value) {
      saveValue(key, value);
   }

   /**
    * Returns a plain Object, whereas get, getValue, getObject and getCachedObject return an
    * inferred T from the same lookup.
    */
   default Object getTempData(String key, boolean option) {
      return loadStoredObject(key, option);
   }

   /**
    * The unchecked generic return means that, for example, String s = get(key, false) throws
    * ClassCastException at that assignment if the stored value is not a String.
    */
   default <T> T get(String key, boolean option) {
      return loadStoredObject(key, option);
   }

   /**
    * Casts the MainView from getHost to app.api2.RouterBaseActivity. A host of another class
    * throws ClassCastException, while a null host gives null because casting null succeeds.
    */
   default app.api2.RouterBaseActivity getNavigation() {
      return (app.api2.RouterBaseActivity) getHost();
   }

   default void putValue(String key, Object value) {
      saveValue(key, value);
   }

   default void saveData(String key, Object value) {
      saveValue(key, value);
   }

   default <T> T getValue(String key, boolean option) {
      return loadStoredObject(key, option);
   }

   default <T> T getObject(String key, boolean option) {
      return loadStoredObject(key, option);
   }

   default <T> T getCachedObject(String key, boolean option) {
      return loadStoredObject(key, option);
   }

   void openActivityWithUrl(Class<? extends Activity> target, String url);

   MainView getHost();

   @Deprecated
   void fetchLegacyResult(String key, int value, RequestDataCallback<GeneralResultP> callback);

   String readIntentAction(Intent intent);

   void setLoadingState(boolean loading, boolean cancelable);

   String translate(String text);

   AppConfig getAppConfig();

   MessageSocket getSocket();

   /**
    * Where the app records what it reports about itself, such as its network traffic.
    */
   interface Reporter {
      /**
       * Takes no arguments and returns nothing, so an implementation gathers whatever it reports
       * by itself.
       */
      void reportFlow();
   }

   Reporter getReporter();

   /**
    * Fetches the signed-in user again, so screens read current data.
    */
   void refresh(boolean force);

    /**
     * Calls AppStateManager.getInstance each time, so every navigator shares the same state object
     * unless an implementation overrides this default.
     */
    default event.AppStateManager getAppState() {
        return event.AppStateManager.getInstance();
    }
}
