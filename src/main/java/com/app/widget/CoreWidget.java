/*
 * Most build and lifecycle hooks are empty or return null, leaving subclasses to fill them. The
 * BaseView methods forward to widgetView unless it is null or this widget itself; toasts then fall
 * back to BaseView.showToast, while the progress and network calls do nothing. Both request-finish
 * methods hide progress, and the fail method also toasts its message. onDestroy releases whatever
 * presenter getPresenter returns.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.ui.BaseRequestPresenter;

import base.BaseView;

import com.app.activity.CoreActivity;

/**
 * A screen's content as a view. start(view) builds it in steps: setWidgetView, getPresenter,
 * start() (what the content is built from, e.g. the web form), onCreateContent, onAfterCreate,
 * addViewAction. The host forwards its lifecycle.
 */
public class CoreWidget extends FrameLayout implements BaseView {

    /**
     * Host that UI calls are forwarded to; null until setWidgetView runs.
     */
    public BaseView widgetView;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(BaseView view) {
        setWidgetView(view);
        // Its result is dropped here; onDestroy calls it again to find the presenter to release.
        getPresenter();
        start();
        onCreateContent();
        onAfterCreate();
        addRefreshAction();
        addViewAction();
    }

    /**
     * Runs before addViewAction, so that a listener the widget registers there replaces this one.
     */
    public void addRefreshAction() {
    }

    public void start() {
    }

    public void setWidgetView(BaseView view) {
        widgetView = view;
    }

    public BaseRequestPresenter getPresenter() {
        return null;
    }

    public void onCreateContent() {
    }

    public void onAfterCreate() {
    }

    public void addViewAction() {
    }

    public void loadLayout(int layoutId) {
        removeAllViews();
        // Attaches the inflated views as direct children; clearing first keeps repeated calls from
        // stacking layouts.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public CoreActivity getActivity() {
        Context context = getContext();
        // Null whenever the context is not a CoreActivity itself, so callers must check.
        return context instanceof CoreActivity ? (CoreActivity) context : null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        BaseRequestPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, leaving every key unhandled here.
        return false;
    }

    @Override
    public void showToast(String message) {
        // The this-check stops a widget that is its own host from calling itself forever.
        if (widgetView != null && widgetView != this) {
            widgetView.showToast(message);
        } else {
            BaseView.showToast(this, message);
        }
    }

    @Override
    public void showToast(int resId) {
        // Goes through the String overload so the same forwarding rules apply.
        showToast(getContext().getString(resId));
    }

    @Override
    public void showProgress() {
        if (widgetView != null && widgetView != this) {
            widgetView.showProgress();
        }
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        if (widgetView != null && widgetView != this) {
            widgetView.showProgress(resId, cancelable, canceledOnTouchOutside);
        }
    }

    @Override
    public void hideProgress() {
        if (widgetView != null && widgetView != this) {
            widgetView.hideProgress();
        }
    }

    @Override
    public void netUnable() {
        if (widgetView != null && widgetView != this) {
            widgetView.netUnable();
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * With noMore the list has reached its end.
     */
    public void requestDataFinish(boolean noMore) {
        hideProgress();
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        showToast(message);
    }
}
