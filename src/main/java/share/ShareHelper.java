package share;

import android.content.Context;
import android.content.Intent;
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
     * The messenger's share SDK is not in the build: the card goes to the messenger as a plain
     * text share (title, words and link), where the user picks a chat or the moments.
     */
    @Override
    public void onShared(boolean moments, ShareB share) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, share.getContent() + " " + share.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
