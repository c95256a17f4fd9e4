/*
 * Drives one voice or video call from the presenter side. It answers, places, cancels and closes
 * calls through CallApi and pushes the outcomes to the RoomListener view, which can be null at any
 * time, so view calls sit behind null checks. A background thread started by startHeartbeat ticks
 * once per second and sends a heartbeat every sixth tick. Each tick also posts a message that
 * mHandler turns into view.onErrorCode(duration) on the thread that built the presenter. callId,
 * duration, passionLampInfo and canPassionLamp are shared between that thread, the request
 * callbacks and onEvent, while lastCloseCallId remembers the call most recently closed or
 * rejected.
 */
package app.calldialog.presenter;

import event.EventListener;

import event.AppStateManager;


import app.api.ApiProvider;

import app.api.CallApi;

import app.api.AppNavigator;

import app.api.BaseApiProvider;

import app.engine.callback.EngineCallback;

import base.BaseView;

import beauty.BeautyEngine;

import app.audio.AudioPlayFacade;

import app.executor.ExecutorFacade;

import app.room.callback.RoomListener;

import app.ui.BaseProtocolPresenter;

import app.session.AppSession;

import common.DurationFormatter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.calldialog.R;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.PassionLampInfo;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SystemGuide;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.params.RequestParam;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.model.protocol.bean.User;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class CallDialogPresenter extends BaseProtocolPresenter implements EventListener {
    public CallApi callApi;

    public RoomListener view;

    /**
     * Heartbeat thread of the current call; startHeartbeat replaces it and stopHeartbeat
     * interrupts it.
     */
    public Thread t = null;
    /**
     * Set by onTimeout and cleared by closeCall; read through isEnded.
     */
    public boolean ended;
    /**
     * Id of the call being timed. The heartbeat loop and sendHeartbeat only run while it is
     * non-empty, so clearing it ends the loop.
     */
    public String callId = "";
    /**
     * Dialog kept by respondToSmallDialog so that mergeAcceptedDialog can complete it with the
     * server's token and channel once the accept reply arrives.
     */
    public AgoraDialog pendingDialog;
    /**
     * Last call id closed or rejected here, guarded by lastCloseLock; isClosedCallId checks
     * incoming ids against it.
     */
    public String lastCloseCallId = "";

    /**
     * Built in the constructor without a Looper, so it delivers on the constructing thread's
     * looper; a message with what 0 reports the current duration to the view.
     */
    public Handler mHandler = null;

    public int duration = 0; // 通话时长
    public int callStatus; // 通话状态
    /**
     * Guards only the reads and writes of lastCloseCallId in isClosedCallId and
     * setLastCloseCallId.
     */
    public Object lastCloseLock = new Object();
    public Object closeLock = new Object();

    public CallDialogPresenter(RoomListener view) {
        super();
        this.view = view;
        this.callApi = ApiProvider.getCallApi();
        ApiProvider.getMainApi();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0)
                    return;

                reportDuration();
            }
        };

        // Subscribes to three app-state events whose payloads onEvent casts to SystemGuide,
        // RechargeOrder and PassionLampInfo.
        AppStateManager.getInstance().register(CallDialogPresenter.class, "system_guide", false, this);
        AppStateManager.getInstance().register(CallDialogPresenter.class, "order", false, this);
        AppStateManager.getInstance().register(CallDialogPresenter.class, "video_passion_lamp", false, this);
    }

    /**
     * Runs on mHandler's thread after each heartbeat tick and hands the seconds counted so far to
     * view.onErrorCode.
     */
    public final void reportDuration() {
        if (view == null) return;
        view.onErrorCode(duration);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ends a call's presenter state without detaching the view. stopHeartbeat sends a last
     * heartbeat if any time was counted, then callId becomes null, which the isEmpty checks treat
     * like an empty string. Clearing passionLampInfo and canPassionLamp keeps lamp parameters out
     * of later heartbeats.
     */
    public void resetState() {
        super.onDestroy();
        stopHeartbeat();
        callId = null;
        passionLampInfo = null;
        canPassionLamp = false;
    }

    /**
     * Fetches the passion-lamp state for a call id; only a reply that passes handleProtocolResult
     * and reports success reaches the view.
     */
    public void queryPassionLamp(String id) {
        RequestParam param = new RequestParam().put("id", id);
        callApi.fetchPassionLamp(param, new RequestDataCallback<PassionLampInfo>(this) {
            @Override
            public void dataCallback(PassionLampInfo info) {
                if (handleProtocolResult(info, true) && info.isSuccess()) {
                    if (view != null) view.onPassionLampInfo(info);
                }
            }
        });
    }

    /**
     * True only when a close id has been recorded and equals callId exactly. callId must be
     * non-null once an id is recorded, since equals is called on it.
     */
    public boolean isClosedCallId(String callId) {
        synchronized (lastCloseLock) {
            MLog.i("lastCloseCallId", lastCloseCallId);
            if (TextUtils.isEmpty(lastCloseCallId)) return false;
            if (callId.equals(lastCloseCallId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the user's accept or reject for callId. A reject is recorded as closed before the
     * request, so isClosedCallId already matches it while the reply is pending.
     */
    public void respondToCall(final String callId, final String action) {
        if (action.equals("reject"))
            setLastCloseCallId(callId);
        MLog.r("response:" + action + " " + callId);
        if (view != null && action.equals("accept"))
            view.hideLoading();
        callApi.fetchAgoraDialog(callId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, AgoraDialog result) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                // Status -2 ends handling here with no view update, not even requestDataFinish.
                if (status == -2)
                    return;
                if (handleProtocolResult(result, true)) {
                    MLog.r("response code:" + result.getError() + " " + result.getError_reason());
                    if (action.equals("accept")) {
                        if (view == null) return;
                        // With error 0 the reply picks one of three outcomes. isCall goes to
                        // onDialogError, and isWait finishes loading and dismisses the dialog. Any
                        // other reply stores can_passion_lamp for later heartbeats and shows the
                        // call through onDialogShow2.
                        if (result.getError() == 0) {
                            if (result.isCall()) {
                                //拨打
                                view.onDialogError(result);
                            } else {
                                if (result.isWait()) {
                                    //挂起
                                    if (view != null) {
                                        view.requestDataFinish();
                                        view.onDialogDismiss(result);
                                    }
                                    return;
                                }
                                canPassionLamp = result.isCan_passion_lamp();
                                view.onDialogShow2(result);
                            }
                        } else {
                            // A non-zero error shows the server's reason and closes the screen.
                            view.showToast(result.getError_reason());
                            view.close();
                        }
                    } else if (action.equals("reject")) {
                        // A reject reply's reason is shown through the cache store, not the view.
                        getCacheStore().showToast(result.getError_reason());
                    }
                } else {
                    // When the protocol check fails, only a null reply acts: an accept shows the
                    // failure text, and either action closes the screen.
                    if (view == null)
                        return;
                    if (result == null) {
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept"))
                            view.showToast(R.string.get_voice_dialog_accept_fail);
                        view.close();
                    }
                }
                // Reached for every handled reply except the early returns, so the view's loading
                // state ends.
                if (view != null)
                    view.requestDataFinish();
            }
        });
    }

    public void onCloseFail(String callId) {
        synchronized (closeLock) {

        }
    }

    public void setCallStatus(int status) {
        this.callStatus = status;
    }

    public int getCallStatus() {
        return callStatus;
    }

    /**
     * Builds a heartbeat for callId. The passion-lamp type and the last lamp action are added only
     * when canPassionLamp is set, and the action is empty if no lamp update arrived. Returns at
     * once on an empty or null callId, which is why stopHeartbeat sends its final beat before
     * clearing the id.
     */
    public final void sendHeartbeat() {
        if (TextUtils.isEmpty(callId)) return;
        RequestParam param = new RequestParam();
        String action = "";
        if (passionLampInfo != null && !TextUtils.isEmpty(passionLampInfo.getAction())) {
            action = passionLampInfo.getAction();
        }
        if (canPassionLamp) {
            param.put("type", "passion_lamp_action").put("action", action);
        }

        param.put("id", callId);
        callApi.reportHeart(param, new RequestDataCallback<ReportHeart>(true) {
            @Override
            public void dataCallback(int status, ReportHeart report) {
                if (status == -2)
                    return;

                // A reply that is not error-none is handled on the main executor. Error_code -1
                // stops the heartbeat and closes the call, a reply carrying a recharge goes to
                // view.reportHeart, and anything else goes through handleProtocolResult.
                if (report != null && !report.isErrorNone()) {
                    ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (report.getError_code() == -1) {
                                stopHeartbeat();
                                if (view != null)
                                    view.close();
                                return;
                            }

                            if (report != null && report.getRecharge() != null) {
                                if (view != null) view.reportHeart(report);
                            } else {
                                handleProtocolResult(report, false);
                            }
                        }
                    });
                }

                // A successful reply's reminder, when non-empty, is shown from the main executor.
                if (report != null && report.isSuccess()) {
                    ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(report.getRemind()) && view != null) {
                                view.showToast3(report.getRemind());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same request as respondToCall, for the small incoming-call dialog. Here an accept only
     * completes pendingDialog, and a failed protocol check is ignored.
     */
    public void handleSmallDialog(final String callId, final String action) {
        if (action.equals("reject"))
            setLastCloseCallId(callId);
        MLog.r("smallDialogResponse:" + action + " " + callId);
        callApi.fetchAgoraDialog(callId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, AgoraDialog result) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                if (status == -2)
                    return;
                if (handleProtocolResult(result, true)) {
                    MLog.r("response code:" + result.getError() + " " + result.getError_reason());
                    if (action.equals("accept")) {
                        MLog.d("devtag", "smalldialog showDialog");
                        mergeAcceptedDialog(result);
                    } else if (action.equals("reject")) {
                        getCacheStore().showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Applies an accept reply to pendingDialog only when the ids match, copying the token, channel
     * number and guess support before AppSession starts the call. With no pending dialog, or a
     * reply for another id, nothing happens.
     */
    public final void mergeAcceptedDialog(AgoraDialog result) {
        if (pendingDialog == null)
            return;

        if (!TextUtils.equals(pendingDialog.getId(), result.getId())) {
            return;
        }

        pendingDialog.setAction("accept");
        pendingDialog.setToken(result.getToken());
        pendingDialog.setChannel_no(result.getChannel_no());
        pendingDialog.setIs_support_guess(result.isIs_support_guess());
        AppSession.getInstance().startCall(pendingDialog);
    }

    /**
     * Places an outgoing call behind a progress indicator, which the reply always hides.
     */
    public void call(final AgoraDialog dialog) {
        if (view != null)
            view.showProgress(R.string.get_voice_dialog_wait, false, true);
        callApi.call(dialog, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(final AgoraDialog result) {
                if (view != null)
                    view.hideProgress();
                if (result != null) {
                    // An error-free reply updates the call. Any other reply is still shown, then
                    // rechecked after delay_time seconds (for example, 3 gives a 3000 ms wait),
                    // and a general error then toasts on the current activity and closes the
                    // screen.
                    if (result.isErrorNone()) {
                        if (view != null)
                            view.onCallUpdated(result);
                    } else {
                        if (view != null)
                            view.onDialogShow(result);

                        int delay = result.getDelay_time();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (handleProtocolResult(result, false) && result.isGeneralError() && view != null) {
                                    showToastOnActivity(result.getError_reason());
                                    view.close();
                                }
                            }
                        }, delay * 1000);
                    }
                } else {
                    if (view != null)
                        view.showToast(R.string.get_voice_dialog_fail);
                }
            }
        });
    }

    /**
     * Called from the heartbeat thread; the message hops to mHandler's thread, so reportDuration
     * touches the view there.
     */
    public final void postTickMessage() {
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    public void reportInChannel(String channelId, String name, String ip) {
        reportChannelState(channelId, name, ip, "in");
    }

    /**
     * Records id as closed before the request, so isClosedCallId matches it at once, and clears
     * ended. A null reply goes to onCloseFail; otherwise the reply's can_comment sets the view's
     * mic state.
     */
    public void closeCall(final String id, final String reason) {
        setLastCloseCallId(id);
        MLog.r("close(" + id + "," + reason + ")");
        ended = false;
        callApi.closeCall(id, reason, new RequestDataCallback<Close>(true) {
            @Override
            public void dataCallback(Close result) {
                if (result == null) {
                    MLog.r("close(" + id + "," + reason + ") fail");
                    onCloseFail(id);
                } else {
                    if (view != null)
                        view.setMicEnabled(result.isCan_comment());
                    MLog.r("close(" + id + "," + reason + ") success");
                }
            }
        });
    }

    /**
     * Toasts on the current activity if it is a CoreActivity; otherwise the text is dropped.
     */
    public final void showToastOnActivity(String info) {
        AppCompatActivity activeActivity = RuntimeData.getInstance().getCurrentActivity();
        if (activeActivity instanceof CoreActivity) {
            CoreActivity coreActivity = (CoreActivity) activeActivity;
            coreActivity.showToast(info);
        }
    }

    public void playConnectingSound() {
        AudioPlayFacade.getInstance().playAsset("audio/avchat_connecting.mp3", true, 3);
    }

    public void playCloseSound() {
        AudioPlayFacade.getInstance().playAsset("audio/close.mp3", false, 4);
    }

    public void releaseAudio() {
        AudioPlayFacade.getInstance().stop();
    }

    /**
     * Starting again for the id already being timed leaves the running thread and its count alone.
     * A different id interrupts the old thread and restarts the count at zero.
     */
    public void startHeartbeat(String callId) {
        if (t != null && t.isAlive()) {
            if (callId.equals(this.callId)) {
                return;
            }
            t.interrupt();
        }

        duration = 0;
        this.callId = callId;
        t = new Thread() {
            @Override
            public void run() {
                try {
                    // Each pass sends a heartbeat when duration is a multiple of 6 (at 0, 6, 12
                    // seconds and so on), sleeps one second, ticks the view, then increments under
                    // the presenter's lock, which stopHeartbeat and onTimeout also take. The loop
                    // ends when callId is cleared or the user is logged out. An interrupt during
                    // the sleep lands in the catch, which zeroes duration.
                    while (!TextUtils.isEmpty(CallDialogPresenter.this.callId)
                            && RuntimeData.getInstance().isLogin) {
                        if (duration % 6 == 0) {
                            sendHeartbeat();
                        }
                        Thread.sleep(1000);
                        postTickMessage();
                        synchronized (CallDialogPresenter.this) {
                            duration++;
                        }
                    }
                } catch (Exception e) {
                    duration = 0;
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Order matters here. The interrupt stops the loop, the final heartbeat still needs callId
     * set, and only then are callId cleared and duration zeroed.
     */
    public void stopHeartbeat() {
        if (t != null && t.isAlive()) {
            t.interrupt();
        }
        if (duration > 0) {
            sendHeartbeat();
        }
        callId = "";
        synchronized (this) {
            duration = 0;
        }
    }

    /**
     * Takes 10 seconds off the count and marks the call ended. The count can go negative (for
     * example, 4 becomes -6), which formatDuration shows as 0.
     */
    public synchronized void onTimeout() {
        duration -= 10;
        ended = true;
    }

    public BeautyEngine getEngineConfig() {
        return ApiProvider.getSessionApi().getEngineConfig();
    }

    public void reportLogRetry(String callId, String name, String channelId) {
        reportChannelState(callId, name, channelId, "log");
    }

    /**
     * Reports a channel state with an empty log file path.
     */
    public final void reportChannelState(final String callId,
                                         final String reportName, String channelId, final String type) {
        reportChannelStatus(callId, reportName, channelId, type, "");
    }

    /**
     * Posts call feedback of the given type. A "log" report carries the MLog report log plus the
     * socket state, which is left out if reading it throws.
     */
    public final void reportChannelStatus(final String callId,
                                          final String reportName, final String channelId, final String type, String logPath) {
        String logs = "";
        if (type.equals("log")) {
            logs = MLog.getReportLog();
            try {
                logs = logs + "\r\n WS===>" + AppStateManager.getInstance().getSocketState();
            } catch (Exception e) {
            }
        }
        // b is false only for an "in" report whose reportName is empty or the current user's id.
        // It is passed to the callback and, when true, makes the callback return right after
        // logging, so only the false case reaches the main-thread result check.
        boolean b = true;
        //如果reportName是本人，立即返回，减少等待时间
        if ((TextUtils.isEmpty(reportName) || reportName.equals(getUser2().getId() + "")) && type.equals("in"))
            b = false;
        MLog.r("上报channelStatus:" + reportName + " " + type);
        boolean finalB = b;
        callApi.submitCallFeedback(callId, reportName, type, channelId, logs, logPath, new RequestDataCallback<GeneralResultP>(b) {
            @Override
            public void dataCallback(final GeneralResultP result) {
                // A null reply to a "log" report waits one second on the callback's thread and
                // sends the report again, repeating while replies stay null.
                if (result == null) {
                    MLog.r("上报channelStatus失败:" + reportName);
                    if (type.equals("log")) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reportLogRetry(callId, reportName, channelId);
                    }
                } else {
                    MLog.r("上报channelStatus成功:" + reportName + "  finalAsync:" + finalB);
                }
                //如果reportName是本人，立即返回，减少等待时间
                if (finalB)
                    return;

                ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        // An error reply shows its reason and closes the screen, while a null
                        // reply shows loading.
                        if (handleProtocolResult(result, false)) {
                            if (result.getError() != 0 && view != null) {
                                view.showToast(result.getError_reason());
                                view.close();
                            }
                        } else if (result == null && view != null) {
                            //失败等待断开
                            view.showLoading();
                        }
                    }
                });

            }
        });
    }

    /**
     * Clamps a negative count, which onTimeout can leave, to 0 before formatting.
     */
    public String formatDuration() {
        int d = duration;
        if (d < 1)
            d = 0;

        return DurationFormatter.format(d);
    }

    /**
     * Beauty levels read from preferences, defaulting to 100, 100 and 50 when unset.
     */
    public int getSmoothness() {
        return SPManager.getInstance().getInt("smoothness", 100);
    }

    public int getLighteningSetting() {
        return SPManager.getInstance().getInt("lightening", 100);
    }

    public int getRedness() {
        return SPManager.getInstance().getInt("redness", 50);
    }

    public int getDuration() {
        return duration;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setLastCloseCallId(String callId) {
        synchronized (lastCloseLock) {
            lastCloseCallId = callId;
        }
    }

    /**
     * Moves the Agora SDK log aside for this call. It copies agorasdk.log to <callId>_agorasdk.log
     * in the cache directory, starts the upload, then empties the original so the next call's log
     * starts fresh. A missing or empty log does nothing, and if the copy throws, no upload starts
     * and the original is not emptied.
     */
    public void archiveAgoraLog(final String callId, String reportName, final String channelId) {
        String oldfile = FileUtil.getCachePath() + "/agorasdk.log";
        String newfile = FileUtil.getCachePath() + "/" + callId + "_agorasdk.log";
        File file = new File(oldfile);
        if (file.exists()) {
            if (file.length() <= 0)
                return;
            try {
                FileUtil.copyFile(oldfile, newfile);
                uploadAgoraLogAsync(callId, reportName, channelId, newfile);
                //清空agorasdk.log文件内容
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("devtag", "callId " + callId + ".log 重命名失败");
            }
        }

    }

    /**
     * On a new thread, uploads the copied log with type "agora". When a URL comes back, it is sent
     * as the logPath of an "agora_log" report; an empty URL stops there. The copy is marked for
     * deletion at JVM exit whatever the result.
     */
    public final void uploadAgoraLogAsync(final String callId, final String reportName, final String channelId, final String filePath) {
        ExecutorFacade.getInstance().newThread(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = ApiProvider.getRoomApi().uploadFile(filePath, "agora");
                File file = new File(filePath);
                file.deleteOnExit();
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("devtag", "CallDialogPresenter 阿里云上传失败");
                    return;
                }
                reportChannelStatus(callId, reportName, channelId, "agora_log", fileOssUrl);
                MLog.i("devtag", "CallDialogPresenter fileOssUrl " + fileOssUrl);
            }
        });
    }


    /**
     * Handles the events registered in the constructor and ignores empty payloads. An order with
     * status "1" refreshes the view through reportHeart(null), and its description is toasted.
     * Lamp updates are forwarded one by one, skipping nulls, and the last one kept supplies the
     * action for the next heartbeat. Both only act while a view is attached.
     */
    @Override
    public void onEvent(String action, List data) {
        if (data.size() <= 0) return;
        if ("system_guide".equals(action)) {
            SystemGuide guide = (SystemGuide) data.get(0);
            if ("gift".equals(guide.getAction())) {
            }
        } else if (action.equals("order")) {
            if (view != null) {
                RechargeOrder order = (RechargeOrder) data.get(0);
                if (TextUtils.equals(order.getStatus(), "1")) {
                    view.reportHeart(null);
                }
                showToastOnActivity(order.getDescription());
            }
        } else if (TextUtils.equals(action, "video_passion_lamp")) {
            for (Object obj : data) {
                PassionLampInfo lampInfo = (PassionLampInfo) obj;
                if (lampInfo == null) continue;
                if (view != null) {
                    view.onLampUpdated(lampInfo);
                    passionLampInfo = lampInfo;
                }
            }
        }
    }

    public void reportLeaveChannel(String channelId, String name, String ip) {
        reportChannelState(channelId, name, ip, "leave");
    }

    public void setCanPassionLamp(boolean canPassionLamp) {
        this.canPassionLamp = canPassionLamp;
    }

    /**
     * Closes channelId with the reason "timeout" when timed out, otherwise with an empty reason.
     */
    public void endCall(String channelId, boolean timeout) {
        String action = "";
        if (timeout) action = "timeout";
        setLastCloseCallId(channelId);
        closeCall(channelId, action);
    }

    public void fetchTopic() {
        callApi.fetchCallTopic(new RequestDataCallback<Topic>() {
            @Override
            public void dataCallback(Topic result) {
                if (handleProtocolResult(result, false) && result.isSuccess() && view != null) {
                    view.showMessage(result.getContent());
                }
            }
        });
    }

    /**
     * Cancels the call held in callId. A non-empty reason is shown, and a success also clears the
     * passion lamp on the view.
     */
    public void cancelCall() {
        RequestParam param = new RequestParam().put("id", callId);
        callApi.cancelCallRequest(param, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (handleProtocolResult(result, true) && view != null) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                    if (result.isSuccess()) {
                        view.clearPassionLamp();
                    }
                }
            }
        });
    }

    public PassionLampInfo passionLampInfo;
    public boolean canPassionLamp;

    /**
     * Sends a gift for the current call; the reply goes to the shared giftCallback.
     */
    public void sendGift(String id) {
        RequestParam param = new RequestParam().put("id", callId).put("gift_id", id);
        callApi.fetchPassionLampByParam(param, giftCallback);
    }

    /**
     * Shared by all sendGift requests: shows the server's reason and passes the info to the view
     * with its action set to "gift".
     */
    public RequestDataCallback<PassionLampInfo> giftCallback = new RequestDataCallback<PassionLampInfo>(this) {
        @Override
        public void dataCallback(PassionLampInfo info) {
            if (handleProtocolResult(info, true)) {
                if (view != null) {
                    view.showToast(info.getError_reason());
                    info.setAction("gift");
                    view.updatePassionLamp(info);
                }
            }
        }
    };

    public void sendDialogAction(String action) {
        callApi.markCallRead(callId, action);
    }

    public void setView(RoomListener view) {
        if (this.view != null) {
            this.view = null;
        }
        this.view = view;
    }

    /**
     * pendingDialog is set before the request so that mergeAcceptedDialog can match the reply
     * against it.
     */
    public void respondToSmallDialog(AgoraDialog dialog, String action) {
        this.pendingDialog = dialog;
        handleSmallDialog(dialog.getId(), action);
    }

    @Override
    public void onStatus(int code) {
    }

    public EngineCallback closeInterceptor;

    /**
     * The call screen of the blocked-district variant uses its own layout.
     */
    public boolean useAuLayout() {
        return ApiProvider.getSessionApi().isAuthBlockDistrict();
    }

    public User getUser() {
        return getUser2();
    }

    /**
     * The encoder size and frame rate a video call sends: 640x360 at 15 fps.
     */
    public int getVideoWidth() {
        return 640;
    }

    public int getVideoHeight() {
        return 360;
    }

    public int getVideoFrameRate() {
        return 15;
    }

    public void setCloseInterceptor(EngineCallback closeInterceptor) {
        this.closeInterceptor = closeInterceptor;
    }

    public AppNavigator getCache() {
        return BaseApiProvider.getCoreApi();
    }

    public CallDialogPresenter getCallHelper() {
        return this;
    }

    /**
     * The call screen is showing: other app sounds stop, so the ring is heard; the ring itself (the
     * call level) plays on.
     */
    public void onShow() {
        if (!SoundManager.getInstance().isCallLevel()) {
            SoundManager.getInstance().stopPlay();
        }
    }

    /**
     * Asks the server for the call's state and hands a changed one to the session, which updates
     * the call screen. skipRoom as in AppSession.handleCall.
     */
    public void checkDialogState(final AgoraDialog dialog, final boolean skipRoom) {
        if (dialog == null || TextUtils.isEmpty(dialog.getId())) {
            return;
        }
        callApi.fetchAgoraDialogById(dialog.getId(), new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog result) {
                // Only an error-free reply whose action differs from the local dialog's is handed
                // on, and only while a view is attached.
                if (result != null && result.isErrorNone() && view != null
                        && !TextUtils.equals(result.getAction(), dialog.getAction())) {
                    AppSession.getInstance().handleCall(result, skipRoom);
                }
            }
        });
    }
}
