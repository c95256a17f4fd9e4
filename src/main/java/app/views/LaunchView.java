/*
 * Launch screen contract: move on to the main screen, and report whether the permission dialog is
 * up.
 */
package app.views;

import base.BaseView;

public interface LaunchView extends BaseView {
    void toMain();

    boolean isPermissionDialogShown();
}
