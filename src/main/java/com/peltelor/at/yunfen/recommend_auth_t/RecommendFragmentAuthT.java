/*
 * Shows a single-column list of recommendation items inside a parent tab; RecommendPresenter
 * fetches pages and RecommendAdapter renders the presenter's data. onCreateContent reads the tab
 * menu and builds the list views, then onFirstLoad points the presenter at the tab's URL and
 * requests the first page. Later pages are requested through onLoadMore. The presenter reports
 * back through the DataView callbacks, which toggle the empty label, end the loading state and
 * redraw the list, and each finished request also ends the parent fragment's refresh.
 */
package com.peltelor.at.yunfen.recommend_auth_t;

import app.ui.BaseProtocolPresenter;

import recommend.RecommendPresenter;
import recommend.DataView;
import recommend.RecommendAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.peltelor.main.at.R;

import java.util.List;

public class RecommendFragmentAuthT extends ScrollListenerFragment implements DataView {

    /**
     * The tab menu travels as fragment parameters and is read back with getParams in
     * onCreateContent.
     */
    public static RecommendFragmentAuthT newInstance(BaseTabMenu tabMenu) {
        RecommendFragmentAuthT fragment = new RecommendFragmentAuthT();
        fragment.setParams(tabMenu);
        return fragment;
    }

    public RecommendAdapter recommendAdapter;
    public RecommendPresenter presenter;
    public BaseFragment parentFragment;
    public RecyclerView recyclerView;
    public BaseTabMenu tabMenu;

    /**
     * Skips the redraw until onCreateContent has built both the adapter and the list view.
     */
    public final void refreshAdapter() {
        if (null != recommendAdapter && recyclerView != null) {
            recommendAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes the list protocol's last-page flag, so paging can stop once the final page has
        // arrived.
        requestDataFinish(presenter.getListProtocol().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public BaseProtocolPresenter getPresenter() {
        // Created lazily and then reused, so every caller gets the same presenter.
        if (null == presenter) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    public void loadData() {
        showProgress();
        presenter.getFirstPage();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        tabMenu = getParams(BaseTabMenu.class);
        setContentView(R.layout.fragment_recommend_auth_t);
        MLog.d("zhangsan", "" + tabMenu);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        this.smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-down refresh is turned off here, so new pages are requested through onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        this.recyclerView = rootView.findViewById(R.id.recyclerview);
        // With no item animator, the full redraws from refreshAdapter show no change animation.
        recyclerView.setItemAnimator(null);
        // A span count of 1 places one item per row.
        WGridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recommendAdapter = new RecommendAdapter(presenter);
        recyclerView.setAdapter(recommendAdapter);
    }

    @Override
    public void onFirstLoad() {
        // Assigned before the super call, so the value is already set when the base onFirstLoad
        // runs.
        className = "RecommendFragment";
        super.onFirstLoad();
        if (null != tabMenu) {
            presenter.setUrl(tabMenu.getUrl());
        }
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A stale list is reloaded only when the fragment becomes visible, and a non-empty list is
        // first scrolled to the top so the reloaded first page starts in view.
        if (null != presenter && presenter.isExpired() && isVisible) {
            if (null != recyclerView && null != recommendAdapter && presenter.getList().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.getNextPage();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != parentFragment) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void onDataReceived(List list) {
        recommend.ListHelper.onDataReceived(this, list);

    }
}
