/*
 * Decides on each start whether the privacy dialog must come first. A stored flag skips it;
 * otherwise agreeing stores the flag and goes on to the same startApp path. startApp initialises
 * runtime data and the SDK and then starts LaunchPresenter, which calls back toMain to leave for
 * the next screen.
 */
package com.bravatro.assemble.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import app.api.ApiProvider;
import app.ui.LaunchPresenter;
import app.views.LaunchView;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.bravatro.assemble.R;

import sdk.SdkInitializer;

/**
 * The launch screen: on first run the privacy policy must be accepted; then the client config is
 * loaded and, after the minimum splash time, login or the main screen opens.
 */
public class LauncherActivity extends BaseActivity implements LaunchView {

    public LaunchPresenter presenter;
    public AlertDialog privacyDialog;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        // startApp and onDestroy both use the presenter, so it is created together with the
        // content.
        presenter = new LaunchPresenter(this);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        if (RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            startApp();
        } else {
            showPrivacyDialog();
        }
    }

    public void showPrivacyDialog() {
        // Not cancelable, so the dialog closes only through one of its two buttons; declining
        // finishes the launcher without initialising anything.
        privacyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_content)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_policy_agree, (dialog, which) -> {
                    // The flag is stored before starting, so later launches go straight to
                    // startApp.
                    RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
                    startApp();
                })
                .setNegativeButton(R.string.privacy_policy_disagree, (dialog, which) -> finish())
                .create();
        privacyDialog.show();
    }

    public void startApp() {
        RuntimeData.getInstance().initLazy();
        SdkInitializer.init();
        presenter.start();
    }

    @Override
    public boolean isPermissionDialogShown() {
        return privacyDialog != null && privacyDialog.isShowing();
    }

    @Override
    public void toMain() {
        Class<?> target = RuntimeData.getInstance().getLoginStatus() ? MainActivity.class : LoginActivity.class;
        // NEW_TASK with CLEAR_TASK makes the target the only screen in a fresh task, so Back does
        // not return to the launcher.
        ApiProvider.getSessionApi().startMain(target, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
