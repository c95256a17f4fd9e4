/*
 * Picks one of two layouts by whether the session is in the blocked district, then starts the
 * widget found under the widget id as the screen's core widget.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.api.ApiProvider;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class UserTransitionActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The blocked district has its own cards (UserTransitionWidgetCMMAuth).
        setContentView(ApiProvider.getSessionApi().isAuthBlockDistrict()
                ? R.layout.activity_user_transition_cmm_auth : R.layout.activity_user_transition_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // Both layouts must hold a CoreWidget with this id, since the lookup is the same whichever
        // layout was chosen.
        CoreWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
