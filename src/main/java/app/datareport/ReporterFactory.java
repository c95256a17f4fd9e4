/*
 * Hands out the process-wide RPC reporters, passing appid through as the group; a null context
 * yields null instead of a reporter.
 */
package app.datareport;

import android.content.Context;

import app.fpreport.FpReporter;
import app.fpreport.RpcFpReporter;

/**
 * 上报功能工厂
 */
public class ReporterFactory {
    public static DataReporter createReporter(Context context, String appid) {
        if (context == null) {
            return null;
        }

        return RpcReporter.getInstance(context, appid);
    }

    public static FpReporter createFpReporter(Context context, String appid) {
        if (context == null) {
            return null;
        }

        return RpcFpReporter.getInstance(context, appid);
    }

    /**
     * No default tag exists, so callers always get null.
     */
    public static String getDefaultTag() {
        return null;
    }
}
