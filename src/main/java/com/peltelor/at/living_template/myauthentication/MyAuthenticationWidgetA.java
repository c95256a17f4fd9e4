/*
 * Shows whether the signed-in user has passed real-person certification. While they have not, a
 * tap on that row opens the next step through the session API; the status text is re-read on every
 * resume rather than fixed at creation.
 */
package com.peltelor.at.living_template.myauthentication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.api.ApiProvider;
import app.ui2.DoubleClickListener;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.peltelor.main.at.R;

/**
 * The signed-in user's certifications; one not yet done opens its certification.
 */
public class MyAuthenticationWidgetA extends BaseWidget {

    public MyAuthenticationWidgetA(Context context) {
        super(context);
    }

    public MyAuthenticationWidgetA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_authentication_a);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.rl_real_person, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // A tap on the row of an already certified user does nothing.
                if (!isRealPerson()) {
                    ApiProvider.getSessionApi().showUserListRefresh();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Re-evaluated on each resume, so coming back to this screen after certifying shows the
        // new status.
        setText(R.id.tv_real_person_status, getString(isRealPerson() ? R.string.my_authentication_done_a : R.string.my_authentication_todo_a));
    }

    private boolean isRealPerson() {
        // No signed-in user counts as not certified.
        User user = ApiProvider.getMainApi().getCurrentUser();
        return user != null && user.isRealAuthPerson();
    }
}
