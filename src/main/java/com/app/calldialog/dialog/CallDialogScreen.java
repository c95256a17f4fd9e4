/*
 * Registers itself as AppSession's call screen and listens for "dialog" events, passing each
 * AgoraDialog in them to AppSession.handleCall. showCall keeps at most one VideoChatDialog. A call
 * with an empty id, or with the open dialog's id, updates that dialog and shows it again if
 * hidden; a different id goes to its small dialog. With no dialog open, a new one is created over
 * the current activity, unless that activity is missing or finishing, or the call is already
 * closed, cancelled or rejected. onCallDismissed clears the dialog and ends the session call,
 * which lets the next call open a fresh dialog.
 */
package com.app.calldialog.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.session.AppSession;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;

import java.util.List;

import event.AppStateManager;
import event.EventListener;

/**
 * The call module's screen for AppSession: one VideoChatDialog per call over the current
 * activity. An update of that call goes to it, another incoming call shows as its small dialog.
 * Calls the server pushes ("dialog") are handed to AppSession.
 */
public class CallDialogScreen implements AppSession.CallScreen, VideoChatDialog.CallListener {

    /**
     * Non-null from creation until onCallDismissed.
     */
    private VideoChatDialog dialog;

    public static void install() {
        AppSession.getInstance().setCallScreen(new CallDialogScreen());
        AppStateManager.getInstance().register(CallDialogScreen.class, "dialog", false, new EventListener() {
            @Override
            public void onEvent(String event, List data) {
                // Items that are not AgoraDialog are ignored.
                for (Object item : data) {
                    if (item instanceof AgoraDialog) {
                        AppSession.getInstance().handleCall((AgoraDialog) item, false);
                    }
                }
            }

            @Override
            public void onStatus(int status) {
            }
        });
    }

    @Override
    public void showCall(AgoraDialog call) {
        if (dialog != null) {
            // With a dialog open for call "a", a push for "a" or with an empty id updates it, and
            // a push for "b" appears in its small dialog.
            if (TextUtils.isEmpty(call.getId()) || TextUtils.equals(call.getId(), dialog.callData.getId())) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                dialog.onCallChanged(call);
            } else {
                dialog.showSmallDialog(call);
            }
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // A call that has already ended never opens a new dialog, and nothing opens without a live
        // current activity.
        if (activity == null || activity.isFinishing() || call.isClose() || call.isCancel() || call.isReject()) {
            return;
        }
        dialog = new VideoChatDialog(activity, call, this);
        dialog.show();
    }

    @Override
    public ViewGroup getGiftContainer() {
        // Null while no call dialog exists.
        return dialog == null ? null : dialog.getGiftContainer();
    }

    @Override
    public void close() {
    }

    @Override
    public void onCallUpdated(AgoraDialog videoCall) {
    }

    @Override
    public void onCallDismissed() {
        dialog = null;
        AppSession.getInstance().endCall();
    }
}
