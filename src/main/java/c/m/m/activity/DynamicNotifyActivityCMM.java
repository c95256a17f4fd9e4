/*
 * Hosts DynamicNotifyAuthWidgetT as the screen's CoreWidget, started with this activity in
 * onCreateWidget, under a title and a back icon that closes the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.peltelor.at.dynamic.notify.DynamicNotifyAuthWidgetT;

import app.ui2.DoubleClickListener;

/**
 * The normal variant's feed notices, through the notice widget the auth variant shows.
 */
public class DynamicNotifyActivityCMM extends BaseActivity {
    /**
     * Public and set only in onCreateWidget, so it stays null until then.
     */
    public DynamicNotifyAuthWidgetT widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_notify_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // R.id.widget must be a DynamicNotifyAuthWidgetT in activity_dynamic_notify_cmm, or the
        // assignment fails.
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_dynamic_notify_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
