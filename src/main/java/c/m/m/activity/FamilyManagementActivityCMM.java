/*
 * Gives a family head a management menu; its one wired entry opens the family edit screen for the
 * Family handed in as the screen parameter. The top-left view closes the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.R;

import app.api.ApiProvider;
import app.ui2.DoubleClickListener;

/**
 * The family head's management: the way to the join conditions.
 */
public class FamilyManagementActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_management_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_family_management_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // The parameter is cast and captured without a null check, so whatever was passed, null
        // included, reaches showFamilyEdit unchanged.
        final Family family = (Family) getParam();
        setViewOnClick(R.id.tv_family_join_condition, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Each click opens the edit screen with the same captured Family.
                ApiProvider.getSessionApi().showFamilyEdit(family);
            }
        });
    }
}
