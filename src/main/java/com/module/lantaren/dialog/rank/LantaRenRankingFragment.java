/*
 * One ranking page in the rank dialog, listing a room's ranking for a data tag such as fortune or
 * charm over a day, week or month period. newInstance stores the tag and room id as arguments.
 * onCreateContent reads them, wires the three period tabs and the list, sets up the
 * RankingPresenter with the room, the tag and the day period, and loads. The presenter updates the
 * view through showTabs, onPeriodChanged, setEmptyState and requestDataFinish. Period clicks go to
 * presenter.setPeriod, and pull-to-refresh and load-more go to presenter.loadRanking.
 */
package com.module.lantaren.dialog.rank;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.User;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ranking2.RankingAdapter;
import app.ranking2.RankingPresenter;
import app.ranking2.RankingView;

public class LantaRenRankingFragment extends BaseFragment implements RankingView {
    private RankingPresenter presenter;
    private RecyclerView recyclerView;
    private RankingAdapter adapter;

    private AnsenTextView dayTab;
    private AnsenTextView weekTab;
    private AnsenTextView monthTab;
    private List<AnsenTextView> tabViews;


    /**
     * Passing the values as arguments keeps them on the fragment after Android recreates it, where
     * a constructor parameter would be lost.
     */
    public static LantaRenRankingFragment newInstance(String dataTag,int roomId) {
        Bundle params = new Bundle();
        params.putString("data_tag", dataTag);
        params.putInt("room_id", roomId);
        LantaRenRankingFragment fragment = new LantaRenRankingFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void showTabs(List<BaseTabMenu> tabs) {
        // A null or empty list leaves both the tab views and the presenter's tabs as they were.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        presenter.setTabs(tabs);
        // Every tab is hidden first, then one is shown per title in order. Titles past the third
        // have no view and are dropped. With two titles, day and week are shown and month stays
        // invisible but keeps its space.
        for (AnsenTextView tabView : tabViews) {
            setVisibility(tabView, View.INVISIBLE);
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (i < tabViews.size()) {
                AnsenTextView tabView = tabViews.get(i);
                if (tabView != null) {
                    setText(tabView, tabs.get(i).getTitle());
                    setVisibility(tabView, View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPeriodChanged(String period) {
        // A known period selects exactly one tab. An unknown one clears all three. period must be
        // non-null.
        setSelected(dayTab, period.equals("day"));
        setSelected(weekTab, period.equals("week"));
        setSelected(monthTab, period.equals("month"));
    }

    /**
     * A null or empty tag falls back to fortune. The current period is kept, so a reload stays on
     * the period last chosen.
     */
    public void loadRank(String tag) {
        tag = TextUtils.isEmpty(tag) ? "fortune" : tag;
        presenter.setDataTag(tag);
        presenter.loadRanking();
    }

    @Override
    public RankingPresenter getPresenter() {
        // Created lazily. onCreateContent and tabClickListener use the field directly, so
        // getPresenter must have run before either.
        if (presenter == null) {
            presenter = new RankingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        // Both smartRefreshLayout and tabViews are set in onCreateContent. If this runs before it,
        // the null checks skip the wiring instead of throwing.
        if (smartRefreshLayout != null) {
            // onRefresh and onLoadMore below both just call presenter.loadRanking.
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
        if (tabViews != null) {
            for (AnsenTextView tabView : tabViews) {
                tabView.setOnClickListener(tabClickListener);
            }
        }
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // The tab only tells the presenter the period; the view is updated through
            // onPeriodChanged.
            if (vId == R.id.atv_day) {
                presenter.setPeriod("day");
            } else if (vId == R.id.atv_week) {
                presenter.setPeriod("week");
            } else if (vId == R.id.atv_month) {
                presenter.setPeriod("month");
            }
        }
    };

    @Subscribe
    public void onEventMainThread(String str) {
    }

    @Override
    public void openUserProfile(User user) {
        // LantaRenRankActivityDialog finishes on any non-null User it receives.
        EventBus.getDefault().post(user);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_voice_room_ranking);
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        // The arguments must have come from newInstance; without them getArguments returns null
        // and these reads throw.
        String dataTag = arguments.getString("data_tag");
        int roomId = arguments.getInt("room_id");


        tabViews = new ArrayList<>();
        dayTab = findViewById(R.id.atv_day);
        weekTab = findViewById(R.id.atv_week);
        monthTab = findViewById(R.id.atv_month);
        tabViews.add(dayTab);
        tabViews.add(weekTab);
        tabViews.add(monthTab);

        recyclerView = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        adapter = new RankingAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // Configuration has to come before loadRanking, so the first request uses this room, this
        // tag and the day period.
        presenter.setRankType(roomId);
        presenter.setDataTag(TextUtils.isEmpty(dataTag) ? "fortune" : dataTag);
        // Each new view starts on the day period, whatever period was chosen before.
        presenter.setPeriod("day");
        presenter.loadRanking();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Load-more and refresh make the same call, so whether rows are appended or replaced is up to
     * the presenter.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadRanking();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadRanking();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both spinners are stopped, because this call doesn't say whether a refresh or a
        // load-more started the request.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }
}
