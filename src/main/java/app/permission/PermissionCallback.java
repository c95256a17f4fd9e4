/*
 * Subclasses must handle a grant; forced and ordinary denials are optional overrides that do
 * nothing by default.
 */
package app.permission;

import java.util.List;

/**
 * The answer to a permission request.
 */
public abstract class PermissionCallback {

    public abstract void onPermissionsGranted(int requestCode);

    public void onForceDenied(int requestCode) {
    }

    public void onPermissionsDenied(int requestCode, List<PermissionItem> items) {
    }
}
