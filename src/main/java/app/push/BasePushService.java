/*
 * A base for push providers: a subclass takes its keys through initConfig, then registers and
 * reports its token to a StringCallback. The base reads manifest meta-data and logs under the
 * "push" tag, prefixed with the subclass's simple name.
 */
package app.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.callback2.StringCallback;

import com.app.util.MLog;

public abstract class BasePushService {
    /**
     * Copied from MLog.debug when the service is built.
     */
    public boolean debug = MLog.debug;
    public StringCallback callback;

    public abstract void initConfig(Context context, PushConfig config);

    public abstract void register(Context context, StringCallback resultCallback);

    /**
     * Returns the meta-data value as text by String.valueOf, or an empty string when the key or
     * the meta-data is missing or the package lookup throws.
     */
    public String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                return value == null ? "" : String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void log(String msg) {
        MLog.i("push", getClass().getSimpleName() + " " + msg);
    }

    public void logMissingKey(String key) {
        MLog.e("push", getClass().getSimpleName() + " missing " + key);
    }
}
