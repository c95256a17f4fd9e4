package c.m;

import dynamic.DynamicTabPresenter;
import dynamic.DynamicTabView;

import app.api.BaseApiProvider;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import app.executor.ExecutorFacade;
import audio.AudioHelper;
import util.ThreadUtils;
import app.chat.holder.TabMenuPagerAdapter;
import app.ui2.DoubleClickListener;
import app.ui.BaseRequestPresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.dynamiclist.CMMDynamicFragment;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.app.util.Util;
import com.daimajia.slider.library.SliderLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.dynamiclist.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tab host for the feed lists. Tabs come either from the server's menu list or, when none arrive,
 * from two fixed feeds ("/api/feeds" and "/api/feeds/follow"). tabMenus is set only by
 * reInitFragments and stays null with the fixed tabs, which is why several methods branch on it.
 */
public class CMMDynamicTabFragment extends BaseFragment implements DynamicTabView {




    public TabMenuPagerAdapter pagerAdapter;
    public List<BaseTabMenu> tabMenus;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public CMMDynamicFragment allFragment;
    public CMMDynamicFragment followFragment;
    public SliderLayout banner;




    public ImageView createButton;

    public SVGAImageView createGuideView;

    public View unreadLayout;
    public AnsenTextView unreadCountView;




    /**
     * Index of the tab whose URL is "/api/feeds/follow", or -1 while no such tab is known.
     */
    public int followTabIndex = -1;
    /**
     * Makes sure a second null response does not add the two fixed fragments again.
     */
    public boolean emptyLoaded = false;
    public DynamicTabPresenter presenter;




    /**
     * Returns without effect for -1 or for an index at or beyond the current tab count, so it can
     * be called before the tabs are built.
     */
    public final void highlightTab(int postion) {
        if (postion == -1) {
            return;
        }
        if (tabLayout.getTabCount() > postion) {
            tabLayout.showMsg(postion, 0);
            tabLayout.setMsgMargin(postion, -5, 0);
            tabLayout.setMsgSize(postion, View.GONE);
        }
    }
    public void refreshCurrentFragment() {
        if (tabLayout == null) {
            return;
        }
        if (tabMenus == null) {
            // With the fixed tabs, index 0 is the all feed. Any other tab, or a missing all
            // fragment, falls through to the follow feed.
            if (tabLayout.getCurrentTab() == 0) {
                if (allFragment != null) {
                    if (allFragment.isAdded()) {
                        allFragment.refreshData();
                    }
                    return;
                }
            }
            if (followFragment != null) {
                if (followFragment.isAdded()) {
                    followFragment.refreshData();
                }
            }
        } else {
            try {
                // Assumes tab index and menu index match one to one. An out-of-range index or a
                // menu that is not a TabMenu ends in the catch, and nothing is refreshed.
                BaseTabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
                if ("/api/feeds".equals(menu.getUrl())) {
                    CMMDynamicFragment fragment = (CMMDynamicFragment) ((TabMenu) menu).getFragment();
                    if (fragment.isAdded()) {
                        fragment.refreshData();
                    }
                } else {
                    CMMDynamicFragment fragment = (CMMDynamicFragment) ((TabMenu) menu).getFragment();
                    if (fragment.isAdded()) {
                        fragment.refreshData();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
    public final void selectTab(int postion) {
        if (tabLayout.getTabCount() > postion) {
            tabLayout.setCurrentTab(postion);
            tabLayout.setMsgSize(postion, View.GONE);
        }
    }
    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(createButton, clickListener);
        setViewClickListener(unreadLayout, clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
    public final void initTabs(List<BaseTabMenu> tabs) {
        // A null list and an empty list both lead to the fixed two-tab layout.
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            // No tabs from the server: fall back to the "all" and "follow" feeds
            allFragment = CMMDynamicFragment.newInstance("/api/feeds");
            pagerAdapter.addFragment(allFragment, "全部");
            followFragment = CMMDynamicFragment.newInstance("/api/feeds/follow");
            pagerAdapter.addFragment(followFragment, "关注");
            // Must match the position of the follow fragment added just above.
            followTabIndex = 1;
            pagerAdapter.bindViewPager();
            // The stored flag is read with a default of false, and a null result is also treated
            // as false.
            Object value = presenter.getStorage().getValue("show_follow_dynamic_notice", false);
            boolean show = value==null?false:((Boolean) value).booleanValue();
            if (show) {
                highlightTab(followTabIndex);
            }
        }
        // Runs after both branches, so the guide animation is rechecked after every tab build.
        updateGuide();
    }
    @Override
    public void customBus(Object object) {
        if(object instanceof CustomBus) {
            CustomBus bus = (CustomBus) object;
            if (bus.getWhat() == 31 || bus.getWhat() == 24) {

                AudioHelper.setVisible(createButton, true);
                // The key is per user: the user id followed by "create_dynamic_guide_time". A
                // stored 0 means no time was ever recorded, and any time not from today shows the
                // guide again. updateGuide applies the same rule.
                long createGuideTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
                if (createGuideTime == 0 || !Util.isToday(createGuideTime)) {
                    AudioHelper.setVisible(createGuideView, true);
                }

            }
            if (bus.getWhat() == 32 || bus.getWhat() == 23) {
                AudioHelper.setVisible(createButton, false);
                if (createGuideView != null && createGuideView.isShown()) {
                    AudioHelper.setVisible(createGuideView, false);
                }
            }
            // Every CustomBus is passed on to the host activity, whether or not it matched above.
            // The activity must be a BaseActivity, or the cast throws.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(bus);
            }
        }
    }
    @Override
    public void onDynamicListLoaded(DynamicListP dynamicListP) {
        if (dynamicListP != null) {
            // The response is cached under "dynamictab" before the tabs are built from it.
            BaseApiProvider.getCoreApi().putValue("dynamictab", dynamicListP);
            initTabs(dynamicListP.getTabs());
        }
        else if (!emptyLoaded) {
            initTabs(null);
            emptyLoaded = true;
        }
    }
    @Override
    public int getCurrentFragmentIndex() {
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }
    @Override
    public BaseRequestPresenter getPresenter() {
        // Created lazily. onCreateContent, onFirstLoad and the listeners read the presenter field
        // directly, so they need this to have run first.
        if (presenter == null) {
            presenter = new DynamicTabPresenter(this);
        }
        return presenter;
    }
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);



        ViewGroup.LayoutParams bannerLayoutParmas=banner.getLayoutParams();
        // The banner spans the screen width minus 30 dp. For example, 1080 px at density 3 gives
        // 1080 - 90 = 990 px. The height is a fixed 100 dp.
        bannerLayoutParmas.width = (DisplayHelper.getWidthPixels())-DisplayHelper.dp2px(30);
        bannerLayoutParmas.height= DisplayHelper.dp2px(100);
        banner.setLayoutParams(bannerLayoutParmas);
    }
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_tab_dynamic);
        super.onCreateContent(savedInstanceState);

        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        EventBus.getDefault().register(this);

        banner = (SliderLayout) findViewById(R.id.slider);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_dynamic_top);
        viewPager = (ViewPager) findViewById(R.id.vp_container_main_dynamic);
        createButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        createGuideView = (SVGAImageView) findViewById(R.id.svga_dynamic_guide);

        unreadLayout = findViewById(R.id.rl_dynamic_unread);
        unreadCountView = (AnsenTextView) findViewById(R.id.tv_dynamic_unread_count);




        pagerAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        // Keeps up to four pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.setupWithViewPager(viewPager, tabLayout);

        setNeedStatistical(false);
        // The badge is shown only for a positive stored count. Otherwise the view keeps the
        // visibility it has in the layout.
        Object value = presenter.getStorage().getValue("show_dynamic_notice_count", false);
        int unreadCount =value==null?0:((Integer) value).intValue();
        if (unreadCount > 0) {
            unreadCountView.setText(String.valueOf(unreadCount));
            unreadCountView.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onDestroy() {
        if(banner!=null){
            // banner is nulled afterwards, so a repeated onDestroy skips this block.
            banner.destroy();
            banner = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscribe
    public void onEventMainThread(Integer notifyCode) {
        // 16: unread count changed
        if (notifyCode == 16) {
            Object value = presenter.getStorage().getValue("show_dynamic_notice_count", false);
            int unreadCount = value==null ? 0:((Integer) value).intValue();
            if (unreadCount > 0) {
                unreadCountView.setText(String.valueOf(unreadCount));
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        }

        // 17: unread count cleared
        else if (notifyCode == 17) {
            unreadCountView.setVisibility(View.INVISIBLE);

        }

        // 28: new content in the follow feed
        else if (notifyCode == 28) {
            int currentPos = tabLayout.getCurrentTab();
            // While another tab is selected, a new-content signal only highlights the follow tab.
            // This needs tabMenus to still hold the follow URL at followTabIndex.
            if (currentPos != followTabIndex && followTabIndex != -1) {
                int size = tabMenus.size();
                if (size > followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                    highlightTab(followTabIndex);
                    return;
                }
            }
            // Also reached when the highlight condition failed. The list is reloaded only when the
            // follow tab is the page showing.
            int newCurrentPOs = tabLayout.getCurrentTab();
            if (newCurrentPOs == followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                TabMenu tabMenu = (TabMenu) tabMenus.get(followTabIndex);
                if (tabMenu != null && tabMenu.getFragment() != null) {
                    Fragment fragment = tabMenu.getFragment();
                    if (fragment instanceof CMMDynamicFragment) {
                        if (fragment.isAdded()) {
                            ((CMMDynamicFragment) fragment).reloadTabData();
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onFirstLoad() {
        this.className = "DynamicTabFragment";
        super.onFirstLoad();
        presenter.loadTabs();
    }


    /**
     * Shared by the create button and the unread layout, which are told apart by view id.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_create_dynamic) {
                createGuideView.stopAnimation();
                presenter.getAnalytics().trackCreateClick();
            } else if (id == R.id.rl_dynamic_unread) {
                // This fragment is registered for Integer events, so posting 17 also reaches
                // onEventMainThread here and hides the unread badge.
                EventBus.getDefault().post(17);
                presenter.getAnalytics().trackUnreadClick();
            }
        }
    };





    // Opens the banner link unless the ad handler consumes the click
    private BaseSliderView.BannerClickListener bannerClickListener = new BaseSliderView.BannerClickListener() {
        @Override
        public void onBannerClick(BaseSliderView baseItem) {
            String schme = baseItem.getRedirectUrl();
            if (!TextUtils.isEmpty(schme)) {
                // Empty URLs are ignored before the ad handler is consulted.
                if(adSliderClick(baseItem)) {
                    return;
                }
                getPresenterOf(CMMDynamicTabFragment.this).getStorage().getNavigation().openUrl(schme);
            }
        }
    };








    public ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Entering the follow tab clears its highlight, turns off the stored notice flag and
            // posts 29. "is_in_follow_dynamic" records whether the follow tab is the current page.
            if (position == followTabIndex) {
                selectTabOf(CMMDynamicTabFragment.this, position);
                getPresenterOf(CMMDynamicTabFragment.this).getStorage().putValue("show_follow_dynamic_notice", false);
                EventBus.getDefault().post(29);
                getPresenterOf(CMMDynamicTabFragment.this).getStorage().putValue("is_in_follow_dynamic", true);
            } else {
                getPresenterOf(CMMDynamicTabFragment.this).getStorage().putValue("is_in_follow_dynamic", false);
            }
        }
    };
    /**
     * Static accessors give the anonymous listeners access to this fragment's members.
     */
    public static void selectTabOf(CMMDynamicTabFragment fragment, int position) {
        fragment.selectTab(position);
    }

    public static SVGAImageView getGuideView(CMMDynamicTabFragment fragment) {

        return fragment.createGuideView;
    }

    public static int getFollowTabIndex(CMMDynamicTabFragment fragment) {
        return fragment.followTabIndex;
    }

    public static DynamicTabPresenter getPresenterOf(CMMDynamicTabFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Plays the guide animation when the per-user guide time is unset or not from today, and stops
     * it otherwise.
     */
    public final void updateGuide() {
        if (createGuideView == null) {
            return;
        }
        long createGuideTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
        if (createGuideTime == 0 || !Util.isToday(createGuideTime)) {
            createGuideView.playAsset("yuanfen_create_dynamic.svga");
        } else {
            createGuideView.stopAnimation();
        }
    }
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility changes go to every added child BaseFragment, not only to the current page.
        if (pagerAdapter != null) {
            List<Fragment> fragments = pagerAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    if (fragment.isAdded()) {
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                    }
                }
            }
        }
        if (isVisible) {
            updateGuide();
        }
    }






    @Override
    public void reInitFragments(final List<BaseTabMenu> menus) {
        // The retry repeats every 100 ms until the fragment is added, with no limit on attempts.
        if (!isAdded()) {
            // Not attached yet: retry shortly
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(menus);
                }
            }, 100);
            return;
        }
        if (menus != null && pagerAdapter != null) {
            if (menus.size() == 0) {
                return;
            }
            tabMenus = menus;
            // A fragment the adapter already holds for a menu is reused. Only missing fragments
            // are created.
            for (int x = 0; x < menus.size(); x++) {
                BaseTabMenu menu = menus.get(x);
                Fragment fragment = pagerAdapter.getFragmentByMenu(menu);
                if (fragment == null) {
                    fragment = new CMMDynamicFragment(menu, this, menu.getTitle());
                }
                // If several menus carry the follow URL, the last one wins. If none do,
                // followTabIndex keeps its previous value.
                if ("/api/feeds/follow".equals(menu.getUrl())) {
                    followTabIndex = x;
                }
                ((TabMenu) menu).setFragment(fragment);
            }
            // setMenus runs only after every menu has its fragment set.
            pagerAdapter.setMenus(menus);
            Object value = presenter.getStorage().getValue("show_follow_dynamic_notice", false);
            boolean show = value==null ? false : ((Boolean) value).booleanValue();
            if (show) {
                highlightTab(followTabIndex);
            }
        }
    }
    @Subscribe
    public void onEventMainThread(CustomBus event) {
        // Only a Boolean payload changes whether the tabs are enabled. Other payloads are ignored.
        if (event.what == 69 ) {
            Object msg = event.msg;
            if( msg instanceof Boolean ) {
                ThreadUtils.setTabsEnabled((Boolean) msg, tabLayout, tabMenus);
            }
        }
    }
}
