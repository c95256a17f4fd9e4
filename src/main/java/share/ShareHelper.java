package share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.app.model.ShareB;

/**
 * Shares room links to the messenger, when it is on the device.
 */
public class ShareHelper implements ShareCallback {
    private static final String PACKAGE = "com.tencent.mm";
    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        return new ShareHelper(context);
    }

    public boolean isInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The messenger's share SDK is not in the build, so the share ends here.
     */
    @Override
    public void onShared(boolean moments, ShareB share) {
    }
}
