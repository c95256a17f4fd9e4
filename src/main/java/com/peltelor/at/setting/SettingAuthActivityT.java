/*
 * A settings screen whose content is SettingAuthWidgetT. It turns off ads, inflates its layout,
 * and sets the title to "Settings" with a back icon that finishes the activity.
 */
package com.peltelor.at.setting;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class SettingAuthActivityT extends BaseActivity {
    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Ads are switched off before creation continues.
        setShowAd(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_auth_t);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("设置");
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        SettingAuthWidgetT widget;
        // Looked up from the layout set in onCreateContent, started with this activity and
        // returned as the screen's widget.
        widget = findViewById(R.id.widget_t);
        widget.start(this);
        return widget;
    }

}
