/*
 * Screen that starts a call from a call dialog's data, shows that dialog and closes it.
 */
package views;

import base.BaseView;

import com.app.model.protocol.bean.AgoraDialog;

public interface CallView extends BaseView {
    void startCall(AgoraDialog dialog);

    void showDialog(AgoraDialog dialog);

    void closeDialog();
}
