/*
 * Shows one page of medals as a three-column grid, with its URL and user id taken from the
 * fragment arguments that newInstance writes. The presenter holds the paging state and the data,
 * and the fragment only forwards events to it. Refreshes come from the first load, from the
 * fragment becoming visible again, from pull-to-refresh and from any action in the detail dialog.
 * Load-more calls go to the presenter. When a request finishes, the presenter's last-page flag
 * decides whether load-more stays enabled.
 */
package medal.fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.module.medal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.MedalDetialDialog;

import medalfragment.MedalFragmentPresenter;
import medalfragment.MedalFragmentView;
import medaladapter.MedalAdapter;

public class MedalFragment
        extends BaseFragment implements MedalFragmentView {

    public RecyclerView recyclerView;

    public MedalAdapter adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_medal);
        // Without arguments the method stops right after the layout is set, so recyclerView and
        // adapter stay null, and the later null checks on adapter cover that case.
        if (getArguments() == null) {
            return;
        }

        presenter.setUrl(getArguments().getString("url_key"));
        presenter.setUserId(getArguments() == null ? "" : getArguments().getString("id_key"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Adds 5dp spacing between grid cells, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5.0f), 0, 1));
        // The adapter gets the presenter rather than a list, so a reload needs only a
        // notifyDataSetChanged call, as in onMedalsLoaded.
        adapter = new MedalAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refreshData();
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Reloads each time the page comes back into view, so counts changed on another tab or
        // screen show up without a pull.
        if (visible) {
            presenter.refreshData();
        }
    }

    @Override
    public MedalFragmentPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MedalFragmentPresenter(this);
        }
        return presenter;
    }

    public MedalFragmentPresenter presenter;


    @Override
    public void addViewAction() {
        super.addViewAction();
        // smartRefreshLayout is assigned in onCreateContent, which returns before that point when
        // there are no arguments, so this check skips the listener setup in that case.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    public MedalDetialDialog detailDialog;

    public MedalDetialDialog.OnDetailActionListener detailListener =
            new MedalDetialDialog.OnDetailActionListener() {
                @Override
                public void onDetailAction(int type) {
                    // autoRefresh plays the pull animation and fires onRefresh, so any action type
                    // in the dialog ends in presenter.refreshData.
                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.autoRefresh();
                    }
                }
            };

    @Override
    public void onMedalsLoaded(MedalsListP p) {
        // The payload is not read here, because the adapter takes its rows from the presenter it
        // was built with.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMedalDetail(Medals medal) {
        // One dialog is built on first use and reused after that; setMedal swaps in the tapped
        // medal, because the constructor only ever saw the first one.
        if (detailDialog == null) {
            detailDialog = new MedalDetialDialog(getActivity(),
                    medal,
                    detailListener);
        }
        detailDialog.setMedal(medal);
        detailDialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // On the last page load-more is closed with a no-more-data state, and pulling up again
        // does not call onLoadMore.
        if (presenter.getMedalsListP().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    public static MedalFragment newInstance(String url,int uid) {

        MedalFragment f = new MedalFragment();
        Bundle b = new Bundle();
        b.putString("url_key", url);
        // The numeric uid is stored as text under "id_key", so uid 42 arrives in onCreateContent
        // as the string "42".
        b.putString("id_key", String.valueOf(uid));
        f.setArguments(b);

        return f;
    }
}
