package com.peltelor.at.living_template.camera;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui2.DoubleClickListener;

import com.app.activity.BaseWidget;
import com.peltelor.main.at.R;

/**
 * The face capture step. The certification service is not available in this build, so the screen
 * says so and closes without a result.
 */
public class LivingCameraWidgetA extends BaseWidget {

    public LivingCameraWidgetA(Context context) {
        super(context);
    }

    public LivingCameraWidgetA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_camera_a);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_living_close, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
        showToast(R.string.living_camera_unavailable_a);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }
}
