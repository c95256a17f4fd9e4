/*
 * A screen with a title, a back icon and one button. The button hands the current user to the
 * navigator's account-cancel confirm. Cancelling the account is left to that confirm, not done
 * here.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.R;

import app.api.ApiProvider;
import app.navigation.AppNavigator;
import app.ui2.DoubleClickListener;

/**
 * Leads to the confirm that cancels the signed-in account.
 */
public class DeleteAccountActivity extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_delete_account);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_delete_account);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // The session API is cast to AppNavigator, so any other implementation throws
        // ClassCastException here. The user is read from BaseRuntimeData when the button is
        // tapped, not when the screen opens.
        setViewOnClick(R.id.tv_delete_account, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                ((AppNavigator) ApiProvider.getSessionApi()).confirmAccountCancel(DeleteAccountActivity.this, BaseRuntimeData.getInstance().getUser());
            }
        });
    }
}
