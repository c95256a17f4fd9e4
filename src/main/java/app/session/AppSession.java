package app.session;

import android.text.TextUtils;
import android.view.ViewGroup;

import app.album.UserState;
import app.api.ApiProvider;
import app.room.callback.DialogListener;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.bravatro.assemble.R;

/**
 * The call session of the app: the call dialog in progress, the voice room that takes calls
 * while it is open, and the busy checks that keep audio, camera and calls from clashing.
 */
public class AppSession {

    /**
     * Takes an accepted call while a voice room is open, so the room can leave first.
     */
    public interface AgoraDialogListener {
        void onDialog(AgoraDialog agoraDialog);
    }

    /**
     * The screen that runs a call (the call dialog), registered by the call module.
     */
    public interface CallScreen {
        void showCall(AgoraDialog dialog);

        ViewGroup getGiftContainer();
    }

    public static final int SCENE_VOICE_ROOM = 3;

    private static AppSession instance;

    private AgoraDialog currentDialog;
    private AgoraDialog pendingCall;
    private DialogListener roomListener;
    private AgoraDialogListener agoraListener;
    private CallScreen callScreen;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public void setCallScreen(CallScreen callScreen) {
        this.callScreen = callScreen;
        if (callScreen != null && pendingCall != null) {
            AgoraDialog dialog = pendingCall;
            pendingCall = null;
            showCallDialog(dialog);
        }
    }

    public void setRoomListener(DialogListener listener) {
        roomListener = listener;
    }

    public void setAgoraListener(AgoraDialogListener listener) {
        agoraListener = listener;
    }

    public AgoraDialog getCurrentDialog() {
        return currentDialog;
    }

    public ViewGroup getGiftContainer() {
        return isInCall() && callScreen != null ? callScreen.getGiftContainer() : null;
    }

    private static boolean isLive(AgoraDialog dialog) {
        return dialog != null && !dialog.isReject() && !dialog.isCancel() && !dialog.isClose()
                && !dialog.isTimeout();
    }

    public boolean isInCall() {
        return isLive(currentDialog);
    }

    public boolean isCalling() {
        return isInCall();
    }

    public boolean isCallActive() {
        return isInCall() && currentDialog.isAccept();
    }

    /**
     * Busy while a call is live or a voice room is open: both hold the microphone.
     */
    public boolean isBusy() {
        return isInCall() || roomListener != null;
    }

    public boolean isAudioBusy() {
        return isBusy();
    }

    public boolean isVoiceEnabled() {
        return isAudioBusy();
    }

    public boolean isPluginReady() {
        return isBusy();
    }

    public boolean isRestricted() {
        return isBusy();
    }

    public boolean isGuest() {
        User user = BaseRuntimeData.getInstance().getUser();
        return !RuntimeData.getInstance().getLoginStatus() || user == null || user.isVisitor();
    }

    /**
     * For the voice room scene only a call counts, since the room itself is that scene.
     */
    public boolean isBusy(int scene) {
        boolean busy = scene == SCENE_VOICE_ROOM ? isInCall() : isBusy();
        if (busy) {
            showBusyTip(0);
        }
        return busy;
    }

    public boolean isAgoraOccupied(boolean showTip) {
        if (isInCall()) {
            if (showTip) {
                showBusyTip(0);
            }
            return true;
        }
        return false;
    }

    public boolean isInCall(boolean showTip, int hintResId) {
        if (isBusy()) {
            if (showTip) {
                showBusyTip(hintResId);
            }
            return true;
        }
        return false;
    }

    public boolean isRestricted(boolean showTip, int hintResId) {
        return isInCall(showTip, hintResId);
    }

    public boolean interceptAction(boolean showTip, int hintResId) {
        return isInCall(showTip, hintResId);
    }

    public boolean checkRepeatClick(boolean showTip, int hintResId) {
        return isInCall(showTip, hintResId);
    }

    private void showBusyTip(int hintResId) {
        String tip = RuntimeData.getInstance().getContext()
                .getString(hintResId != 0 ? hintResId : R.string.session_busy_tip);
        ApiProvider.getSessionApi().showToast(tip);
    }

    /**
     * Places a call to the user. type is the call type ("video", "audio"), from the scene it was
     * placed from.
     */
    public void call(User user, String type, String from) {
        UserState userState = new UserState();
        userState.setUser(user);
        userState.setNickname(type);
        userState.setAvatar(from == null ? "" : from);
        startCall(userState);
    }

    /**
     * Asks the server to prepare the call; once it agrees the call dialog opens and dials.
     */
    public void startCall(final UserState userState) {
        if (isAgoraOccupied(true)) {
            return;
        }
        ApiProvider.getCallApi().sendRoomInfo(userState, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null) {
                    return;
                }
                if (!result.isErrorNone()) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        ApiProvider.getSessionApi().showToast(result.getError_reason());
                    }
                    return;
                }
                AgoraDialog dialog = new AgoraDialog();
                dialog.setReceiver(userState.getUser());
                dialog.setSender(BaseRuntimeData.getInstance().getUser());
                dialog.setICall(true);
                dialog.setLocalIsMe(true);
                dialog.setType(userState.getNickname());
                dialog.setCall_from(userState.getAvatar());
                startCall(dialog);
            }
        });
    }

    /**
     * The call screen has closed its call.
     */
    public void endCall() {
        currentDialog = null;
    }

    public void startCall(AgoraDialog dialog) {
        showCallDialog(dialog);
    }

    /**
     * A refused call is answered with "reject"; any other goes through handleCall.
     */
    public void call(AgoraDialog dialog, boolean refuse) {
        if (dialog == null) {
            return;
        }
        if (refuse) {
            ApiProvider.getCallApi().fetchAgoraDialog(dialog.getId(), "reject", new RequestDataCallback<AgoraDialog>());
            return;
        }
        handleCall(dialog, false);
    }

    /**
     * An incoming or updated call. While a voice room is open it gets the call first: an accepted
     * one goes to the room's call listener so the room can leave, any other to the room's tip.
     * skipRoom shows the call at once. An ended call only updates the current one, which is how
     * the call screen reports the end.
     */
    public void handleCall(AgoraDialog dialog, boolean skipRoom) {
        if (dialog == null) {
            return;
        }
        MLog.r("handleCall " + dialog.getId() + " " + dialog.getAction());
        if (!skipRoom && roomListener != null) {
            if (dialog.isAccept() && agoraListener != null) {
                agoraListener.onDialog(dialog);
            } else {
                roomListener.showDialog(dialog);
            }
            return;
        }
        if (!isLive(dialog)) {
            if (currentDialog != null && TextUtils.equals(currentDialog.getId(), dialog.getId())) {
                currentDialog = dialog;
            }
            if (pendingCall != null && TextUtils.equals(pendingCall.getId(), dialog.getId())) {
                pendingCall = null;
            }
            if (callScreen != null) {
                callScreen.showCall(dialog);
            }
            return;
        }
        showCallDialog(dialog);
    }

    public void showCall(AgoraDialog dialog, boolean skipRoom) {
        handleCall(dialog, skipRoom);
    }

    /**
     * A call handed over by a voice room that has just been left.
     */
    public void setPendingCall(AgoraDialog dialog) {
        showCallDialog(dialog);
    }

    public void resumeCall(AgoraDialog dialog) {
        showCallDialog(dialog);
    }

    /**
     * Makes the dialog the current call and shows it. Without a call screen yet it is kept and
     * shown once one is registered.
     */
    public void showCallDialog(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        currentDialog = dialog;
        if (callScreen == null) {
            pendingCall = dialog;
            return;
        }
        callScreen.showCall(dialog);
    }
}
