/*
 * Shows the about screen under its title. Its content is a widget from the layout, which is
 * started with this activity and returned as the activity's widget.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.peltelor.at.setting.aboutus.AboutUsWidgetAuthT;

import app.ui2.DoubleClickListener;

public class AboutMeActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us_t);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_about_me_cmm);
        // A back arrow on the left closes the screen; DoubleClickListener delivers ordinary clicks
        // to onNormalClick.
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The widget is looked up in the layout set in onCreateContent.
        AboutUsWidgetAuthT widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
