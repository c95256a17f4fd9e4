/*
 * Hosts the chat screen: it installs the layout, makes the status bar transparent, and starts the
 * ChatWidgetAuthT found in that layout as the activity's widget.
 */
package com.peltelor.at.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.peltelor.at.mailbox.chat.ChatWidgetAuthT;
import com.peltelor.main.at.R;

public class ChatActivityAuthT extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_au_t);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
    }

    @Override
    public CoreWidget onCreateWidget() {
        ChatWidgetAuthT widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public boolean hideKeyboard(View v, MotionEvent ev) {
        // Returns false without calling the base version, so the base activity's hideKeyboard
        // handling is skipped for touches on this screen.
        return false;
    }
}
