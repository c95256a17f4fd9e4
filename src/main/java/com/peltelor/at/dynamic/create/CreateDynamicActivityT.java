/*
 * Hosts CreateDynamicWidgetT in a screen with a title bar. The left back icon closes the screen,
 * and the right "发布" text calls the widget's publish. The widget is looked up in the activity
 * layout and started in onCreateWidget, and the shared click listener uses that stored reference.
 */
package com.peltelor.at.dynamic.create;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class CreateDynamicActivityT extends BaseActivity {
    private CreateDynamicWidgetT widget;
    private DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                widget.publish();
            }
        }
    };

    @Override
    public void addViewAction() {
        super.addViewAction();
        setTitle("发布动态");
        setRightText("发布", clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setRightTextColor(0xFFFF6CC3, 14f);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        className = "CreateDynamicActivityT";
        // onCreateWidget looks up R.id.widget, which exists only after this layout has been set.
        setContentView(R.layout.activity_create_dynamic_t);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
