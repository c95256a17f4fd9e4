/*
 * Shows one tab's families in a pull-to-refresh list backed by FamilyRecommendPresenter, which is
 * given this tab's menu. The presenter is made lazily in getPresenter, and the adapter reads its
 * rows from it. Refresh and load-more gestures and the first load all go to the presenter.
 * showEmptyState redraws the rows and shows the empty label only for an empty list.
 */
package bzq.vnui.pccnth.recommend;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseRequestPresenter;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.BaseTabMenu;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import family.recommend.FamilyRecommendAdapter;
import family.recommend.FamilyRecommendPresenter;
import family.recommend.FamilyRecommendView;

/**
 * One tab of the family centre: the families its menu's url lists, page by page.
 */
public class TwhfFamilyRecommendFragment extends BaseFragment implements FamilyRecommendView {

    public BaseTabMenu menu;
    public FamilyRecommendPresenter presenter;
    public FamilyRecommendAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * No-argument constructor for the platform's fragment recreation; a fragment made this way has
     * a null menu.
     */
    public TwhfFamilyRecommendFragment() {
    }

    public TwhfFamilyRecommendFragment(BaseTabMenu menu) {
        this.menu = menu;
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created on first call with the menu set before any load; onAfterCreate hands this field
        // to the adapter, so getPresenter must have run by then.
        if (presenter == null) {
            presenter = new FamilyRecommendPresenter(this);
            presenter.setTabMenu(menu);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_recommend);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // This fragment takes both the refresh and the load-more callbacks.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FamilyRecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    public void refresh() {
        presenter.refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        // Redraws every row, since the presenter's list may have been replaced or appended to.
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, isEmpty ? View.VISIBLE : View.GONE);
    }
}
