/*
 * Hosts a tab pager under a pull-to-refresh layout. The presenter's first-page result feeds
 * onUserListLoaded, which builds the pager adapter once with a single recommend tab. The tab title
 * is 热门 or 推荐 depending on the config flag. reInitFragments later swaps in the server's tab menus
 * and reuses fragments the adapter already holds. A pull reloads the current recommend tab, and
 * onFinishRefresh closes the indicator once per pull. The fragment is registered on EventBus for
 * title updates between onCreateContent and onDestroy.
 */
package com.peltelor.at.yunfen;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import titlebar.TitleBarHelper;

import yuanfen.YuanFenView;
import yuanfen.YuanFenPresenter;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.holder.TabMenuPagerAdapter;
import app.executor.ExecutorFacade;

import com.app.activity.BaseFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.CustomBus;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.peltelor.at.yunfen.recommend_auth_t.RecommendFragmentAuthT;
import com.peltelor.main.at.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 缘分
 */
public class YuanFenTabFragmentAuthT extends BaseFragment implements YuanFenView {

    public ViewPager viewPager;
    public List<BaseTabMenu> tabMenus;
    public RecommendFragmentAuthT recommendFragment;
    public SmartRefreshLayout refreshLayout;
    public SlidingTabLayout tabLayout;
    public TabMenuPagerAdapter pagerAdapter;
    public YuanFenPresenter presenter;
    /**
     * This flag makes a null result build the default tab at most once.
     */
    public boolean fallbackShown = false;
    /**
     * This is set on each pull and cleared by the first onFinishRefresh, so finishRefresh is
     * posted once per pull.
     */
    public boolean refreshPending = true;
    /**
     * Set in onDestroy, this flag stops the delayed initTabs retries.
     */
    private boolean destroyed = false;

    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        // This relies on presenter having been created through getPresenter before the first load.
        presenter.loadFirstPage();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_yuanfen_tab_auth_t);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        Banner banner = (Banner) findViewById(R.id.banner);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(2);
        TitleBarHelper.getInstance().attach(getActivity(), tabLayout);
        setNeedStatistical(false);
    }

    @Override
    public void addViewAction() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public int getCurrentFragmentIndex() {
        if (null != tabLayout) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new YuanFenPresenter(this);
        }
        imagePresenter = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only becoming visible is forwarded, and only to child BaseFragments that are added.
        // Becoming hidden is just logged.
        if (isVisible) {
            MLog.d("devlog", "onFragmentVisibleChange " + isVisible);
            if (null != pagerAdapter) {
                for (Fragment fragment : pagerAdapter.getFragments()) {
                    if (fragment instanceof BaseFragment) {
                        if (fragment.isAdded()) {
                            ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                        }
                    }
                }
            }
        } else {
            MLog.d("devlog", "onFragmentVisibleChange " + isVisible);
        }
    }

    @Override
    public void onUserListLoaded(UserListP p) {
        if (p == null) {
            // 无数据时只初始化一次默认 tab
            if (!fallbackShown) {
                initTabs(null);
                fallbackShown = true;
            }
            return;
        }
        initTabs(p.getTabs());
    }

    /**
     * If the fragment is not yet added, this re-posts itself every 100ms until it is added or
     * destroyed. Once pagerAdapter exists, later calls return at once, so the tabs passed in are
     * ignored here.
     */
    public synchronized void initTabs(List<BaseTabMenu> tabs) {
        if (destroyed) {
            return;
        }
        if (!isAdded()) {
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabs);
                }
            }, 100L);
            return;
        }
        if (null != pagerAdapter) {
            return;
        }
        pagerAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        pagerAdapter.setupWithViewPager(viewPager, tabLayout);
        recommendFragment = new RecommendFragmentAuthT();
        // The tab title is 热门 when the config's close-recommend flag is set and 推荐 otherwise,
        // matching refreshTabTitle and the event handler.
        String title = presenter.getConfig().isCloseRecommend() ? "热门" : "推荐";
        pagerAdapter.addFragment(recommendFragment, title);
        pagerAdapter.bindViewPager();
    }

    public void refreshTabTitle() {
        if (tabLayout != null) {
            android.widget.TextView titleView = tabLayout.getTitleView(0);
            if (titleView != null) {
                titleView.setText(presenter.getConfig().isCloseRecommend() ? "热门" : "推荐");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(CustomBus bus) {
        // Only events whose what is 69 are handled. Their msg must be a Boolean that selects the
        // first tab's title, and other payloads are ignored.
        switch (bus.what) {
            case 69:
                // 更新第一个 tab 的标题
                Object msg = bus.msg;
                if (msg instanceof Boolean) {
                    boolean closeRecommend = (boolean) msg;
                    if (tabLayout != null) {
                        TextView tabTitle = tabLayout.getTitleView(0);
                        if (tabTitle != null) {
                            tabTitle.setText(closeRecommend ? "热门" : "推荐");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (refreshLayout != null && refreshPending) {
            refreshPending = false;
            // The post lets finishRefresh(0) run on the layout's queue with no closing delay.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refreshPending = true;
        // Before reInitFragments has supplied menus, only tab 0 can reload, and only through the
        // recommendFragment field.
        if (null == tabMenus) {
            if (tabLayout.getCurrentTab() == 0) {
                if (recommendFragment != null && recommendFragment.isAdded()) {
                    recommendFragment.loadData();
                }
            }
        } else {
            try {
                // The current tab index selects the menu. An index past the list, or a fragment of
                // another type, throws inside the try and the pull then reloads nothing.
                BaseTabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
                String style = menu.getStyle();
                if ("recommend".equals(style)) {
                    RecommendFragmentAuthT recommendFragment = (RecommendFragmentAuthT) menu.getFragment();
                    if (recommendFragment.isAdded()) {
                        recommendFragment.loadData();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void reInitFragments(List<BaseTabMenu> tabMenus) {
        // Nothing happens for null or empty menus, or before initTabs has created the adapter.
        if (null == tabMenus || null == pagerAdapter || tabMenus.size() == 0) {
            return;
        }
        this.tabMenus = tabMenus;
        for (BaseTabMenu menu : tabMenus) {
            if ("recommend".equals(menu.getStyle())) {
                // An existing fragment for this menu is reused. A newly created one also becomes
                // recommendFragment, so the tabMenus-null path and later references see it.
                Fragment fragment = pagerAdapter.getFragmentByMenu(menu);
                if (fragment == null) {
                    fragment = RecommendFragmentAuthT.newInstance(menu);
                    recommendFragment = (RecommendFragmentAuthT) fragment;
                }
                // Only menus with the recommend style get a fragment set here. Others reach
                // setMenus unchanged.
                menu.setFragment(fragment);
            }
        }

        pagerAdapter.setMenus(tabMenus);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Marking the fragment destroyed makes any pending initTabs retry return without touching
        // the views.
        destroyed = true;
        super.onDestroy();
    }
}
