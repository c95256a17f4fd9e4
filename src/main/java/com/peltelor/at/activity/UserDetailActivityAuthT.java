/*
 * Hosts the user detail screen: it installs the layout, turns off statistics and makes the status
 * bar transparent. It then starts the UserDetailWidgetAuthT and keeps it in a public field.
 */
package com.peltelor.at.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.peltelor.at.userdetail.UserDetailWidgetAuthT;

public class UserDetailActivityAuthT extends BaseActivity {

    public UserDetailWidgetAuthT widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(com.peltelor.main.at.R.layout.activity_user_detail_auth_t);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(UserDetailActivityAuthT.this, android.R.color.transparent);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // Looks up widget_userdetail, not the R.id.widget id the other screens use.
        widget = findViewById(com.peltelor.main.at.R.id.widget_userdetail);
        widget.start(this);
        return widget;
    }

}
