/*
 * Shows the settings page using the auth variant's setting layout and its SettingAuthWidgetT,
 * under this variant's own title, with a black back icon that closes the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.peltelor.at.setting.SettingAuthWidgetT;

import app.ui2.DoubleClickListener;

public class MySettingActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout belongs to the auth variant's setting screen; this screen only adds the title
        // and back icon.
        setContentView(R.layout.activity_setting_auth_t);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_my_setting_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The widget is looked up by its widget_t id as a SettingAuthWidgetT, started, and
        // returned as the screen's CoreWidget.
        SettingAuthWidgetT widget = findViewById(R.id.widget_t);
        widget.start(this);
        return widget;
    }
}
