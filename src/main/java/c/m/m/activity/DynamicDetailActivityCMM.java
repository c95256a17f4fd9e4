/*
 * Hosts DynamicDetailWidgetT as the screen's CoreWidget, started with this activity in
 * onCreateWidget. Only the title is set here; no back icon is added in this class. Every touch
 * returns false from hideKeyboard, replacing the base activity's own decision.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.peltelor.at.dynamic.detail.DynamicDetailWidgetT;

/**
 * The normal variant's feed detail: the feed, its comments and likes, through the detail widget
 * the auth variant shows.
 */
public class DynamicDetailActivityCMM extends BaseActivity {
    /**
     * Public and set only in onCreateWidget, so it is null until that has run.
     */
    public DynamicDetailWidgetT detailWidget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_detail_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        detailWidget = findViewById(R.id.widget);
        detailWidget.start(this);
        return detailWidget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_dynamic_detail_cmm);
    }

    @Override
    public boolean hideKeyboard(View v, MotionEvent event) {
        // Returns false for every view and event.
        return false;
    }
}
