/*
 * Uploads crash logs captured by xCrash as URL-encoded form posts, and reports a device id once
 * per app version. init stores the identity fields and, on its first successful call only, creates
 * the prefs store, asks OaidHelper for an id, installs xCrash with one shared callback and queues
 * every tombstone already on disk for upload. The OAID callback sets deviceId and runs
 * reportDeviceId on the TaskExecutor. reportCrash and reportDeviceId both read appId, userId,
 * referrer and prefs. deviceId stays empty until the id arrives, so crashes reported earlier are
 * sent without it.
 */
package com.dorderix.crashcatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import common.FileTextReader;
import common.ReportUrls;
import common.TaskExecutor;
import storage.KeyValueStore;
import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class CrashCatchManager {

    /**
     * Holds the application context once init has run; reportCrash calls context.getPackageName(),
     * so a report made before init throws there and the exception is caught and printed.
     */
    public Context context;
    public String appId = "";
    /**
     * Read only by reportCrash, which sends it as git_name when it is non-empty.
     */
    public String gitName;
    // 用户id
    public String userId;
    public String referrer;
    // 设备id，oaid
    public String deviceId = "";
    /**
     * Volatile so that a call to init on another thread sees that setup is done; it is set before
     * the OAID and xCrash setup, so later calls to init only refresh the identity fields.
     */
    public volatile boolean initialized = false;
    public KeyValueStore prefs;

    /**
     * Volatile is needed by the double-checked locking in getInstance, so that no thread can see a
     * reference to a partly constructed object.
     */
    public static volatile CrashCatchManager instance;

    /**
     * Shared by xCrash for Java, native, ANR and fast-ANR crashes; each one passes its log path
     * and emergency text to reportCrash.
     */
    public ICrashCallback deviceIdCallback = new ICrashCallback() {
        @Override
        public void onCrash(String logPath, String emergency) throws Exception {
            reportCrash(logPath, emergency);
        }
    };

    public static CrashCatchManager getInstance() {
        if (instance == null) {
            synchronized (CrashCatchManager.class) {
                if (instance == null) {
                    instance = new CrashCatchManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param appId 应用id
     * @param userId 用户id
     */
    public void init(Context context, String appId, String userId, String referrer) {
        // An empty or null appId returns before any field is stored, so the manager stays
        // uninitialized and a later call can still complete setup.
        if (TextUtils.isEmpty(appId)) {
            Log.e("CrashCatchManager", "请填写appid");
            return;
        }
        // These fields are overwritten on every call, even after setup, so later reports carry the
        // newest userId and referrer.
        this.userId = userId;
        this.referrer = referrer;
        this.context = context.getApplicationContext();
        this.appId = appId;

        if (initialized) {
            return;
        }
        // prefs must exist before the OAID callback fires, because reportDeviceId reads the last
        // reported version from it.
        prefs = new KeyValueStore(this.context, "device_crash_catch");
        initialized = true;
        // The original context is passed here, not the application context; OaidHelper fetches a
        // fresh id only for an Application, and for an Activity it returns just the cached value,
        // which may be empty.
        OaidHelper.getOaid(context, new OaidHelper.OaidCallback() {
            @Override
            public void onOaid(final String oaid) {
                deviceId = oaid;
                // Moves the device report off the OAID callback thread, because HttpReporter.post
                // blocks on network I/O.
                TaskExecutor.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        reportDeviceId(CrashCatchManager.this.context, oaid);
                    }
                });
            }
        });
        // Rethrow is on for all three crash kinds, so the crash still proceeds after the callback;
        // at most 10 logs are kept per kind, and only threads whose names match the regex
        // whitelists are dumped, up to 10 of them.
        XCrash.init(context, new XCrash.InitParameters()
                .setAppVersion("1.2.3-beta456-patch789")
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(deviceIdCallback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$",
                        "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(deviceIdCallback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(deviceIdCallback)
                .setAnrFastCallback(deviceIdCallback)
                .setAnrCheckProcessState(false)
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(5000));
        // Uploads tombstones left by earlier runs; each one is deleted only after a 200 reply, so
        // failed uploads stay on disk for the next init.
        TaskExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                File[] logFiles = TombstoneManager.getAllTombstones();
                for (File logFile : logFiles) {
                    reportCrash(logFile.getAbsolutePath(), null);
                }
            }
        });
    }

    /**
     * Exceptions are printed and swallowed; TombstoneManager.deleteTombstone runs with this
     * logPath only after a 200 reply.
     */
    public final void reportCrash(final String logPath, String emergency) {
        try {
            // The parsed map's keys are the tombstone's own header names, such as "Crash type" or
            // "java stacktrace".
            Map<String, String> data = TombstoneParser.parse(logPath, emergency);
            StringBuilder crashResult = new StringBuilder();
            // The stacktrace goes first without a leading "&"; every later field starts with "&".
            // Crash data is URL-encoded, as the form body needs.
            String stackTrace = data.get("java stacktrace");
            if (!TextUtils.isEmpty(stackTrace)) {
                crashResult.append("java_stacktrace=").append(URLEncoder.encode(stackTrace, "UTF-8"));
            }

            // The ProGuard mapping text is read from crash_proguard_map.txt through context and
            // sent only when it is non-empty.
            String mapInfo = FileTextReader.read(context, "crash_proguard_map.txt");
            if (!TextUtils.isEmpty(mapInfo)) {
                crashResult.append("&proguard_info=").append(URLEncoder.encode(mapInfo, "UTF-8"));
            }

            // Every non-empty parsed field is also sent under its encoded raw name; for example
            // "OS version" goes out as OS+version=…, because URLEncoder turns a space into "+",
            // and it is sent again below as os_version.
            for (String key : data.keySet()) {
                String value = data.get(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                crashResult.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
            }

            String osVersion = data.get("OS version");
            if (!TextUtils.isEmpty(osVersion)) {
                crashResult.append("&os_version=").append(URLEncoder.encode(osVersion, "UTF-8"));
            }

            String abiList = data.get("ABI list");
            if (!TextUtils.isEmpty(abiList)) {
                crashResult.append("&abi_list=").append(URLEncoder.encode(abiList, "UTF-8"));
            }

            String crashType = data.get("Crash type");
            if (!TextUtils.isEmpty(crashType)) {
                crashResult.append("&crash_type=").append(URLEncoder.encode(crashType, "UTF-8"));
            }

            String crashDate = data.get("Crash time");
            if (!TextUtils.isEmpty(crashDate)) {
                crashResult.append("&crash_date=").append(URLEncoder.encode(crashDate, "UTF-8"));
            }

            String manufacturer = data.get("Manufacturer");
            if (!TextUtils.isEmpty(manufacturer)) {
                crashResult.append("&manufacturer=").append(URLEncoder.encode(manufacturer, "UTF-8"));
            }

            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                crashResult.append("&package_name=").append(URLEncoder.encode(packageName, "UTF-8"));
            }

            // getAppVersion returns "" when the lookup fails, and then package_version is left
            // out.
            String packageVersion = getAppVersion(context);
            if (!TextUtils.isEmpty(packageVersion)) {
                crashResult.append("&package_version=").append(URLEncoder.encode(packageVersion, "UTF-8"));
            }

            if (!TextUtils.isEmpty(referrer)) {
                crashResult.append("&fr=").append(URLEncoder.encode(referrer, "UTF-8"));
            }
            if (!TextUtils.isEmpty(userId)) {
                crashResult.append("&user_id=").append(URLEncoder.encode(userId, "UTF-8"));
            }
            // appId is appended without encoding; it is non-empty only after a successful init.
            crashResult.append("&app_id=").append(appId);
            if (!TextUtils.isEmpty(gitName)) {
                crashResult.append("&git_name=").append(URLEncoder.encode(gitName, "UTF-8"));
            }
            if (!TextUtils.isEmpty(deviceId)) {
                crashResult.append("&device_id=").append(URLEncoder.encode(deviceId, "UTF-8"));
            }
            // The post runs on the calling thread, which is either the xCrash callback thread or
            // the TaskExecutor; onSuccess fires only for HTTP 200.
            HttpReporter.getInstance().post(ReportUrls.crashUrl(), crashResult.toString(), null, new HttpReporter.ResponseCallback() {
                @Override
                public void onSuccess() {
                    try {
                        Log.e("=======>", "sdfhjasjkdfhajkshdfkasd");
                        TombstoneManager.deleteTombstone(logPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报device信息
     */
    public final void reportDeviceId(Context context, String deviceId) {
        // OaidHelper can pass an empty cached id; in that case nothing is sent and nothing is
        // stored.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        StringBuilder params = new StringBuilder();
        // Unlike reportCrash, these values are appended without URL encoding.
        params.append("app_id=").append(appId);
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            params.append("&package_name=").append(packageName);
        }
        final String packageVersion = getAppVersion(context);
        if (!TextUtils.isEmpty(packageVersion)) {
            if (prefs != null) {
                // Sends at most once per app version: if "2.1" is stored and the current version
                // is "2.1", the method returns; after an update to "2.2", the report is sent. When
                // the version is empty this check is skipped and the report goes out on every
                // call.
                String lastVersion = prefs.getString("package_version");
                if (TextUtils.equals(lastVersion, packageVersion)) {
                    Log.d("crash_catch", "version is same");
                    return;
                }
            }
            params.append("&package_version=").append(packageVersion);
        }
        if (!TextUtils.isEmpty(referrer)) {
            params.append("&fr=").append(referrer);
        }
        params.append("&device_id=").append(deviceId);
        HttpReporter.getInstance().post(ReportUrls.deviceUrl(), params.toString(), null, new HttpReporter.ResponseCallback() {
            @Override
            public void onSuccess() {
                if (prefs != null) {
                    // The version is stored only after a 200 reply, so a failed report is retried
                    // on the next init.
                    prefs.putString("package_version", packageVersion);
                }
            }
        });
    }

    /**
     * Returns the PackageManager versionName, or "" if the lookup throws; versionName itself can
     * be null, and callers test the result with TextUtils.isEmpty, which covers both cases.
     */
    public final String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
