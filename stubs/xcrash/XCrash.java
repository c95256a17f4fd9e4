// Stand-in for xCrash (xcrash.XCrash): on the JVM only Java crashes are caught; each one is written
// as a tombstone file under <files>/tombstones and handed to the Java callback.
package xcrash;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class XCrash {

    static File logDir;
    private static InitParameters params;

    public static synchronized int init(Context context, InitParameters initParameters) {
        if (params != null) {
            return 0;
        }
        params = initParameters != null ? initParameters : new InitParameters();
        logDir = new File(context.getFilesDir(), "tombstones");
        logDir.mkdirs();
        // Only a Java default uncaught-exception handler is installed in this stub; no native
        // crash or ANR handling is set up, unlike xCrash, which covers all three.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            handleJavaCrash(thread, throwable);
            if (params.javaRethrow && previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        return 0;
    }

    private static void handleJavaCrash(Thread thread, Throwable throwable) {
        String path = null;
        String emergency = null;
        try {
            File[] existing = TombstoneManager.getAllTombstones();
            for (int i = 0; i <= existing.length - Math.max(1, params.javaLogCountMax); i++) {
                existing[i].delete();
            }
            long now = System.currentTimeMillis();
            File file = new File(logDir, String.format(Locale.US, "tombstone_%020d_%s__%s.java.xcrash",
                    now * 1000, params.appVersion, thread.getName()));
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            String content = "Tombstone maker: 'xCrash stand-in'\n"
                    + "Crash type: 'java'\n"
                    + "Crash time: '" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(now)) + "'\n"
                    + "App version: '" + params.appVersion + "'\n"
                    + "OS version: '" + Build.VERSION.RELEASE + "'\n"
                    + "Manufacturer: '" + Build.MANUFACTURER + "'\n"
                    + "ABI list: '" + String.join(",", Arrays.asList(Build.SUPPORTED_ABIS)) + "'\n"
                    + "pid: " + android.os.Process.myPid() + ", tid: " + thread.getId()
                    + ", name: " + thread.getName() + "\n\n"
                    + "java stacktrace:\n" + trace + "\n";
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
                path = file.getAbsolutePath();
            } catch (Exception e) {
                emergency = content;
            }
        } catch (Exception e) {
            emergency = String.valueOf(throwable);
        }
        if (params.javaCallback != null) {
            try {
                params.javaCallback.onCrash(path, emergency);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only appVersion, javaRethrow, javaLogCountMax and javaCallback are read in this stub. The
     * native, ANR, all-threads dump, placeholder and maintain-delay settings are stored and never
     * used, unlike xCrash, which acts on them.
     */
    public static class InitParameters {
        String appVersion = "unknown";
        boolean javaRethrow = true;
        int javaLogCountMax = 10;
        String[] javaDumpAllThreadsWhiteList;
        int javaDumpAllThreadsCountMax;
        ICrashCallback javaCallback;
        boolean nativeRethrow = true;
        int nativeLogCountMax = 10;
        String[] nativeDumpAllThreadsWhiteList;
        int nativeDumpAllThreadsCountMax;
        ICrashCallback nativeCallback;
        boolean anrRethrow = true;
        int anrLogCountMax = 10;
        ICrashCallback anrCallback;
        ICrashCallback anrFastCallback;
        boolean anrCheckProcessState = true;
        int placeholderCountMax;
        int placeholderSizeKb;
        int logFileMaintainDelayMs;

        public InitParameters setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public InitParameters setJavaRethrow(boolean rethrow) {
            this.javaRethrow = rethrow;
            return this;
        }

        public InitParameters setJavaLogCountMax(int countMax) {
            this.javaLogCountMax = countMax;
            return this;
        }

        public InitParameters setJavaDumpAllThreadsWhiteList(String[] whiteList) {
            this.javaDumpAllThreadsWhiteList = whiteList;
            return this;
        }

        public InitParameters setJavaDumpAllThreadsCountMax(int countMax) {
            this.javaDumpAllThreadsCountMax = countMax;
            return this;
        }

        public InitParameters setJavaCallback(ICrashCallback callback) {
            this.javaCallback = callback;
            return this;
        }

        public InitParameters setNativeRethrow(boolean rethrow) {
            this.nativeRethrow = rethrow;
            return this;
        }

        public InitParameters setNativeLogCountMax(int countMax) {
            this.nativeLogCountMax = countMax;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsWhiteList(String[] whiteList) {
            this.nativeDumpAllThreadsWhiteList = whiteList;
            return this;
        }

        public InitParameters setNativeDumpAllThreadsCountMax(int countMax) {
            this.nativeDumpAllThreadsCountMax = countMax;
            return this;
        }

        public InitParameters setNativeCallback(ICrashCallback callback) {
            this.nativeCallback = callback;
            return this;
        }

        public InitParameters setAnrRethrow(boolean rethrow) {
            this.anrRethrow = rethrow;
            return this;
        }

        public InitParameters setAnrLogCountMax(int countMax) {
            this.anrLogCountMax = countMax;
            return this;
        }

        public InitParameters setAnrCallback(ICrashCallback callback) {
            this.anrCallback = callback;
            return this;
        }

        public InitParameters setAnrFastCallback(ICrashCallback callback) {
            this.anrFastCallback = callback;
            return this;
        }

        public InitParameters setAnrCheckProcessState(boolean check) {
            this.anrCheckProcessState = check;
            return this;
        }

        public InitParameters setPlaceholderCountMax(int countMax) {
            this.placeholderCountMax = countMax;
            return this;
        }

        public InitParameters setPlaceholderSizeKb(int sizeKb) {
            this.placeholderSizeKb = sizeKb;
            return this;
        }

        public InitParameters setLogFileMaintainDelayMs(int delayMs) {
            this.logFileMaintainDelayMs = delayMs;
            return this;
        }
    }
}
