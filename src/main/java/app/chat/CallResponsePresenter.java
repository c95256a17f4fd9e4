/*
 * Sends the user's answer to an incoming call to the server and turns the reply into view actions.
 * For a reject, the call id is first recorded on the call-dialog presenter that VideoChatDialog
 * holds statically, if there is one, before the request goes out. The callback ignores request
 * type -2 and a null view, lets handleProtocolResult screen the reply, and for accept either
 * starts the call, shows the returned dialog, or shows the error and closes. Every path past those
 * two early returns ends with requestDataFinish on the view.
 */
package app.chat;

import app.api.AppConfigRegistry;
import app.ui.BaseProtocolPresenter;

import base.BaseView;
import views.CallView;

import com.app.calldialog.dialog.VideoChatDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

import app.calldialog.presenter.CallDialogPresenter;

public class CallResponsePresenter extends BaseProtocolPresenter {

    /**
     * Set by the constructor; the callback checks it for null before any use, so a reply that
     * arrives while it is null is dropped.
     */
    public CallView view;

    public CallResponsePresenter(CallView view) {
        this.view = view;
    }

    /**
     * 语音请求接口
     *
     * @param audioId    语音id
     * @param action     操作类型
     */
    public void sendCallResponse(String audioId, final String action) {
        //响应状态 reject-拒绝 accept-接听
        if (action.equals("reject")) {
            // Read from a static field, so the rejected id is recorded only when a video dialog
            // presenter currently exists; otherwise this step is skipped.
            CallDialogPresenter callDialogPresenter = VideoChatDialog.callPresenter;
            if(callDialogPresenter!=null) {
                callDialogPresenter.setLastCloseCallId(audioId);
            }
        }
        MLog.r("response:"+action+" "+audioId);
        AppConfigRegistry.agoraApi().respondCall(audioId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int requestType, AgoraDialog agoraDialog) {
                MLog.r("response data callback  status="+requestType+" ;iview:"+(view!=null));
                // Returns before anything else, so requestDataFinish is not called for request
                // type -2.
                if (requestType == -2) {
                    return;
                }
                if (view == null) {
                    return;
                }
                // A reply that passes the check is acted on only for accept; a reject reply just
                // falls through to requestDataFinish.
                if (handleProtocolResult(agoraDialog,true)) {
                    MLog.r("response code:" + agoraDialog.getError() + " " + agoraDialog.getError_reason());
                    if (action.equals("accept")) {
                        //接听
                        if (agoraDialog.getError() == 0) {
                            // Error 0 with isCall true starts the call; with isCall false the
                            // returned dialog data is shown instead.
                            if (agoraDialog.isCall()) {
                                view.startCall(agoraDialog);
                            } else {
                                view.showDialog(agoraDialog);
                            }
                        } else {
                            view.showToast(agoraDialog.getError_reason());
                            view.closeDialog();
                        }
                    }
                } else {
                    // A null reply closes the view for either action, with a failure toast only
                    // for accept; a non-null reply that failed the check gets no extra handling.
                    if(agoraDialog==null){
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept")) {
                            view.showToast(R.string.get_voice_dialog_accept_fail);
                        }
                        view.closeDialog();
                    }
                }

                view.requestDataFinish();
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
