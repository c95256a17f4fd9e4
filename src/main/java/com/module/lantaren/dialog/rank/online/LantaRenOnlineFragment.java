/*
 * Shows the paged online-user list of one room in a refreshable list, with an EditInfoHost
 * presenter doing the loading. newInstance stores the room id in the arguments, and
 * onCreateContent reads it back, attaches the ChatView adapter to the RecyclerView and hands the
 * id to the presenter. Pull-to-refresh, load-more, first load and each return to visibility ask
 * the presenter to refresh or load more. The presenter reports back through notifyAdapterChanged
 * and requestDataFinish. The fragment is registered with EventBus from content creation until
 * onDestroy, and postUserEvent publishes a User to any subscriber.
 */
package com.module.lantaren.dialog.rank.online;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import onlinerank.ChatView;
import onlinerank.EditInfoHost;
import onlinerank.OnlineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LantaRenOnlineFragment extends BaseFragment implements OnlineView {

    public ChatView adapter;
    public EditInfoHost presenter;
    public RecyclerView recyclerView;

    public static LantaRenOnlineFragment newInstance(int roomId) {

        Bundle bundle = new Bundle();
        // The "room_id" key must match the one read in onCreateContent; a fragment built without
        // this bundle gets null from getArguments() there and throws.
        bundle.putInt("room_id", roomId);
        LantaRenOnlineFragment fragment = new LantaRenOnlineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void notifyAdapterChanged(boolean isDataChanged) {
        // The flag is ignored, so any change redraws the whole list, and a call made before
        // onCreateContent builds the adapter is dropped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addViewAction() {
        // Skipped while the inherited refresh layout has not been looked up yet.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void postUserEvent(User user) {
        EventBus.getDefault().post(user);
    }

    @Override
    public EditInfoHost getPresenter() {
        // Created once on first request and reused; onCreateContent and the refresh callbacks read
        // the field directly, so this must have run before them.
        if (presenter == null) {
            presenter = new EditInfoHost(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_voice_room_ranking_online);
        // Unregistered in onDestroy; the empty @Subscribe handler below gives EventBus the
        // subscriber method it requires before it will register an object.
        EventBus.getDefault().register(this);
        int roomId = getArguments().getInt("room_id");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new ChatView(presenter);
        recyclerView.setAdapter(adapter);
        presenter.setRoomId(roomId);
    }



    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void release() {
    }

    @Subscribe
    public void onEventMainThread(String event) {

    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            presenter.refresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // On the last page the footer reports no more data and load-more stops; otherwise only the
        // current load is ended so another can start.
        if (presenter.getPageData().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }
}
