/*
 * Shows the user detail layout with a transparent status bar and statistics turned off, and
 * returns its detail widget, started with this activity, as the core widget.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.peltelor.at.userdetail.UserDetailWidgetAuthT;

public class UserDetailActivityCMMAuth extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail_auth_t);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The view is cast to UserDetailWidgetAuthT, so widget_userdetail in the layout must be of
        // that class, or a cast error follows.
        UserDetailWidgetAuthT widget = findViewById(R.id.widget_userdetail);
        widget.start(this);
        return widget;
    }
}
