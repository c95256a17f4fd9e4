/*
 * Sends the trimmed name and notice to createFamily. On success it opens the new family's detail
 * by id and closes. A failed response shows its error_reason and keeps the screen open so the user
 * can retry. A null response does nothing.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.R;

import app.api.ApiProvider;
import app.ui2.DoubleClickListener;

/**
 * Creating a family: its name and notice; the new family's detail opens.
 */
public class CreateFamilyActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_family_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_create_family_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        final EditText nameView = findViewById(R.id.et_family_name);
        final EditText noticeView = findViewById(R.id.et_family_notice);
        setViewOnClick(R.id.tv_family_create, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The argument between name and notice is always sent empty. The fields are read
                // at click time, so whatever was typed last is sent.
                ApiProvider.getFamilyApi().createFamily(nameView.getText().toString().trim(), "",
                        noticeView.getText().toString().trim(), new RequestDataCallback<Family>() {
                    @Override
                    public void dataCallback(Family family) {
                        // A null response ends silently, with no toast.
                        if (family == null) {
                            return;
                        }
                        if (!family.isSuccess()) {
                            showToast(family.getError_reason());
                            return;
                        }
                        // The detail is opened before this screen finishes.
                        ApiProvider.getSessionApi().openFamilyDetail(String.valueOf(family.getId()));
                        finish();
                    }
                });
            }
        });
    }
}
