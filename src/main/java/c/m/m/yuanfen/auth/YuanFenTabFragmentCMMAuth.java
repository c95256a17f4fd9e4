/*
 * Hosts a sliding-tab ViewPager whose pages come from a user-list request made on first load. When
 * the result arrives, it is cached and a default set of three tabs (nearby, recommend, newest) is
 * built once, opening on the middle one. reInitFragments can instead map a menu list to tab
 * fragments by style, reusing existing ones. EventBus event 69 retitles the second tab, and
 * visibility changes are passed down to the added child fragments.
 */
package c.m.m.yuanfen.auth;

import app.chat.holder.TabMenuPagerAdapter;
import cache.MemoryCache;
import app.executor.ExecutorFacade;
import app.ui.BaseRequestPresenter;
import user.list.UserListPresenter;
import user.list.UserListView;

import tab.TabFragmentView;

import titlebar.TitleBarHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.m.auth.yuanfen.R;
import c.m.recommend.auth.newest.CMMNewsetFragmentAuth;
import c.m.recommend.auth.recommend.CMMRecommendFragmentAuth;

import com.app.activity.BaseFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.CustomBus;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.nearby.CMMNearbyFragmentAuth;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 缘分页的 Tab 容器
 */
public class YuanFenTabFragmentCMMAuth extends BaseFragment implements UserListView, TabFragmentView {


    public List<BaseTabMenu> tabMenus;
    public TabMenuPagerAdapter tabAdapter;
    /**
     * Makes a null user list trigger the default tab build at most once.
     */
    public boolean retried = false;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public UserListPresenter presenter;
    public View rootView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_yuanfen_tab_cmm_auth);
        super.onCreateContent(savedInstanceState);
        // Paired with the unregister in onDestroy, so events stop reaching a destroyed fragment.
        EventBus.getDefault().register(this);
        setShowAd(false);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The tabs' own lists refresh and page; the host has nothing of its own to load.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rootView = findViewById(R.id.ll_rootview);
        // With three tabs, a limit of 2 keeps every page alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
        TitleBarHelper.getInstance().setup(getActivity(), rootView);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created lazily here; onFirstLoad and initFragments read the field directly, so they
        // depend on this having run first.
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (tabAdapter != null) {
            for (Fragment fragment : tabAdapter.getFragments()) {
                // Child fragments that are not BaseFragment or are not yet added are skipped.
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(CustomBus bus) {
        switch (bus.what) {
            case 69:
                // 第二个 Tab 的标题随推荐开关切换
                if (bus.msg instanceof Boolean) {
                    boolean isClose = (Boolean) bus.msg;
                    if (tabLayout != null) {
                        // Index 1 is the recommend tab in the default order.
                        TextView textView = tabLayout.getTitleView(1);
                        if (textView != null) {
                            textView.setText(isClose ? "热门" : "推荐");
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        presenter.loadUserList();
    }

    @Override
    public void reInitFragments(List<BaseTabMenu> menus) {
        // Does nothing until initFragments has created the adapter, or when the list is null or
        // empty.
        if (menus == null || tabAdapter == null || menus.size() == 0) {
            return;
        }
        tabMenus = menus;
        Fragment fragment;
        for (BaseTabMenu menu : menus) {
            if ("recommend".equals(menu.getStyle())) {
                // Reuses the fragment already bound to this menu so a rebuild does not create
                // duplicates; styles other than the three matched get no fragment here but are
                // still passed to setMenus.
                fragment = tabAdapter.getFragmentByMenu(menu);
                if (fragment == null) {
                    fragment = new CMMRecommendFragmentAuth(menu, this);
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                fragment = tabAdapter.getFragmentByMenu(menu);
                if (fragment == null) {
                    fragment = new CMMNearbyFragmentAuth(menu, this);
                }
                menu.setFragment(fragment);
            } else if ("newset".equals(menu.getStyle())) {
                fragment = tabAdapter.getFragmentByMenu(menu);
                if (fragment == null) {
                    fragment = new CMMNewsetFragmentAuth(menu, this);
                }
                menu.setFragment(fragment);
            }
        }
        tabAdapter.setMenus(menus);
    }

    /**
     * Synchronized so that concurrent calls cannot both build an adapter.
     */
    public synchronized void initFragments(final List<BaseTabMenu> menus) {
        // Before the fragment is attached, getChildFragmentManager cannot be used, so the call is
        // reposted every 100 ms with the same menus until it is attached.
        if (!isAdded()) {
            // 尚未添加到 Activity 时延迟重试
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initFragments(menus);
                }
            }, 100L);
            return;
        }
        // The adapter is built only once, so any later call returns here.
        if (tabAdapter != null) {
            return;
        }
        tabAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        tabAdapter.setupWithViewPager(viewPager, tabLayout);
        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        } else {
            // Adding order fixes the indices: 0 nearby, 1 recommend, 2 newest.
            tabAdapter.addFragment(new CMMNearbyFragmentAuth(), getString(R.string.nearby_person));
            tabAdapter.addFragment(new CMMRecommendFragmentAuth(), presenter.getUser2().isCloseRecommend() ? "热门" : "推荐");
            tabAdapter.addFragment(new CMMNewsetFragmentAuth(), "最新");

            // Bound only after all three pages are added; setCurrentItem(1) then opens on the
            // recommend tab.
            tabAdapter.bindViewPager();
            viewPager.setCurrentItem(1);
        }
    }

    public void updateTabTitle() {
        if (tabLayout != null) {
            TextView textView = tabLayout.getTitleView(1);
            if (textView != null) {
                textView.setText(presenter.getUser2().isCloseRecommend() ? "热门" : "推荐");
            }
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            // Returns 0 until the tab layout has been found.
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public void showUserList(UserListP u) {
        if (u != null) {
            // The list is cached under "yuanfen" before the tabs are built.
            MemoryCache.getInstance().put("yuanfen", u);
            initFragments(null);
        } else {
            // A null result still builds the default tabs, but only the first time.
            if (!retried) {
                initFragments(null);
                retried = true;
            }
        }
    }

}
