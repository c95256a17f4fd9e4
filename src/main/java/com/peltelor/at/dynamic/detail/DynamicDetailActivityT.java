/*
 * Hosts the dynamic detail screen: it inflates its layout, switches statistics off, and starts the
 * widget found in that layout with this activity before returning it as the core widget. Keyboard
 * hiding on touch is always declined by returning false.
 */
package com.peltelor.at.dynamic.detail;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.peltelor.main.at.R;

public class DynamicDetailActivityT extends BaseActivity {

    public DynamicDetailWidgetT detailWidget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_detail_t);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        detailWidget = (DynamicDetailWidgetT) findViewById(R.id.widget);
        detailWidget.start(this);
        return detailWidget;
    }

    @Override
    public boolean hideKeyboard(View v, MotionEvent event) {
        return false;
    }
}
