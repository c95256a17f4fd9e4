/*
 * Shows the login layout and hands the screen to the LoginWidget found in it, which is started
 * with this activity. A recovered account is passed to the widget as a finished login.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.module.login.LoginWidget;

/**
 * Login: one-tap, WeChat, or on to login by phone number.
 */
public class LoginActivity extends BaseActivity {

    private LoginWidget loginWidget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first, since onCreateWidget looks the widget up in it.
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        loginWidget = findViewById(R.id.widget);
        loginWidget.start(this);
        return loginWidget;
    }

    public void onAccountRecovered(User user) {
        loginWidget.onUserLoggedIn(user);
    }
}
