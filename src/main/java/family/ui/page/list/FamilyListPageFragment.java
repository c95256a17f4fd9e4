/*
 * Shows a family screen: a card for one family, a banner carousel, a create-family prompt, and a
 * pager of tabs that each hold a recommendation list, with pull-to-refresh. A FamilyListPresenter,
 * created lazily in getPresenter, loads data and calls back into showFamilyInfo, showEmptyState,
 * showBanners and showFamilyList. The last of these caches the response and builds the tabs
 * through initTabs and reInitFragments. Loading starts in onFirstLoad and runs again when the page
 * becomes visible, on pull-to-refresh, and on every resume when the autoRefresh argument is true.
 * The show methods read the view fields that onCreateContent fills from the layout.
 */
package family.ui.page.list;

import family.FamilyAvatarAdapter;
import family.FamilyListPresenter;
import family.FamilyListView;

import cache.DataCache;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import family.ui.page.R;
import family.ui.page.recommend.FamilyRecommendFragment;

import app.chat.holder.TabMenuPagerAdapter;

import app.executor.ExecutorFacade;

import app.ui2.DoubleClickListener;

import com.app.activity.BaseFragment;
import com.app.dialog.EditTextDialog;
import com.app.fragment.SimpleCoreFragment;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import banner.BannerAdapter;

import titlebar.TitleBarHelper;

import java.util.List;

public class FamilyListPageFragment extends BaseFragment implements FamilyListView {

    public ConstraintLayout familyRootLayout;
    public Banner bannerView;
    public SlidingTabLayout tabLayout;
    public ImageView lantaRenStatusView;
    public ViewPager viewPager;
    public FrameAvatarView avatarView;
    public LevelView familyLevelView;
    public LevelView secondaryLevelView;
    public TextView familyNameText;
    public TextView announcementText;
    public TextView memberCountText;
    public TextView vitalityText;
    public RecyclerView avatarRecyclerView;
    public AutoSvgaImageView tagSvgaView;

    public EditTextDialog inputDialog;
    public BannerAdapter bannerAdapter;
    public TabMenuPagerAdapter tabAdapter;
    public FamilyListPresenter presenter;
    public ImageLoader imageLoader;
    /**
     * Set from the fragment argument in onCreateContent; when true, onResume refreshes the data
     * every time the page resumes.
     */
    public boolean autoRefresh = false;
    /**
     * Set after the first null family-list response, so that response builds the empty tab pager
     * only once.
     */
    public boolean emptyTabsHandled;
    public FamilyRecommendFragment currentRecommendFragment;

    /**
     * The flag travels as a string argument and is read back with Boolean.valueOf, so false is
     * stored as "false" and parsed back to false.
     */
    public static FamilyListPageFragment newInstance(boolean autoRefresh) {
        FamilyListPageFragment fragment = new FamilyListPageFragment();
        SimpleCoreFragment.setParamStr(fragment, String.valueOf(autoRefresh));

        return fragment;
    }

    @Override
    public void showFamilyInfo(Family family) {
        // A null family and a presenter that reports a family both hide the card and the create
        // button, and the method stops there.
        if (family == null || presenter.hasFamily()) {
            setVisibility(familyRootLayout, View.GONE);
            setVisibility(R.id.tv_create_family, View.GONE);
            return;
        }

        setVisibility(R.id.tv_create_family, View.GONE);
        setVisibility(familyRootLayout, View.VISIBLE);
        setText(familyNameText, family.getName());
        setText(announcementText, family.getDescriptions());
        setText(vitalityText, family.getActive_score_text());
        setText(memberCountText, String.valueOf(family.getUser_num()));
        if (null != avatarView) {
            avatarView.setAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar,
                    family.getAvatar_frame_info(), false);
        }

        // Both level views get the same level info; the branch below decides which of their
        // containers is visible.
        familyLevelView.setLevel(family.getLevel_info());
        secondaryLevelView.setLevel(family.getLevel_info());

        // 显示/隐藏标签和等级
        TagInfo tag = family.getTag();
        // A tag or a voice-room status of 1 replaces the level row with the tags row. For example,
        // with no tag and status 1 the tags row shows, but it holds only the voice-room icon
        // because svga_tag stays hidden.
        if (tag != null || family.getVoice_room_status() == 1) {
            setVisibility(R.id.ll_family_level, View.GONE);
            setVisibility(R.id.ll_tags, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_family_level, View.VISIBLE);
            setVisibility(R.id.ll_tags, View.GONE);
        }

        // Hidden first so a refresh whose family has no tag clears a tag shown earlier.
        setVisibility(R.id.svga_tag, View.GONE);
        if (tag != null) {
            setVisibility(R.id.svga_tag, View.VISIBLE);
            if (tag.isSvga()) {
                tagSvgaView.playUrl(tag.getTag_url());
            } else {
                // A static tag image is sized from its URL, converting each side from dp to px.
                // When no size is returned, the view keeps its current layout size.
                Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                if (size != null) {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) tagSvgaView.getLayoutParams();
                    params.width = DisplayHelper.dp2px(size.getWidth());
                    params.height = DisplayHelper.dp2px(size.getHeight());
                    tagSvgaView.setLayoutParams(params);
                }
                imageLoader.loadImage(tag.getTag_url(), tagSvgaView);
            }
        }

        if (family.getVoice_room_status() == 1) {
            setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
            imageLoader.loadResource(R.mipmap.iocn_voice_room_status, lantaRenStatusView);
        } else {
            setVisibility(R.id.iv_voice_room_status, View.GONE);
        }

        // A new layout manager and avatar adapter are set on every call, and the adapter is given
        // the presenter.
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        avatarRecyclerView.setLayoutManager(layoutManager);
        avatarRecyclerView.setAdapter(new FamilyAvatarAdapter(presenter));
    }

    @Override
    public void showEmptyState() {
        setVisibility(familyRootLayout, View.GONE);
        // The create button shows only when the presenter reports no family.
        setVisibility(R.id.tv_create_family, presenter.hasFamily() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> bannerList, String title) {
        if (bannerView == null) {
            return;
        }
        // A null or empty list hides the carousel instead of showing an empty one.
        if (bannerList == null || bannerList.size() < 1) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        // The adapter is created only once. The lifecycle observer, circle indicator and click
        // listener are attached on the first non-empty list, and later lists just replace the
        // adapter's data.
        if (bannerAdapter != null) {
            bannerAdapter.updateData(bannerList);
            return;
        }
        bannerAdapter = new BannerAdapter(bannerList);
        bannerView.setAdapter(bannerAdapter);
        bannerView.addBannerLifecycleObserver(getActivity()).setIndicator(new CircleIndicator(
                getActivity()));
        bannerAdapter.setOnBannerListener((data, position) -> onBannerItemClick(data, position));
    }

    /**
     * 点击banner
     */
    private void onBannerItemClick(com.app.model.protocol.bean.Banner banner, int position) {
        // bannerView is null after onDestroy, so late clicks are ignored.
        if (bannerView == null || banner == null) {
            return;
        }
        // A banner with a null or empty redirect URL does nothing when tapped.
        if (!TextUtils.isEmpty(banner.getRedirect_url())) {
            presenter.getRouter().getNavigator().openUrl(banner.getRedirect_url());
        }
    }

    /**
     * While the fragment is not added, the method posts itself again 100 ms later and keeps
     * retrying until it is added. The pager adapter is created only once.
     */
    public synchronized void initTabs(final List<BaseTabMenu> menus) {
        if (!isAdded()) {
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(menus);
                }
            }, 100);
            return;
        }
        // Once the adapter exists, every later call returns here, so tab lists that arrive after
        // the first call are not applied by this method.
        if (tabAdapter != null) {
            return;
        }
        tabAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        tabAdapter.setupWithViewPager(viewPager, tabLayout);
        // With null or empty menus the adapter is bound to the pager but holds no tabs.
        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        }
    }

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.tv_create_family, clickListener);
        setViewClickListener(R.id.view_top_left, clickListener);
        setViewClickListener(R.id.cl_family_root, clickListener);
        // The search icon is added only if the presenter has no family at the moment this method
        // runs.
        if (!presenter.hasFamily()) {
            setRightPic(R.mipmap.icon_search, clickListener);
        }
        // Pull-to-refresh gestures are handled by onRefresh.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Routes clicks by view id: the top-left view does nothing, the top-right view opens the
     * announcement dialog, the card opens the family detail, and the create button asks the
     * presenter to create a family.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                // 返回，无响应
            } else if (id == R.id.view_top_right) {
                // 显示编辑对话框
                showEditDialog();
            } else if (id == R.id.cl_family_root) {
                // 跳转到家族详情
                if (presenter.getFamily() != null) {
                    // Opens the detail only when the presenter currently holds a family.
                    presenter.getFamilyRouter().openFamilyDetail(presenter.getFamily());
                }
            } else if (id == R.id.tv_create_family) {
                // 创建家族
                presenter.createFamily();
            }
        }
    };

    /**
     * 显示编辑对话框
     */
    public final void showEditDialog() {
        // The dialog is built once and reused. Confirmed text goes to
        // presenter.updateAnnouncement, and cancel does nothing.
        if (inputDialog == null) {
            inputDialog = new EditTextDialog(getContext(), new EditTextDialog.OnInputListener() {
                @Override
                public void onConfirm(String text) {
                    presenter.updateAnnouncement(text);
                }

                @Override
                public void onCancel(String text) {
                }
            });
        }
        inputDialog.show();
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // The image loader is created together with the presenter, and showFamilyInfo needs it to
        // load tag and status images.
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void showFamilyList(FamilyListP familyListP) {
        if (familyListP == null) {
            // A null response builds an empty tab pager once, and the flag stops later null
            // responses from repeating it.
            if (!emptyTabsHandled) {
                initTabs(null);
                emptyTabsHandled = true;
            }
            return;
        }
        // The response is cached under "family_list" before the tabs are built from it.
        DataCache.getInstance().put("family_list", familyListP);

        initTabs(familyListP.getTabs());
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Sets the title and hides the card until family data arrives.
        setText(R.id.txt_top_center, getString(R.string.family_title));
        setVisibility(familyRootLayout, View.GONE);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Parsed before the layout is set, so the flag is ready before any refresh.
        autoRefresh = Boolean.valueOf(getParamStr());
        setContentView(R.layout.widget_family_list_gkug);
        super.onCreateContent(savedInstanceState);

        familyRootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        bannerView = (Banner) findViewById(R.id.banner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        lantaRenStatusView = (ImageView) findViewById(R.id.iv_voice_room_status);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        avatarView = (FrameAvatarView) findViewById(R.id.iv_family_avatar);
        familyLevelView = (LevelView) findViewById(R.id.tv_family_level);
        secondaryLevelView = (LevelView) findViewById(R.id.tv_family_level1);
        familyNameText = (TextView) findViewById(R.id.tv_family_name);
        announcementText = (TextView) findViewById(R.id.tv_family_announcement);
        memberCountText = (TextView) findViewById(R.id.tv_person_number);
        vitalityText = (TextView) findViewById(R.id.tv_vitality_number);
        avatarRecyclerView = (RecyclerView) findViewById(R.id.rv_family_avatar);
        tagSvgaView = (AutoSvgaImageView) findViewById(R.id.svga_tag);

        // smartRefreshLayout is an inherited field. Here pull-to-refresh is turned on and
        // load-more is turned off.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        // 初始化头部
        View parentView = findViewById(R.id.layout_title);
        TitleBarHelper titleBarHelper = TitleBarHelper.getInstance();
        titleBarHelper.init(getActivity(), parentView);
    }

    @Override
    public void onDestroy() {
        // Destroyed and set to null, so later showBanners and banner clicks return early.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (tabAdapter != null) {
            // Clears the tab menus held by the pager adapter.
            tabAdapter.clearMenus();
        }
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        // className is an inherited field and is used in the log line below.
        className = "FamilyListPageFragment";
        // 初始化数据和请求
        presenter.recordEvent("family_activity");
        presenter.loadTabs();
        presenter.refreshData();
        MLog.d("jdoe", className + " onFirstLoad ");
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        if (visible) {
            // Hides the card on each show, so it appears again only when showFamilyInfo receives
            // refreshed data.
            setVisibility(familyRootLayout, View.GONE);
            presenter.refreshData();
            presenter.recordEvent("family_activity");
        }
        // Both shown and hidden changes are passed on to every child page that is a BaseFragment
        // and is currently added.
        if (tabAdapter != null) {
            List<Fragment> fragments = tabAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(visible);
                }
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 刷新当前tab关联的推荐列表
        presenter.refreshData();
        if (tabAdapter != null && tabLayout != null) {
            // Looks up the fragment at the selected tab index, casts it to FamilyRecommendFragment
            // and reloads its list along with the presenter data.
            currentRecommendFragment = (FamilyRecommendFragment) tabAdapter.getItem(tabLayout.getCurrentTab());
            if (currentRecommendFragment != null) {
                currentRecommendFragment.refreshList();
            }
            // The event is recorded only when both the adapter and the tab layout exist.
            presenter.recordEvent("family_activity");
        }
    }

    @Override
    public void reInitFragments(List<BaseTabMenu> menus) {
        // Null or empty menus, or no adapter yet, leave the current tabs unchanged.
        if (menus == null || tabAdapter == null || menus.size() == 0) {
            return;
        }
        for (BaseTabMenu tabMenu : menus) {
            // An existing page is reused for its menu and only missing ones are created. For
            // example, with menus A and B where only A has a page, A keeps it and B gets a new
            // FamilyRecommendFragment.
            Fragment fragment = tabAdapter.getFragmentByMenu(tabMenu);
            if (fragment == null) {
                fragment = new FamilyRecommendFragment(tabMenu);
            }
            tabMenu.setFragment(fragment);
        }
        // Menus are handed to the adapter only after each one has a fragment attached.
        tabAdapter.setMenus(menus);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh indicator once a request has finished.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When autoRefresh is true, data reloads on every resume, in addition to the reloads on
        // visibility changes and pull-to-refresh.
        if (autoRefresh) {
            presenter.refreshData();
        }
    }
}
