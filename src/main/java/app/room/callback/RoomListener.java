package app.room.callback;

import base.BaseView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.PassionLampInfo;
import com.app.model.protocol.bean.ReportHeart;

public interface RoomListener extends BaseView {
    /**
     * Reports a failure as a bare integer code with no message.
     */
    void onErrorCode(int num);
    void showMessage(String msg);
    /**
     * Each dialog lifecycle callback receives the dialog it concerns.
     */
    void onDialogShow(AgoraDialog dialog);
    void onDialogCancel(AgoraDialog dialog);
    void onDialogConfirm(AgoraDialog dialog);
    void onDialogDismiss(AgoraDialog dialog);
    void onDialogError(AgoraDialog dialog);
    /**
     * Separate from showLampInfo, which also takes a PassionLampInfo.
     */
    void onLampClicked(PassionLampInfo passionLampInfo);
    void onLampUpdated(PassionLampInfo passionLampInfo);

    void refreshRoom();
    void close();
    void setMicEnabled(boolean enabled);
    void showToast3(String msg);
    void reportHeart(ReportHeart reportHeart);
    void showLoading();
    void hideLoading();
    void showLampInfo(PassionLampInfo info);
}
