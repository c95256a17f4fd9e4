package sdk;

import app.ads.AdManagerHolder;

import com.app.activity.CoreApplication;
import com.app.model.RuntimeData;

/**
 * Starts the outside SDKs at app start; those that collect data wait for the privacy consent and
 * are started again once it is given.
 */
public class SdkInitializer {

    public static void init() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            return;
        }
        AdManagerHolder.init(CoreApplication.instance);
    }
}
