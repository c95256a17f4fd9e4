/*
 * Keeps one instance per process that holds the application context and an app id.
 */
package app.fpreport;

import android.content.Context;

public class RpcFpReporter implements FpReporter {
    private static RpcFpReporter instance;

    private final Context context;
    private final String appId;

    private RpcFpReporter(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /**
     * Synchronized, so only one instance is ever built; after the first call, the context and app
     * id passed in are ignored.
     */
    public static synchronized FpReporter getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new RpcFpReporter(context, appId);
        }
        return instance;
    }
}
