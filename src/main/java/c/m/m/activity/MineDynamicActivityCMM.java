/*
 * Shows the current user's feeds by hosting a UserDynamicFragment in its layout, under its title,
 * with a black back icon that closes the screen. After creation the fragment is found or added,
 * then bound to the signed-in user's id.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;
import peltelor.userdynamic.UserDynamicFragment;

public class MineDynamicActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_dynamic_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_mine_dynamic_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A fragment already in the container, such as one restored after recreation, is reused
        // instead of adding a second one.
        UserDynamicFragment fragment = (UserDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.fl_user_dynamic);
        if (fragment == null) {
            fragment = new UserDynamicFragment();
            // commitNow adds the fragment at once, so it is attached before bindUser is called on
            // it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_user_dynamic, fragment).commitNow();
        }
        // The user id is held as a string and parsed to an int here; the second argument is passed
        // as null.
        fragment.bindUser(Integer.parseInt(RuntimeData.getInstance().getUserId()), null);
    }
}
