/*
 * Shows the system-permission manager layout under its title and closes when the top-left view is
 * tapped.
 */
package c.m.m.permissionmanager;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;

public class SystemPermissionManagerActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before super.onCreateContent runs.
        setContentView(R.layout.activity_system_permission_manager_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_system_permission_manager_cmm);
        // A tap that reaches onNormalClick finishes the activity.
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
