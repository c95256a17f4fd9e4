/*
 * Hosts the certification result screen with ads off and keeps the LivecertifResultWidgeA from its
 * layout in a public field. The back arrow asks the widget to handle back instead of finishing
 * directly. The base cancelProgress is never reached through this activity.
 */
package com.peltelor.at.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.at.living_template.result.LivecertifResultWidgeA;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class LivingCertifResultCmmActivityA extends BaseActivity {
    /**
     * Set in onCreateWidget. It stays null until then, so the back arrow does nothing before the
     * widget exists.
     */
    public LivecertifResultWidgeA widget;

    @Override
    public void hideProgress() {
        // hideProgress and showProgress only pass through to the base class.
        super.hideProgress();
    }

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
                if (widget != null) {
                    widget.handleBack();
                }
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cmm_living_result_a);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void showProgress(String message, boolean cancelable, boolean canceledOnTouchOutside) {
        super.showProgress(message, cancelable, canceledOnTouchOutside);
    }

    /**
     * This empty override means the base cancelProgress is not run when this method is called.
     */
    @Override
    public void cancelProgress() {
        // 不响应取消进度框
    }
}
