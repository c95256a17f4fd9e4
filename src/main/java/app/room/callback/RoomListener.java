/*
 * Room-screen callbacks extending BaseView: error codes, messages and toasts, AgoraDialog
 * lifecycle events, passion lamp updates, microphone state, heart reports, loading indicator and
 * closing.
 */
package app.room.callback;

import base.BaseView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.PassionLampInfo;
import com.app.model.protocol.bean.ReportHeart;

public interface RoomListener extends BaseView {
    void onErrorCode(int num);
    void showMessage(String msg);
    void onDialogShow(AgoraDialog dialog);
    /**
     * Second show callback with the same parameter type as onDialogShow.
     */
    void onDialogShow2(AgoraDialog dialog);
    void onCallUpdated(AgoraDialog dialog);
    void onDialogDismiss(AgoraDialog dialog);
    void onDialogError(AgoraDialog dialog);
    /**
     * Separate from onPassionLampInfo, which also takes a PassionLampInfo.
     */
    void updatePassionLamp(PassionLampInfo passionLampInfo);
    void onLampUpdated(PassionLampInfo passionLampInfo);

    /**
     * Takes no argument, unlike the other passion lamp callbacks.
     */
    void clearPassionLamp();
    void close();
    void setMicEnabled(boolean enabled);
    void showToast3(String msg);
    void reportHeart(ReportHeart reportHeart);
    void showLoading();
    void hideLoading();
    void onPassionLampInfo(PassionLampInfo info);
}
