/*
 * Shows the phone login layout and runs the PhoneLoginWidget found in it, which is started with
 * this activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.module.phonelogin.PhoneLoginWidget;

/**
 * Login by phone number and SMS code.
 */
public class PhoneLoginActivity extends BaseActivity {

    private PhoneLoginWidget phoneLoginWidget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
        // setContentView comes first so that the widget lookup in onCreateWidget finds
        // R.id.widget.
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        phoneLoginWidget = findViewById(R.id.widget);
        phoneLoginWidget.start(this);
        return phoneLoginWidget;
    }

    public void onRecoverAccountSuccess(User user) {
        // The restored account is signed in, as a login would.
        phoneLoginWidget.presenter.saveLoginUser(user);
        phoneLoginWidget.finishLoginWithUser(user);
    }
}
