/*
 * Shows one tab's users in a two-column grid backed by a recommend presenter. On first load it
 * applies a stored list if its tab is the selected one; otherwise it requests the first page. A
 * click either opens the user's url, or copies the current list into the presenter's cache store
 * and opens a user dialog. onResume then applies that copy and clears it, and each finished load
 * calls setEmptyState, which notifies the widget's listener.
 */
package c.m.recommend;

import app.api.BaseApiProvider;

import app.ui.BaseRequestPresenter;

import userlist.BaseRecyclerAdapter;
import userlist.RecommendAdapter;
import userlist.RecommendPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.m.p2pvideo.CMMP2pVideoWidget;

import com.app.activity.BaseFragment;
import com.app.fragment.SimpleCoreFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CMMP2pRecommendFragment extends BaseFragment implements BaseRecyclerAdapter {

    public RecyclerView recyclerView;
    public RecommendPresenter presenter;
    /**
     * Read from the fragment params in onCreateContent and null for the fallback tab. When it is
     * set it must be a TabMenu, since it is cast to read its url.
     */
    public BaseTabMenu tabMenu;
    public RecommendAdapter adapter;
    /**
     * Set only by the widget for a recommend fragment it created, so it may be null.
     */
    public CMMP2pVideoWidget.OnRecommendLoadListener loadListener;


    //check null
    public final void refreshAdapter() {
        // Both stay null until onCreateContent runs.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadFirstPage() {
        MLog.i("jdoe","P2pRecommendFragment getFirst");
        showProgress();
        presenter.refresh();
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onItemClick(int index) {
        User user = presenter.getUser(index);
        if (user == null) {
            return;
        }
        // Users without a click url are ignored.
        if (!TextUtils.isEmpty(user.getClick_url())) {
        } else {
            return;
        }
        // Dialog links get a new list holding the current items, the page numbers and the clicked
        // index. Later changes to the presenter's list do not alter that list.
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP list = new UserListP();
            list.setCurrent_page(presenter.getUserListData().getCurrent_page());
            list.setTotal_page(presenter.getUserListData().getTotal_page());
            List<User> finalUsers = new ArrayList<>();
            finalUsers.addAll(presenter.getUserItems());
            list.setUsers(finalUsers);
            if (tabMenu != null) {
                list.setApiUrl(((TabMenu) tabMenu).getUrl());
            }else{
                list.setApiUrl("/api/user_search/video_category/1");
            }

            list.setSelectIndex(index);

            // The list is cached under this class's simple name, and that name is stored under
            // user_list_key. restoreUserList reads the list back by the same name.
            presenter.getCacheStore().putCache(getClass().getSimpleName(), list);
            presenter.getCacheStore().putCache("user_list_key", getClass().getSimpleName());
            presenter.getCacheStore().openUserDialog();
        } else {
            presenter.getCacheStore().openUrl(user.getClick_url());
        }
    }

    public final void restoreUserList() {
        // Runs on each resume. The cached list is removed once it has been applied, so each cached
        // entry is restored at most once.
        if (presenter.getCacheStore().hasCache(getClass().getSimpleName())) {
            UserListP preUserList = presenter.getCacheStore().getCache(getClass().getSimpleName());
            if (preUserList != null) {
                presenter.applyUserList(preUserList);
                presenter.getCacheStore().removeCache(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Reads back the menu stored by newInstance, before onFirstLoad needs it.
        this.tabMenu = getParams(BaseTabMenu.class);
        setContentView(c.m.p2pvideo.R.layout.cmm_fragment_p2p_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(c.m.p2pvideo.R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(c.m.p2pvideo.R.id.recyclerview);
        // With no item animator, full data-set changes redraw without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        adapter = new RecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        // Set before super.onFirstLoad so that the base call sees this name.
        className = "P2pRecommendFragment";
        super.onFirstLoad();
        UserListP l = null;
        if (tabMenu != null) {
            presenter.setKeyword(((TabMenu) tabMenu).getUrl());
            // A stored list is used only for the selected tab. In every other case, or when
            // nothing is stored, the first page is requested.
            if (tabMenu.isIs_select()) {
                l = (UserListP) BaseApiProvider.getCoreApi().loadStoredObject("yuanfen", true);
            }
        }

        if (l != null) {
            MLog.e("recommend", "userListP ");
            presenter.applyUserList(l);
        } else {
            MLog.e("recommend", "onFirstLoad");
            MLog.i("jdoe","P2pRecommendFragment onFirstLoad");
            loadFirstPage();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null) {
            // Refreshes only when the data has expired and the tab becomes visible, scrolling back
            // to the top first if there are items.
            if (presenter.isExpired() && isVisible) {
                if (recyclerView != null && adapter != null && presenter.getUserItems().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                MLog.i("jdoe","P2pRecommendFragment onFragmentVisibleChange");
                presenter.refresh();
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreUserList();
    }

    /**
     * The params set here are read back in onCreateContent.
     */
    public static CMMP2pRecommendFragment newInstance(BaseTabMenu menu) {
        CMMP2pRecommendFragment fragment = new CMMP2pRecommendFragment();
        SimpleCoreFragment.setParams(fragment, menu);
        return fragment;
    }

    public void setLoadListener(CMMP2pVideoWidget.OnRecommendLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        setVisibility(c.m.p2pvideo.R.id.tv_empty, isEmpty);
        // Passes the last-page flag from the presenter's list to requestDataFinish before
        // redrawing.
        this.requestDataFinish(presenter.getUserListData().isLastPaged());
        refreshAdapter();

        // Runs after every finished load, load-more included, not only the first one.
        if (loadListener != null) {
            loadListener.onRecommendLoaded();
        }
    }

}
