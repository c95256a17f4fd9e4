/*
 * Base for push services: subclasses set up and register the service, and all of them share a
 * manifest meta-data reader and tagged logging.
 */
package push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.callback2.StringCallback;
import app.push.PushConfig;

import com.app.util.MLog;

public abstract class PushProvider {

    public abstract void init(Context context, PushConfig config);

    public abstract void register(Context context, StringCallback stringCallback);

    public String getMetaValue(Context context, String key) {
        try {
            // Without GET_META_DATA the metaData bundle comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // A missing key, missing meta-data or a failed lookup each give an empty string,
                // never null; non-string values are turned into text.
                return value == null ? "" : String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void logInfo(String msg) {
        MLog.i("push", getClass().getSimpleName() + " " + msg);
    }

    public void logError(String msg) {
        MLog.e("push", getClass().getSimpleName() + " " + msg);
    }
}
