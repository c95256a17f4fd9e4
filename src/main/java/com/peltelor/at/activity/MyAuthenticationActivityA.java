/*
 * Hosts the my-authentication screen: it sets a fixed title and a back arrow that finishes the
 * activity, installs the layout, and starts the MyAuthenticationWidgetA found in it.
 */
package com.peltelor.at.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.at.living_template.myauthentication.MyAuthenticationWidgetA;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class MyAuthenticationActivityA extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before super.onAfterCreate, so the value is already in place if
        // the base call reads it.
        className = "MyAuthenticationActivity";
        super.onAfterCreate(savedInstanceState);
        // The title is a literal string here, not a string resource like the other screens use.
        setTitle("我的认证");
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_authentication_a);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        MyAuthenticationWidgetA widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
