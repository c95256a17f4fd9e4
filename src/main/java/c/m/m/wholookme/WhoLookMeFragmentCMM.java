/*
 * A refreshable list of users who viewed the current user, with its pages loaded by
 * WhoLookMePresenter. Tapping an item or an avatar opens the user's detail only when the loaded
 * list allows clicking; otherwise the recharge dialog from that list is shown. The list reloads on
 * first load and each time the fragment becomes visible. Audio playing in the adapter is paused on
 * pause or when the fragment is hidden, and stopped on refresh and destroy. A VIP button is hidden
 * for noble users.
 */
package c.m.m.wholookme;

import app.ui.visitors.WhoLookMeView;
import app.ui.visitors.WhoLookMeAdapter;
import app.ui.visitors.WhoLookMePresenter;

import app.ui.BaseRequestPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.views.WLinearLayoutManager;

import app.api.ApiProvider;

import app.ui2.DoubleClickListener;

public class WhoLookMeFragmentCMM extends BaseFragment implements WhoLookMeView {

    public RecyclerView recyclerView;
    public WhoLookMeAdapter adapter;
    public WhoLookMePresenter presenter;
    public DoubleClickListener vipClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_vip) {
                // Uses the recharge object from the loaded list, not getRecharge_dialog as the
                // item clicks do.
                Recharge recharge = presenter.getUserList().getRecharge();
                ApiProvider.getSessionApi().showRecharge(recharge);
            }
        }
    };

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_vip, vipClickListener);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new WhoLookMePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onListLoaded(boolean isSuccess, int position) {
        // Results that arrive before onAfterCreate creates the adapter are ignored, so the refresh
        // state is not finished either.
        if (adapter == null) {
            return;
        }
        // Ends the refresh or load-more state, passing whether the last page was reached.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.tv_empty, isSuccess ? View.VISIBLE : View.GONE);
        // -1 means the whole list changed. Any other value rebinds only that row; for example, 3
        // refreshes row 3.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }


    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // With no item animator, notifyItemChanged rebinds a row without the default change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new WhoLookMeAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_who_look_me_cmm);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopAudio();
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onAvatarClick(int position) {
        User user = presenter.getUser(position);
        // Both click paths depend on the list's isCan_click flag, so the detail page needs a fresh
        // presenter list.
        if (presenter.getUserList().isCan_click()) {
            presenter.getRouter().openUserDetail(user.getId());
        } else {
            ApiProvider.getSessionApi().showRecharge(presenter.getUserList().getRecharge_dialog());
        }
    }

    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        if (presenter.getUserList().isCan_click()) {
            presenter.getRouter().openUserDetail(user.getId());
        } else {
            ApiProvider.getSessionApi().showRecharge(presenter.getUserList().getRecharge_dialog());
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Reloading on every show refreshes the list when the user returns to the tab.
            loadData();
        }

        // Audio is paused only when hiding while the adapter reports it is playing.
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    public final void loadData() {
        // Visibility callbacks can arrive before the presenter exists, so it is created on demand.
        if (presenter == null) {
            getPresenter();
        }
        presenter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP button is re-evaluated on each resume, so a change in noble status shows up
        // after returning to the screen.
        if (presenter.getUser2().isNoble()) {
            setVisibility(R.id.tv_vip, View.GONE);
        } else {
            setVisibility(R.id.tv_vip, View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Playback is stopped before refreshing the data, but only if audio is currently playing.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.stopAudio();
        }
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }
}
