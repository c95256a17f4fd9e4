/*
 * Shows a tab's users in a single-column list with 1dp spacing, backed by a user list presenter.
 * Pull-to-refresh is turned off, while load-more still works. First load uses a stored list for
 * the selected tab or else requests a fresh first page, and the list refreshes when it becomes
 * visible after expiring. The adapter is paused when the fragment pauses or hides, and released on
 * destroy and after a new first page starts. updateRingState plays a one-shot accost animation on
 * a visible row, and each finished request is passed on to the parent fragment.
 */
package c.m.recommend;

import app.api.BaseApiProvider;

import app.ui.BaseRequestPresenter;

import userlist.UserListAdapter;
import app.userlist.UserListPresenter;
import app.userlist.UserListView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.opensource.svgaplayer.SVGACallback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.TabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class CMMRecommendFragment extends ScrollListenerFragment implements UserListView {

    public RecyclerView recyclerView;
    public UserListPresenter presenter;
    public BaseTabMenu tabMenu;
    public UserListAdapter adapter;
    /**
     * Taken from getParentFragment in onCreateContent if not already set, and told through
     * onFinishRefresh when a request finishes.
     */
    public BaseFragment parentFragment;


    //check null
    public final void refreshAdapter(){
        if(adapter!=null&&recyclerView!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes the last-page flag from the presenter's list to requestDataFinish before
        // redrawing.
        this.requestDataFinish(presenter.getUserListData().isLastPaged());
        refreshAdapter();

    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Adds the base class's scroll listener after the base view setup.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void  updateRingState(boolean isRing,int position){
        if(recyclerView==null){
            return;
        }
        // A row outside the laid-out range has no view, so nothing is animated for it.
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if(view==null){
            return;
        }
        final SVGAImageView accostView = view.findViewById(R.id.svga_accost);
        final AnsenTextView ringView =  view.findViewById(R.id.iv_svga_container);

        // When the single loop ends, the ring view is switched to selected unless it already is;
        // the other callbacks do nothing.
        accostView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if(ringView!=null&&!ringView.isSelected()){
                    ringView.setSelected(true,true);
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Plays one loop, so onFinished fires once per call.
        accostView.setLoops(1);
        accostView.playAsset("svag_dynamic_accost.svga");
    }


    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP l = null;
        if (tabMenu != null) {
            // When a menu is set it must be a TabMenu, because of this cast.
            presenter.setKeyword(((TabMenu) tabMenu).getUrl());
            if (tabMenu.isIs_select()) {
                l = (UserListP) BaseApiProvider.getCoreApi().loadStoredObject("yuanfen",true);
            }
        }

        // A stored list is applied without a request; otherwise the first page is fetched.
        if (l != null) {
            MLog.e("recommend","userListP ");
            presenter.applyUserList(l);
        } else {
            MLog.e("recommend","onFirstLoad");
            loadFirstPage();
        }
    }

    public void loadFirstPage() {
        showProgress();
        presenter.refresh();
        // The adapter is released after the refresh starts, and only if it is attached.
        if (adapter != null && adapter.isAttached()) {
            adapter.release();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Keeps only the first parent found, cast to BaseFragment.
        if(parentFragment==null&&getParentFragment()!=null){
            parentFragment= (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.cmm_fragment_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Turns off pull-to-refresh; load-more still reaches onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F),0,0));
        adapter = new UserListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the base destroy has run.
        if(adapter!=null){
            adapter.release();
        }
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null) {
            if (presenter.isExpired() && isVisible) {
                if (recyclerView != null && adapter != null && presenter.getUserItems().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }
        }
        // Hiding the fragment pauses an attached adapter, as onPause does.
        if(adapter!=null&&!isVisible&&adapter.isAttached()){
            adapter.pause();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null){
            adapter.pause();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        MLog.d("kdoe","recommend requestDataFinish "+parentFragment);
        // When the request finishes, the parent is told through onFinishRefresh, if one was found.
        if(parentFragment!=null){
            parentFragment.onFinishRefresh();
        }
    }

    public static CMMRecommendFragment newInstance(BaseTabMenu menu) {
        CMMRecommendFragment fragment = new CMMRecommendFragment();
        // Stores the menu as the fragment params.
        fragment.setParams(menu);
        return fragment;
    }

    @Override
    public void showTabs(List<BaseTabMenu> menus) {
    }
}
