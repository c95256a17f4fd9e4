/*
 * An immutable holder for a push service's app id, key and secret; any of them may be null, and
 * nothing here checks them.
 */
package app.push;

public class PushConfig {
    private final String appId;
    private final String appKey;
    private final String appSecret;

    public PushConfig(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
