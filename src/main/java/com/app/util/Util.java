/*
 * Static helpers covering activity state, dp conversion, network and SIM queries, package version
 * and channel, system settings screens, time zone text, digit checks and installing an APK file.
 * Some take a Context, while others read the application context or current activity from
 * RuntimeData.
 */
package com.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import java.io.File;
import java.util.TimeZone;

import app.permission.PermissionManager;

public class Util {

    public static boolean isActivityUseable(Activity activity) {
        // Usable means not null, not finishing and not yet destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int dip2px(float dp) {
        return DisplayHelper.dp2px(dp);
    }

    /**
     * Unlike the int overload, this one multiplies by density without rounding: 10 dp at density
     * 2.75 gives 27.5f.
     */
    public static float dip2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String getResString(int resId) {
        return RuntimeData.getInstance().getContext().getString(resId);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; callers treat that as not
        // connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(RuntimeData.getInstance().getContext());
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", or "none" when there is no connected network.
     */
    public static String getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The SIM operator's MCC+MNC, empty without a SIM.
     */
    public static String getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the operator twice, and either null result yields "".
        if (manager == null || manager.getSimOperator() == null) {
            return "";
        }
        return manager.getSimOperator();
    }

    /**
     * Null when the package lookup fails, which makes getVersionCode return 0 and getVersionName
     * return "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The channel packaged in the manifest meta-data UMENG_CHANNEL, or "" when absent.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. A numeric value comes back through
            // String.valueOf, so 123 becomes "123".
            if (info.metaData != null) {
                Object value = info.metaData.get("UMENG_CHANNEL");
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Opens the system network settings; a requestCode of -1 or less starts it without a result.
     */
    public static void openSetting(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        try {
            // The result is delivered only through a live activity and a code of 0 or more.
            // Otherwise the application context starts it, and since that context is not an
            // activity it needs FLAG_ACTIVITY_NEW_TASK.
            if (activity != null && requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's details page; the result comes back to permissionManager with requestCode.
     */
    public static void openAppSetting(CoreActivity activity, PermissionManager permissionManager, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The manager is registered on the activity before the start, so the returning result can
        // reach it.
        activity.setActivityResult(permissionManager);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getGMTTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // Uses the offset at the current instant, so daylight saving time is included. An offset
        // of -330 minutes gives "GMT-05:30", and +480 gives "GMT+08:00".
        int offsetMinutes = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(java.util.Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    public static boolean isToday(long time) {
        // The time is compared with the current millisecond clock, so it must be in milliseconds
        // too.
        return CoreTimeUtil.isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isWeChatAppInstalled(Context context) {
        try {
            // Checks one fixed package name; NameNotFoundException means it is not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getUserAgent(AppConfig config) {
        Context context = RuntimeData.getInstance().getContext();
        // A query-style string joining the config's code and channel with this build's version
        // name, version code, OS release and device model.
        return "code=" + config.xCode + "&ver=" + getVersionName(context) + "&verc=" + getVersionCode(context)
                + "&fr=" + config.channel + "&pf=android&pf_ver=" + Build.VERSION.RELEASE + "&mod=" + Build.MODEL;
    }

    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, while signs and decimal
            // points fail, so "-1" and "1.5" give false.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void openAPK(Context context, String path) {
        File file = new File(path);
        // A missing file returns silently, without starting anything.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
