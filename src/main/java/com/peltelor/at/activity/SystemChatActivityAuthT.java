/*
 * Hosts the system message list by starting whatever BaseWidget the layout holds under
 * R.id.widget.
 */
package com.peltelor.at.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;
import com.peltelor.main.at.R;

/***
 * Authentication Template, 系统消息列表
 */
public class SystemChatActivityAuthT extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_chat_au_t);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        BaseWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public boolean hideKeyboard(View v, MotionEvent ev) {
        // Returns false without calling the base version, so the base activity's hideKeyboard
        // handling is skipped on this screen.
        return false;
    }
}
