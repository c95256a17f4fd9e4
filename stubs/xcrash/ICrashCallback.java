// Stand-in for xCrash (xcrash.ICrashCallback): called with the tombstone path after a crash is logged.
package xcrash;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
