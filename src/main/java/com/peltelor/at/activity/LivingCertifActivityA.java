/*
 * Hosts the living certification screen. Ads are turned off in onBeforeCreate, and the title and a
 * back arrow that finishes the activity are set in onAfterCreate. The LivingCertifWidgetA in the
 * layout is started as the activity's widget.
 */
package com.peltelor.at.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.at.living_template.certif.LivingCertifWidgetA;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class LivingCertifActivityA extends BaseActivity {
    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout goes in before the base call, so findViewById in onCreateWidget can find
        // R.id.widget.
        setContentView(R.layout.activity_living_certif_a);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        LivingCertifWidgetA widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
