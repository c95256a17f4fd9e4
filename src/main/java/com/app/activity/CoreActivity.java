/*
 * An activity base that records itself in RuntimeData as the current activity on create and on
 * every resume, and keeps one reusable ProgressDialog. Activity results pass first to the
 * superclass, which forwards them to a registered fragment, and then to an optional
 * LifecycleListener; permission results go to PermissionManager.current when one is set. The
 * request callbacks requestDataFinish, requestDataFail and netUnable each hide the progress dialog
 * before any toast. onDestroy hides the dialog before calling super.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import app.base.LifecycleListener;
import app.permission.PermissionManager;
import app.ui2.DialogCallback;

import com.app.core.R;
import com.app.model.RuntimeData;

/**
 * An activity that registers itself as the current one, shows progress and alert dialogs, and
 * hands activity results to a listener.
 */
public class CoreActivity extends SimpleCoreActivity {

    private ProgressDialog progressDialog;
    private LifecycleListener activityResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again in onResume, so coming back to this activity from another makes it current
        // again; CallDialogScreen reads it to choose the host for a call dialog.
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    public LifecycleListener getActivityResult() {
        return activityResult;
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the forwarding.
     */
    public void setActivityResult(LifecycleListener listener) {
        activityResult = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first, so a fragment registered through SimpleCoreActivity sees the result
        // before the listener does.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionManager.current != null) {
            PermissionManager.current.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * RESULT_OK with no data intent attached.
     */
    public void setResult() {
        setResult(RESULT_OK);
    }

    @Override
    public void showProgress() {
        // An empty message that can be cancelled with back but not by touching outside, through
        // the two-argument form's false.
        showProgress("", true);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        showProgress(getString(resId), cancelable, canceledOnTouchOutside);
    }

    public void showProgress(String message, boolean cancelable) {
        showProgress(message, cancelable, false);
    }

    /**
     * Returns without showing when finishing; the dialog is created once and reused, so repeated
     * calls only change its message and cancel flags, and show is skipped while it is already up.
     */
    public void showProgress(String message, boolean cancelable, boolean canceledOnTouchOutside) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden, so onDestroy and the
        // request callbacks can call it repeatedly.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void cancelProgress() {
        hideProgress();
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String message) {
        // showToast ignores a null or empty message, so a failure without text only hides the
        // progress.
        hideProgress();
        showToast(message);
    }

    @Override
    public void netUnable() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void netUnablePrompt() {
        netUnable();
    }

    /**
     * A cancel text that is null or empty leaves the dialog without a cancel button.
     */
    public Dialog showAlertDialog(String title, String message, String confirm, String cancel, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message);
        // The confirm button is always added; with a null callback both buttons just close the
        // dialog, as AlertDialog buttons dismiss on click.
        builder.setPositiveButton(confirm, (dialog, which) -> {
            if (callback != null) {
                callback.confirm((Dialog) dialog);
            }
        });
        if (cancel != null && cancel.length() > 0) {
            builder.setNegativeButton(cancel, (dialog, which) -> {
                if (callback != null) {
                    callback.cancel((Dialog) dialog);
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Resource form: a cancel id of -1 leaves the dialog without a cancel button.
     */
    public Dialog showAlertDialog(int title, int message, int confirm, int cancel, DialogCallback callback) {
        // The -1 check comes before getString, which would fail on an id that names no resource.
        return showAlertDialog(getString(title), getString(message), getString(confirm), cancel == -1 ? null : getString(cancel), callback);
    }
}
