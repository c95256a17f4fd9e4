/*
 * Hosts the dynamic interaction screen: it inflates its layout, sets a fixed title, and shows a
 * back icon whose normal click finishes the activity. The widget found in the layout is started
 * with this activity and returned as the core widget, and keyboard hiding on touch is declined by
 * returning false.
 */
package com.peltelor.at.dynamic.notify;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class DynamicNotifyAuthActivityT extends BaseActivity {
    public DynamicNotifyAuthWidgetT authWidget;

    /**
     * Only onNormalClick is overridden, so a normal click on the back icon closes the screen.
     */
    public DoubleClickListener backListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };

    @Override
    public void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate so the name is already set when that call runs.
        className = "DynamicNotifyAuthActivityT";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_dynamic_notify_t);
        super.onCreateContent(savedInstanceState);
        setTitle("动态互动");
    }

    @Override
    public CoreWidget onCreateWidget() {
        authWidget = (DynamicNotifyAuthWidgetT) findViewById(R.id.widget);
        authWidget.start(this);
        return authWidget;
    }

    @Override
    public boolean hideKeyboard(View v, MotionEvent event) {
        return false;
    }
}
