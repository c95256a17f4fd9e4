/*
 * Shows the about-us screen: it sets the title and a back arrow that finishes the activity,
 * installs its layout, and starts the AboutUsWidgetAuthT found there as the activity's widget.
 */
package com.peltelor.at.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.at.setting.aboutus.AboutUsWidgetAuthT;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

/**
 * Authentication Template, 关于我们
 */
public class AboutUsActivityAuthT extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // 设置标题
        setTitle(R.string.about_me);

        // 设置返回按钮
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout goes in before the base call, because findViewById in onCreateWidget can only
        // find R.id.widget once this layout is the content view.
        setContentView(R.layout.activity_about_us_t);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        AboutUsWidgetAuthT widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
