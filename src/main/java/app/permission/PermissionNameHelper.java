/*
 * Maps Android permission strings to short fixed labels for the user.
 */
package app.permission;

import android.Manifest;

/**
 * The name shown to the user for a permission.
 */
public class PermissionNameHelper {

    public String getName(String permission) {
        if (permission == null) {
            // Null gives an empty label rather than an exception.
            return "";
        }
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            // Fine and coarse location share one label, as do read and write storage.
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            default:
                // Unknown permissions fall back to the text after the last dot, e.g.
                // android.permission.VIBRATE gives VIBRATE; text without a dot comes back whole,
                // since lastIndexOf returns -1.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }

    /**
     * The entry to tap in the system's app settings.
     */
    public String getSettingName() {
        // A fixed label, the same for every permission.
        return "权限";
    }
}
