/*
 * Shows one user's dynamics in a fragment under a titled bar whose top-left view closes the
 * screen. The fragment is placed in onPostCreate, after the base creation steps, and bound to the
 * user id taken from the UserForm param.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;
import peltelor.userdynamic.UserDynamicFragment;

public class UserDynamicActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_dynamic_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_user_dynamic_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looks for an existing fragment first, because the fragment manager restores fragments
        // after recreation, and adding again would stack a second copy.
        UserDynamicFragment fragment = (UserDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.fl_user_dynamic);
        if (fragment == null) {
            fragment = new UserDynamicFragment();
            // commitNow runs the add at once, so bindUser below reaches a fragment that is already
            // added.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_user_dynamic, fragment).commitNow();
        }
        // The param must be a UserForm, or the cast throws; the second argument is null.
        fragment.bindUser(((UserForm) getParam()).userid, null);
    }
}
