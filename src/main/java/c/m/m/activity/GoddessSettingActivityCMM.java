/*
 * Shows the goddess setting page through the CoreWidget in its layout, under its title. The
 * top-left view closes the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;

public class GoddessSettingActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goddess_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_goddess_setting_cmm);
        // A normal click on the top-left view finishes this activity.
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The widget is found in the activity's layout, started with this activity and returned as
        // the screen's widget.
        CoreWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
