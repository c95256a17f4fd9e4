/*
 * A screen that shows activity_ads_kind_container under the title_ads_splash title and closes when
 * its top-left view is tapped.
 */
package k.i.w.i.m.ads.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;

/**
 * The splash-ad example screen: it opens with its title.
 */
public class SplashActivity extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreateContent, so that step runs with the
        // content already in place.
        setContentView(R.layout.activity_ads_kind_container);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_ads_splash);
        // Ordinary taps arrive in onNormalClick, which finishes the screen.
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
