/*
 * Shows a paged, pull-to-refresh list of blocked users. The presenter is created lazily in
 * getPresenter and handed to the adapter, so the list and the adapter read the same data.
 * onCreateContent must find the views before onAfterCreate attaches the adapter and starts the
 * first load. Refresh and load-more callbacks from the refresh layout go straight to the
 * presenter, which reports back through updateEmptyState.
 */
package c.m.m.blacklist;

import app.ui.BaseRequestPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.mysetting.R;

import com.app.activity.BaseWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import blacklist.BlackListAdapter;
import blacklist.BlackListPresenter;
import blacklist.EditInfoHost;

public class BlackListWidgetCMM extends BaseWidget implements EditInfoHost {

    public RecyclerView recyclerView; //列表view
    public BlackListPresenter presenter;
    public BlackListAdapter adapter;

    /**
     * Called back by the presenter after a load: the flag drives the empty-text view,
     * requestDataFinish is told whether the list protocol reports the last page, and the whole
     * list is redrawn because a refresh can replace every row.
     */
    @Override
    public void updateEmptyState(final boolean isSuccess) {
        setVisibility(R.id.tv_empty, isSuccess);
        requestDataFinish(presenter.getListProtocol().isLastPaged());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();

    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new BlackListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        adapter = new BlackListAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.refreshData();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_blacklist_cmm);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView =  findViewById(R.id.recyclerview);
        // With no item animator and a fixed size, each full redraw from updateEmptyState repaints
        // without animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    public BlackListWidgetCMM(Context context) {
        super(context);
    }

    public BlackListWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackListWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
