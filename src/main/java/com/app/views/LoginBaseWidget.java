/*
 * Base class for login widgets. onAfterCreate finds the agreement checkbox and its text by id,
 * restores the saved check state and saves each toggle. The shared click listener sends the
 * phone-login and weixin buttons to the LoginActions methods. Subclasses call the helpers here to
 * show progress, check the agreement and show the privacy dialog.
 */
package com.app.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui2.DoubleClickListener;

import com.app.activity.BaseWidget;
import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.R;

import login.LoginActions;

/**
 * The parts every login screen shares: the agreement check, the privacy policy dialog, and the
 * buttons for each way to log in.
 */
public abstract class LoginBaseWidget extends BaseWidget implements LoginActions {

    public boolean agreementRequired = true;
    public View agreementImage;
    public TextView privacyTextView;

    /**
     * Dispatches on the view id; clicks on views with any other id do nothing.
     */
    public DoubleClickListener viewClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.ll_phone_login) {
                callPhoneLogin();
            } else if (v.getId() == R.id.iv_weixin_login) {
                onWeixinLogin();
            }
        }
    };

    public LoginBaseWidget(Context context) {
        super(context);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        agreementImage = findViewById(R.id.iv_agreement);
        privacyTextView = findViewById(R.id.tv_agreement);
        // Saved under login_agreement_check with false as the default, so the box starts unchecked
        // until the user checks it once.
        boolean checked = SPManager.getInstance().getBoolean("login_agreement_check", false);
        if (agreementImage != null) {
            agreementImage.setSelected(checked);
            agreementImage.setOnClickListener(v -> {
                // Each toggle is saved immediately, so the next onAfterCreate restores it.
                v.setSelected(!v.isSelected());
                SPManager.getInstance().putBoolean("login_agreement_check", v.isSelected());
            });
        }
        if (privacyTextView != null) {
            // The text only mirrors the state at creation; later toggles change just the image.
            privacyTextView.setSelected(checked);
        }
    }

    public boolean isAgreementChecked() {
        // A screen without the agreement view counts as agreed.
        return agreementImage == null || agreementImage.isSelected();
    }

    public void callPhoneLogin() {
        onPhoneLogin(0);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void showProgress(boolean cancelable) {
        CoreActivity activity = getActivity();
        if (activity != null) {
            // Shows an empty message; cancelable decides whether the user can dismiss the
            // progress.
            activity.showProgress("", cancelable);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    /**
     * The policy must be accepted before any way of login goes on; declining leaves the screen.
     */
    public void showPrivacyPolicyDialog() {
        // Not cancelable, so the user must either agree or decline; agreeing records that the
        // dialog was shown and then runs initLazy.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_content)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_policy_agree, (dialog, which) -> {
                    RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
                    RuntimeData.getInstance().initLazy();
                })
                .setNegativeButton(R.string.privacy_policy_disagree, (dialog, which) -> finish())
                .show();
    }
}
