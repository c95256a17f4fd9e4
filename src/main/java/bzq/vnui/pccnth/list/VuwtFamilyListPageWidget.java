/*
 * Shows a family center screen: a card for one family, an image banner and a row of tabs, each tab
 * backed by a fragment. onCreateContent looks up the views. onAfterCreate then asks the presenter
 * for activity banners and family data, and the presenter answers through the FamilyListView
 * callbacks showBanners, showFamilyList, showFamilyInfo and hideFamilyInfo. Both pull to refresh
 * and resume call presenter.refreshData, and requestDataFinish stops the refresh spinner. The
 * presenter and image loader are created together in getPresenter, while the tab adapter and
 * banner adapter are each built once and kept until onDestroy.
 */
package bzq.vnui.pccnth.list;

import family.FamilyAvatarAdapter;
import family.FamilyListPresenter;
import family.FamilyListView;

import app.api.BaseApiProvider;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import banner.ImageBannerAdapter;

import app.chat.holder.TabMenuPagerAdapter;

import app.ui2.DoubleClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import bzq.vnui.pccnth.R;
import bzq.vnui.pccnth.recommend.TwhfFamilyRecommendFragment;

import com.app.activity.BaseWidget;
import com.app.dialog.EditTextDialog;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravatro.kiwi.view.DrawTextView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * 家族中心
 */


public class VuwtFamilyListPageWidget extends BaseWidget implements FamilyListView {

    public ConstraintLayout rootLayout;
    public FrameAvatarView avatarView;
    public LevelView levelView;
    public LevelView secondLevelView;
    public ImageView lantaRenStatusIcon;
    public TextView nameText;
    public TextView announcementText;
    public TextView memberCountText;
    public TextView vitalityText;
    public Banner banner;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Stays null until the first showFamilyList call made while an activity is attached. Once it
     * is non-null, later tab lists no longer rebuild the pager, and onRefresh skips refreshing a
     * tab while it is null.
     */
    public TabMenuPagerAdapter tabAdapter;
    public RecyclerView avatarList;
    public AutoSvgaImageView tagImage;
    /**
     * Created only in getPresenter, so the tag and voice room images in showFamilyInfo depend on
     * getPresenter having run first.
     */
    public ImageLoader imageLoader;
    public TwhfFamilyRecommendFragment recommendFragment;
    /**
     * Built from the first non-empty banner list; later lists are pushed into it instead of
     * replacing it.
     */
    public ImageBannerAdapter bannerAdapter;

    public VuwtFamilyListPageWidget(Context context) {
        super(context);
    }

    public VuwtFamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VuwtFamilyListPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        // Every findViewById below needs this layout loaded first; smartRefreshLayout is a field
        // inherited from BaseWidget.
        loadLayout(R.layout.widget_family_list_gkug);
        getParamStr();
        rootLayout = findViewById(R.id.cl_family_root);
        banner = findViewById(R.id.banner);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        avatarView = findViewById(R.id.iv_family_avatar);
        levelView = findViewById(R.id.tv_family_level);
        secondLevelView = findViewById(R.id.tv_family_level1);
        lantaRenStatusIcon = findViewById(R.id.iv_voice_room_status);
        nameText = findViewById(R.id.tv_family_name);
        announcementText = findViewById(R.id.tv_family_announcement);
        memberCountText = findViewById(R.id.tv_person_number);
        vitalityText = findViewById(R.id.tv_vitality_number);
        avatarList = findViewById(R.id.rv_family_avatar);
        DrawTextView memberTxt = findViewById(R.id.tv_family_detail);
        tagImage = findViewById(R.id.svga_tag);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pulling down drives onRefresh; loading more is switched off for this layout.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setText(R.id.txt_top_center, getString(R.string.family_title));
        // The family card starts hidden and becomes visible only when showFamilyInfo receives a
        // family it decides to display.
        setVisibility(rootLayout, GONE);
        // Dereferences presenter, so getPresenter must have been called before this point;
        // onRefresh reloads with the same activity key.
        presenter.loadActivityData("family_activity");
        presenter.loadFamily();
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Presenter and image loader are created lazily on the first call and reused on every
        // later one.
        if (null == presenter) {
            presenter = new FamilyListPresenter(this);
        }
        if (null == imageLoader) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }


    public FamilyListPresenter presenter;

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_create_family,clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);
        // hasFamily is read once here, so whether the search button appears is fixed by the state
        // when the actions are wired, not by later loads.
        if (!presenter.hasFamily()) {
            setImageResource(R.id.iv_top_right,R.mipmap.icon_search);
            setVisibility(R.id.iv_top_right, VISIBLE);
            setViewOnClick(R.id.view_top_right, clickListener);
        }
        // The widget itself receives pull events, handled in onRefresh.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                finish();
            } else if (view.getId() == R.id.view_top_right) {
                showEditDialog();
            } else if (view.getId() == R.id.cl_family_root) {
                // Tapping the card does nothing until the presenter holds a family.
                if (presenter.getFamily() != null) {
                    presenter.getRouter().openFamily(presenter.getFamily());
                }
            }else if (view.getId() == R.id.tv_create_family){
                presenter.createFamily();
            }
        }
    };

    private void onBannerClick(com.app.model.protocol.bean.Banner banner1, int position) {
        // Checks the clicked item, the banner view (nulled in onDestroy) and the redirect URL; a
        // null or empty URL makes the click a no-op.
        if (banner1 != null && banner != null && !TextUtils.isEmpty(banner1.getRedirect_url()))
            presenter.getManager().getNavigator().navigateToUrl(banner1.getRedirect_url());
    }

    @Override
    public void showFamilyList(FamilyListP p) {
        // Tabs are built only once, and calls made before an activity is attached are ignored. The
        // list is saved under the family_list key only on that first build.
        if (tabAdapter == null && null != mActivity) {
            BaseApiProvider.getCoreApi().saveData("family_list", p);

            tabAdapter = new TabMenuPagerAdapter(mActivity.getSupportFragmentManager());
            tabAdapter.setupWithViewPager(viewPager, tabLayout);

            if (p != null && p.getTabs() != null) {
                List<BaseTabMenu> menus = p.getTabs();
                for (BaseTabMenu menu : p.getTabs()) {
                    // An existing fragment for the menu is reused, otherwise a new recommend
                    // fragment is made, so every menu carries a fragment before setMenus runs.
                    Fragment fragment1 = tabAdapter.getFragmentByMenu(menu);
                    if (fragment1 == null)
                        fragment1 = new TwhfFamilyRecommendFragment(menu);
                    menu.setFragment(fragment1);
                }
                tabAdapter.setMenus(menus);
            }
        }
    }
    public EditTextDialog editDialog;
    public final void showEditDialog() {
        // Made on first use and reused afterwards; submitting passes the typed text to
        // editFamilyName, while cancelling does nothing.
        if (null == editDialog) {
            editDialog = new EditTextDialog(getContext(), new EditTextDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String input) {
                    presenter.editFamilyName(input);
                }

                @Override
                public void onCancel(String input) {
                }
            });
        }
        editDialog.show();
    }

    @Override
    public void showFamilyInfo(Family family) {
        // The card is shown only for a non-null family while the presenter reports no family; the
        // create button is hidden in both branches.
        if (null == family || presenter.hasFamily()) {
            setVisibility(rootLayout, GONE);
            setVisibility(R.id.tv_create_family, GONE);
        } else {
            setVisibility(R.id.tv_create_family, GONE);
            setVisibility(rootLayout, VISIBLE);
            setText(nameText, family.getName());
            setText(announcementText, family.getDescriptions());
            setText(vitalityText, family.getActive_score_text());
            setText(memberCountText, String.valueOf(family.getUser_num()));
            avatarView.loadAvatarAndFrame(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_url(), false);
            levelView.setLevel(family.getLevel_info());
            secondLevelView.setLevel(family.getLevel_info());
            TagInfo tag = family.getTag();
            // Chooses between the tag row and the level row: a tag or a voice room status of 1
            // shows the tag row. For example, no tag and status 0 gives the level row.
            if (tag != null || family.getVoice_room_status() == 1) {
                setVisibility(R.id.ll_family_level, GONE);
                setVisibility(R.id.ll_tags, VISIBLE);
            } else {
                setVisibility(R.id.ll_family_level, VISIBLE);
                setVisibility(R.id.ll_tags, GONE);
            }
            // Reset first, so a tag from an earlier call does not stay visible when this family
            // has none.
            setVisibility(R.id.svga_tag, GONE);
            if (tag != null) {
                setVisibility(R.id.svga_tag, VISIBLE);
                if (tag.isSvga()) {
                    tagImage.playUrl(tag.getTag_url());
                } else {
                    // Plain images are sized from dimensions read from the URL, treated as dp; for
                    // example 40 by 16 becomes dp2px(40) by dp2px(16). If no size is found the
                    // current layout params stay. The cast requires the tag view's parent to be a
                    // LinearLayout.
                    Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                    if (size != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagImage.getLayoutParams();
                        layoutParams.width = DisplayHelper.dp2px(size.getWidth());
                        layoutParams.height = DisplayHelper.dp2px(size.getHeight());
                        tagImage.setLayoutParams(layoutParams);
                    }
                    imageLoader.displayImage(tag.getTag_url(), tagImage);
                }
            }
            if (family.getVoice_room_status() == 1){
                setVisibility(R.id.iv_voice_room_status, VISIBLE);
                imageLoader.displayImageResource(R.mipmap.iocn_voice_room_status, lantaRenStatusIcon);
            }else {
                setVisibility(R.id.iv_voice_room_status, GONE);
            }
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            avatarList.setLayoutManager(manager);
            // Sets a fresh avatar adapter, fed by the presenter, on every call.
            avatarList.setAdapter(new FamilyAvatarAdapter(presenter));
        }

    }

    @Override
    public void hideFamilyInfo() {
        setVisibility(rootLayout, GONE);
        // The create button is shown only when the presenter has no family.
        setVisibility(R.id.tv_create_family, presenter.hasFamily() ? GONE : VISIBLE);
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> banners, String test) {
        if (null == banner) return;
        // A null or empty list hides the banner but keeps any adapter already set.
        if (null == banners || banners.size() < 1) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            if (bannerAdapter != null) {
                bannerAdapter.setBanners(banners);
            } else {
                bannerAdapter = new ImageBannerAdapter(banners);
                banner.setAdapter(bannerAdapter);
                // Binding the banner to the activity lifecycle and attaching the indicator happen
                // only with the first adapter.
                banner.addBannerLifecycleObserver(getActivity()).setIndicator(new CircleIndicator(getActivity()));
                bannerAdapter.setOnBannerListener(this::onBannerClick);
            }
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            // Ends the pull-to-refresh animation once the presenter's request has finished.
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshData();
        if (tabAdapter != null && tabLayout != null) {
            // The current tab's fragment is cast to the recommend type, matching the fragments
            // showFamilyList creates. Activity banners are reloaded only when tabs exist.
            recommendFragment = (TwhfFamilyRecommendFragment) tabAdapter.getItem(tabLayout.getCurrentTab());
            if (recommendFragment != null)
                recommendFragment.refresh();
            presenter.loadActivityData("family_activity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume hides the card and reloads, so the card is shown again only after fresh
        // family data arrives.
        setVisibility(rootLayout, GONE);
        presenter.refreshData();
    }

    @Override
    public void onDestroy() {
        if (null != banner) {
            // Nulling the field turns later showBanners calls and banner clicks into no-ops.
            banner.destroy();
            banner = null;
        }
        if (null != tabAdapter) {
            // Menus are cleared before the base widget's own teardown runs.
            tabAdapter.clearMenus();
        }
        super.onDestroy();
    }
}
