package com.peltelor.at.dynamic.tab;

import app.ui.BaseRequestPresenter;

import titlebar.TitleBarHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.CustomBus;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.peltelor.at.dynamic.DynamicFragmentT;
import com.peltelor.main.at.R;

import app.api.BaseApiProvider;
import app.chat.holder.TabMenuPagerAdapter;
import app.ui2.DoubleClickListener;

import dynamictab.DynamicTabPresenter;
import dynamictab.DynamicTabView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicTabFragmentT extends BaseFragment implements DynamicTabView {
    public DynamicTabPresenter presenter;
    public DynamicFragmentT feedFragment;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public ImageView createButton;
    public View unreadLayout;
    public AnsenTextView unreadCountView;
    public RelativeLayout titleLayout;
    public boolean tipShown = false;
    public int followTabIndex = -1;
    public TabMenuPagerAdapter pagerAdapter;

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_create_dynamic) {
                presenter.getNavigator().openCreateDynamic();
            } else if (i == R.id.rl_dynamic_unread) {
                EventBus.getDefault().post(17);
                presenter.getNavigator().openUnreadNotice();
            }
        }
    };

    public final void scrollToTab(int tabIndex) {
        if (tabLayout.getTabCount() > tabIndex) {
            tabLayout.setCurrentTab(tabIndex);
            tabLayout.setMsgSize(tabIndex, 9);
        } else {
            MLog.e("devuser", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    public final void setupTabs(List<BaseTabMenu> list) {
        pagerAdapter.addFragment(feedFragment = DynamicFragmentT.newInstance("/api/feeds"), presenter.getUserConfig().isCloseRecommend() ? "全部" : "推荐");
        followTabIndex = 1;
        pagerAdapter.bindViewPager();

        Boolean isShown = (Boolean) presenter.getStore().get("show_follow_dynamic_notice", false);
        if (isShown != null && isShown.booleanValue()) {
            showTabNotice(followTabIndex);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(createButton, clickListener);
        setViewClickListener(unreadLayout, clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == followTabIndex) {
                    scrollToTab(position);
                    presenter.getStore().put("show_follow_dynamic_notice", false);
                    EventBus.getDefault().post(29);
                    presenter.getStore().put("is_in_follow_dynamic", true);
                    return;
                }
                presenter.getStore().put("is_in_follow_dynamic", false);
            }
        });
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicTabPresenter(this);
        }
        return presenter;
    }

    public final void showTabNotice(int position) {
        if (tabLayout.getTabCount() > position) {
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, -12.0f, 0.0f);
            tabLayout.setMsgSize(position, 9);
            return;
        }
        MLog.e("devuser", "数组下标越界，slidingTabLayout.getTabCount()<position");
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_tab_dynamic_t);
        setShowAd(false);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_dynamic_top);
        viewPager = (ViewPager) findViewById(R.id.vp_container_main_dynamic);
        createButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        unreadLayout = findViewById(R.id.rl_dynamic_unread);
        unreadCountView = (AnsenTextView) findViewById(R.id.tv_dynamic_unread_count);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        pagerAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.setupWithViewPager(viewPager, tabLayout);
        setNeedStatistical(false);
        TitleBarHelper.getInstance().init(getActivity(), titleLayout);
        Integer cacheCount = (Integer) presenter.getStore().get("show_dynamic_notice_count", false);
        if (cacheCount != null && cacheCount > 0) {
            unreadCountView.setText(cacheCount.toString());
            unreadCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showDynamicList(DynamicListP dynamicList) {
        if (dynamicList != null) {
            BaseApiProvider.getCoreApi().put("dynamictab", dynamicList);
            setupTabs(dynamicList.getTabs());
        } else if (!tipShown) {
            setupTabs(null);
            tipShown = true;
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    public void refreshFeedFragment() {
        if (tabLayout != null && tabLayout.getCurrentTab() == 0) {
            if (feedFragment != null && feedFragment.isAdded()) {
                feedFragment.refreshFinish();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(CustomBus bus) {
        if (bus.what == 69) {
            Object o = bus.msg;
            if (o instanceof Boolean) {
                boolean closeRecommend = (Boolean) o;
                if (tabLayout != null) {
                    TextView mTv = tabLayout.getTitleView(1);
                    if (mTv != null) {
                        mTv.setText(closeRecommend ? "热门" : "推荐");
                    }
                }
            }
        }
    }

    // 16: the unread count may have changed, 17: the unread notices were opened
    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 16) {
            Integer count = (Integer) presenter.getStore().get("show_dynamic_notice_count", false);
            if (count == null || count <= 0) {
                unreadCountView.setVisibility(View.GONE);
                return;
            }
            unreadCountView.setText(count.toString());
            unreadCountView.setVisibility(View.VISIBLE);
        } else if (event == 17) {
            unreadCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicTabFragment";
        super.onFirstLoad();
        presenter.loadDynamicList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        TabMenuPagerAdapter adapter = pagerAdapter;
        if (adapter != null) {
            for (Fragment fragment : adapter.getFragments()) {
                if ((fragment instanceof BaseFragment) && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public void customBus(Object busObj) {
        if (busObj instanceof CustomBus) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus((CustomBus) busObj);
            }
        }
    }
}
