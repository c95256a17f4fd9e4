/*
 * Shows a one-column, load-more-only list of nearby users driven by a ChatView presenter, which is
 * created lazily in getPresenter and handed to the adapter. onCreateContent builds the refresh
 * layout and list, addViewAction wires the location button, scrolling and paging, and onFirstLoad
 * either shows a stored user list or calls reloadData. Presenter results return through
 * onDataLoaded, which settles the paging state, toggles the empty view and redraws the adapter.
 * requestDataFinish also tells the parent fragment to stop its refresh. Hiding the tab or pausing
 * pauses the adapter, and an expired presenter is refreshed when the tab becomes visible again.
 */
package c.m.nearby;

import app.api.BaseApiProvider;
import app.ui.BaseRequestPresenter;
import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;

import tab.TabFragmentView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.opensource.svgaplayer.SVGACallback;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import nearby.BaseRecyclerAdapter;
import nearby.ChatView;
import nearby.NearbyAdapter;

public class CMMNearbyFragment extends ScrollListenerFragment implements BaseRecyclerAdapter, TabFragmentView {

    public ChatView presenter;
    public RecyclerView recyclerView;
    public NearbyAdapter adapter;
    /**
     * Resolved once in onCreateContent and used only to forward the end of a refresh in
     * requestDataFinish.
     */
    public BaseFragment parentFragment;
    public BaseTabMenu tabMenu;

    /**
     * The tab menu goes through setParams rather than straight into the tabMenu field.
     */
    public static CMMNearbyFragment newInstance(BaseTabMenu tabMenu) {
        CMMNearbyFragment fragment = new CMMNearbyFragment();
        fragment.setParams(tabMenu);
        return fragment;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the start-location button is handled, and it leads to the permission request
            // and then a reload.
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // A parent set earlier is kept. The cast throws if the parent fragment is not a
        // BaseFragment.
        if (parentFragment == null) {
            if (getParentFragment() != null) {
                parentFragment = (BaseFragment) getParentFragment();
            }
        }
        setContentView(R.layout.fragment_nearby);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so fresh data comes only from reloadData and the visibility
        // check. The gesture only pages forward through onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 puts one user per row, and each row is spaced by 1dp.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        // The adapter takes whatever the presenter field holds at this point.
        recyclerView.setAdapter(adapter = new NearbyAdapter(presenter));
    }

    @Override
    public void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(clickListener);
        // onScrollListener comes from ScrollListenerFragment.
        recyclerView.addOnScrollListener(onScrollListener);
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.clear();
    }

    @Override
    public void playAccostAnimation(boolean isShow, int position) {
        if (recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                AnsenTextView textView = view.findViewById(R.id.iv_svga_container);
                SVGAImageView svgaAccost = view.findViewById(R.id.svga_accost);
                svgaAccost.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // Mark the accost button once the animation has played
                        if (textView != null && !textView.isSelected())
                        textView.setSelected(true, true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                // One loop means onFinished runs after a single pass, and that is where the button
                // gets selected.
                svgaAccost.setLoops(1);
                svgaAccost.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void onFirstLoad() {
        // Set before super.onFirstLoad so the base call sees this class name.
        className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        // Without a tab menu, no API URL is set and the code falls through to reloadData.
        if (tabMenu != null) {
            presenter.setApiUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // Only the selected tab reads the stored "yuanfen" object. It is cast to
                // UserListP.
                userListP = (UserListP) BaseApiProvider.getCoreApi().loadStoredObject("yuanfen", true);
            }
        }
        // A stored list is shown without a request. With no stored list, a full reload runs.
        if (userListP != null) {
            MLog.e("near","userListP ");
            presenter.setUserList(userListP);
        } else {
            reloadData();
        }
    }

    public void reloadData() {
        // The adapter is cleared only while active, then the presenter refreshes.
        if (adapter != null && adapter.isActive()) {
            adapter.clear();
        }
        presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // The last-page flag lets the refresh layout stop offering load-more once the final page
        // has arrived.
        requestDataFinish(presenter.getPageInfo().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, isEmpty);
        notifyAdapterChanged();
    }

    public final void notifyAdapterChanged() {
        if (adapter != null) {
            if (recyclerView != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatView(this);
        }
        return presenter;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // All three conditions must hold. The list jumps to the top only when users are already
        // loaded, so an empty list is not scrolled.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
        if (adapter != null) {
            // Hiding the tab pauses an active adapter, and onPause does the same.
            if (!isVisible && adapter.isActive()) {
                adapter.pause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    public final void requestLocationPermission() {
        // On grant, the no-permission panel is hidden and the list reloads. Denials do nothing, so
        // the panel stays.
        PermissionRequester.getInstance2().requestLocationOnly(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                reloadData();
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedItems) {
            }
        }, false);
    }

    @Override
    public void onTabMenusChanged(List<BaseTabMenu> tabMenus) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Asks the presenter for the next page. The result returns through onDataLoaded.
        presenter.loadMore();
    }

}
