/*
 * Gives each fragment a FrameLayout root that setContentView fills, and runs the build steps on
 * every view creation. Visibility is tracked from resume, pause, hide and the user-visible hint
 * together. changeVisible turns it into the onFirstLoad, onFragmentVisibleChange and onPageStart
 * calls. A SmartRefreshLayout that a subclass assigns during the build steps gets this fragment as
 * its refresh and load-more listener, and requestDataFinish ends its loading; toasts and progress
 * go through the hosting CoreActivity.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.core.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import base.BaseView;

import com.app.fragment.SimpleCoreFragment;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A fragment built in steps like BaseActivity (onBeforeCreate, onCreateContent, onAfterCreate,
 * addViewAction). onFirstLoad runs the first time it becomes visible to the user, and
 * onFragmentVisibleChange on every later change of that visibility.
 */
public class BaseFragment extends SimpleCoreFragment implements BaseView, OnRefreshLoadMoreListener {

    public String className = getClass().getSimpleName();
    public View rootView;
    public CoreActivity activity;
    public SmartRefreshLayout smartRefreshLayout;
    public ImageLoader imagePresenter = new ImageLoader(-1);
    public boolean isPageStart = false;

    /**
     * This is set once and never cleared, so onFirstLoad runs once per fragment instance, even
     * across later view creations.
     */
    private boolean firstLoaded = false;
    /**
     * It holds the last visibility reported, so repeated reports of the same state do nothing.
     */
    private boolean visibleToUser = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() instanceof CoreActivity) {
            // activity is left null under another host, which makes the progress and network calls
            // below do nothing.
            activity = (CoreActivity) getActivity();
        }
        // Each call makes a new empty root, which setContentView then fills.
        rootView = new FrameLayout(inflater.getContext());
        // This is called for any presenter a subclass creates on it; the result is not kept.
        getPresenter();
        onBeforeCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
        // Only a refresh layout assigned by the end of onAfterCreate gets this listener.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        addViewAction();
        return rootView;
    }

    public void onBeforeCreate(Bundle savedInstanceState) {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    public void addViewAction() {
    }

    public BaseRequestPresenter getPresenter() {
        return null;
    }

    public void setContentView(int layoutId) {
        ViewGroup root = (ViewGroup) rootView;
        // Clearing first lets a later call swap the whole content.
        root.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(layoutId, root, true);
    }

    public <T extends View> T findViewById(int id) {
        // This returns null before the first onCreateView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * true shows the view; false makes it GONE, not INVISIBLE.
     */
    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public int getResColor(int colorId) {
        return getResources().getColor(colorId);
    }

    public androidx.appcompat.app.AppCompatActivity getCurrentActivity() {
        return com.app.model.RuntimeData.getInstance().getCurrentActivity();
    }

    public void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setViewClickListener(View view, DoubleClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewClickListener(int id, DoubleClickListener listener) {
        setViewClickListener(findViewById(id), listener);
    }

    /**
     * The title bar's right button shows the picture and answers with the listener.
     */
    public void setRightPic(int resId, DoubleClickListener listener) {
        View view = findViewById(R.id.iv_top_right);
        // Only the standard bar's iv_top_right is handled, and the click goes on view_top_right.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
        setViewClickListener(R.id.view_top_right, listener);
    }

    public String getResString(int resId, Object... args) {
        return getString(resId, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions are needed: isHidden covers hide and show transactions, and the hint
        // covers pager pages that are not current.
        if (!isHidden() && getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause reports the fragment as not visible.
        changeVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment counts only while it is resumed; otherwise onResume reports it.
        changeVisible(!hidden && isResumed());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint given before resume is reported later by onResume.
        changeVisible(isVisibleToUser && isResumed());
    }

    public void onPageStart() {
    }

    private void changeVisible(boolean visible) {
        // Reports made before the view exists are dropped, and visibleToUser stays as it was.
        if (visible == visibleToUser || rootView == null) {
            return;
        }
        visibleToUser = visible;
        // Example: the first resume while visible calls only onFirstLoad. A pause then calls
        // onFragmentVisibleChange(false), and the next resume calls onFragmentVisibleChange(true)
        // and then onPageStart.
        if (visible && !firstLoaded) {
            firstLoaded = true;
            onFirstLoad();
            return;
        }
        onFragmentVisibleChange(visible);
        if (visible) {
            onPageStart();
        }
    }

    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean visible) {
    }

    public void onFinishRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            // Both ends are finished, whichever one was loading.
            smartRefreshLayout.finishLoadMore();
        }
    }

    public void customBus(Object bus) {
    }

    /**
     * True when the slider is an ad that the ad SDK took; the ad SDK serves no ads here, so the
     * caller always opens the slider's link itself.
     */
    public boolean adSliderClick(BaseSliderView slider) {
        return false;
    }

    public void setShowAd(boolean showAd) {
    }

    public void setNeedStatistical(boolean needStatistical) {
    }

    @Override
    public void onDestroy() {
        // The presenter is fetched again through getPresenter and destroyed before the fragment.
        BaseRequestPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void requestDataFinish() {
        // Ends the progress indicator and any refresh or load-more.
        hideProgress();
        onFinishRefresh();
    }

    /**
     * With noMore the list has reached its end.
     */
    public void requestDataFinish(boolean noMore) {
        // Not through requestDataFinish(): list screens override that one to call this one.
        hideProgress();
        onFinishRefresh();
        if (smartRefreshLayout != null) {
            // finishLoadMoreWithNoMoreData marks the end of the list. setNoMoreData(false) lifts a
            // mark from an earlier call so that loading more works again.
            if (noMore) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.setNoMoreData(false);
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Without a CoreActivity host the toast goes through BaseView.showToast instead.
        if (activity != null) {
            activity.showToast(message);
        } else {
            BaseView.showToast(this, message);
        }
    }

    @Override
    public void showToast(int resId) {
        // getString needs the fragment to be attached.
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        if (activity != null) {
            activity.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (activity != null) {
            activity.hideProgress();
        }
    }

    @Override
    public void netUnable() {
        if (activity != null) {
            activity.netUnable();
        }
    }
}
