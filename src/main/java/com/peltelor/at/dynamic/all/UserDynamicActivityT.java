/*
 * An activity that hosts UserDynamicWidgetT from its layout. It sets className before the base
 * onAfterCreate runs, and it sets the layout before the base onCreateContent runs. It also
 * installs a back icon whose normal click finishes the activity. onCreateWidget looks the widget
 * up by id, starts it with this activity and hands it to the base class.
 */
package com.peltelor.at.dynamic.all;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class UserDynamicActivityT extends BaseActivity {

    public UserDynamicWidgetT widget;

    public DoubleClickListener backClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before the base call so the base setup already sees the name.
        className = "UserDynamicActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first because onCreateWidget looks up R.id.widget in it.
        setContentView(R.layout.activity_user_dynamic_t);
        super.onCreateContent(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black,backClickListener);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The cast requires the layout's R.id.widget to be a UserDynamicWidgetT.
        widget = (UserDynamicWidgetT) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
