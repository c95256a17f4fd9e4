/*
 * Wraps one GuideView created up front: addTarget and setOnDismissListener forward to it, and show
 * attaches it full-size to the window's decor view and starts at step 0. Because the same view is
 * reused, isShowing simply reflects whether it currently has a parent.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import guide.GuideItem;

/**
 * Collects the steps of a guide and shows them in a GuideView over the activity's content.
 */
public class GuideBuilder {
    private final Activity activity;
    private final GuideView guideView;
    private GuideShape backgroundType;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
        this.guideView = new GuideView(activity);
    }

    public GuideBuilder addTarget(View target, GuideItem item) {
        guideView.addStep(target, item);
        return this;
    }

    public GuideBuilder setBackgroundType(GuideShape backgroundType) {
        this.backgroundType = backgroundType;
        return this;
    }

    public GuideBuilder setOnDismissListener(GuideView.DismissListener listener) {
        guideView.setDismissListener(listener);
        return this;
    }

    public GuideView build() {
        return guideView;
    }

    public void show() {
        // Skips a second attach while the overlay already has a parent, and skips a finishing
        // activity whose window is going away.
        if (isShowing() || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.showStep(0);
    }

    /**
     * When already shown, restarts from the first step instead of adding the view to the window
     * again.
     */
    public void startGuide() {
        if (isShowing()) {
            guideView.showStep(0);
        } else {
            show();
        }
    }

    public boolean isShowing() {
        return guideView.isShowing();
    }

    public void dismiss() {
        guideView.dismiss();
    }
}
