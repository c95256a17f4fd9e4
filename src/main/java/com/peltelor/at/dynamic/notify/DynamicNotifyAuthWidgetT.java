/*
 * Shows a paged list from DynamicNotifyAuthPresenter in a refresh and load-more layout.
 * onCreateContent inflates the layout and attaches an adapter built on the presenter,
 * onAfterCreate loads the first data, and pull-to-refresh and load-more ask the presenter to
 * reload or fetch more. The presenter reports back through updateEmptyState, which swaps the list
 * for empty views, and requestDataFinish, which closes loading using the page's last-page flag.
 */
package com.peltelor.at.dynamic.notify;

import app.ui.BaseRequestPresenter;

import dynamicnotify.DynamicNotifyAuthPresenter;
import dynamicnotify.NotifyAuthAdapter;
import dynamicnotify.NotifyAuthView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.peltelor.main.at.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DynamicNotifyAuthWidgetT extends BaseWidget implements NotifyAuthView {

    public NotifyAuthAdapter adapter;
    public RecyclerView recyclerView;

    public DynamicNotifyAuthPresenter presenter;


    public DynamicNotifyAuthWidgetT(Context context) {
        super(context);
    }

    public DynamicNotifyAuthWidgetT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicNotifyAuthWidgetT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        if (adapter != null) {
            if (isEmpty) {
                setVisibility(R.id.tv_dynamic_empty, VISIBLE);
                setVisibility(R.id.tv_create_dynamic, VISIBLE);
                setVisibility(R.id.refreshLayout, GONE);
            } else {
                setVisibility(R.id.tv_dynamic_empty, GONE);
                setVisibility(R.id.tv_create_dynamic, GONE);
                setVisibility(R.id.refreshLayout, VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The create button opens the dynamic creation screen through the presenter's navigator.
        setViewOnClick(R.id.tv_create_dynamic, new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getNavigator().openCreateDynamic();
            }
        });
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicNotifyAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Loads the first data once creation is complete.
        presenter.loadData();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_notify_auth_t);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built on the presenter, so the presenter must already exist at this
        // point.
        adapter = new NotifyAuthAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.loadData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        requestDataFinish(presenter.getPage().isLastPaged());
    }
}
