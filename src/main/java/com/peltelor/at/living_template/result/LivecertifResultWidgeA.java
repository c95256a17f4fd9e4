/*
 * Shows the outcome of a certification passed in as a RealPersonAuth parameter, choosing text,
 * icon and retry button by whether it passed. Retry reopens the camera step and closes this
 * screen. handleBack sets the activity result to OK or CANCELED before closing, so the caller can
 * read the outcome.
 */
package com.peltelor.at.living_template.result;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.api.ApiProvider;
import app.ui2.DoubleClickListener;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;
import com.peltelor.main.at.R;

/**
 * The outcome of a certification: passed, or failed with a way to try again.
 */
public class LivecertifResultWidgeA extends BaseWidget {

    /**
     * Null when no RealPersonAuth parameter was given; the screen then shows the failure text and
     * icon and offers retry.
     */
    private RealPersonAuth result;

    public LivecertifResultWidgeA(Context context) {
        super(context);
    }

    public LivecertifResultWidgeA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_result_a);
    }

    @Override
    public void onAfterCreate() {
        result = (RealPersonAuth) getParam(RealPersonAuth.class);
        boolean passed = result != null && result.isPassed();
        String text = getString(passed ? R.string.living_result_success_a : R.string.living_result_fail_a);
        // A non-empty server tip replaces the default success or failure text, whichever was
        // chosen.
        if (result != null && !TextUtils.isEmpty(result.getTip())) {
            text = result.getTip();
        }
        setText(R.id.tv_living_result, text);
        setImageResource(R.id.iv_living_icon, passed ? R.mipmap.icon_page_select_auth_t : R.mipmap.icon_userdetail_voice_record_auth_t);
        // Retry is only offered when the certification did not pass.
        setVisibility(R.id.tv_living_retry, passed ? GONE : VISIBLE);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_living_retry, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                ApiProvider.getSessionApi().showLivingCamera();
                // finish runs after the camera is requested, so the old result screen does not
                // stay open behind the new attempt.
                finish();
            }
        });
    }

    /**
     * Leaving reports whether the certification passed.
     */
    public void handleBack() {
        // With no activity, no result is set, but the screen still finishes.
        if (getActivity() != null) {
            getActivity().setResult(result != null && result.isPassed() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }
        finish();
    }
}
