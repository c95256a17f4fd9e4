/*
 * Hosts the living camera screen: it installs the layout with ads turned off and starts the
 * LivingCameraWidgetA found there. Implementing CancelAdapt keeps this activity out of
 * AndroidAutoSize's screen adaptation.
 */
package com.peltelor.at.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.at.living_template.camera.LivingCameraWidgetA;
import com.peltelor.main.at.R;

import me.jessyan.autosize.internal.CancelAdapt;

// 主要用于取消自适应px
public class LivingCameraActivityA extends BaseActivity implements CancelAdapt {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Only defers to the base class; no title or back button is set here.
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_living_camera_a);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        LivingCameraWidgetA widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
