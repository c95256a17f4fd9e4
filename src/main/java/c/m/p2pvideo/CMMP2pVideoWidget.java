/*
 * Builds a video screen with a banner slider above a tabbed pager of user-list fragments. After
 * creation, the presenter loads the user list and refreshes. onUserListLoaded then builds the tabs
 * once: from the server's tab menus, or from a fixed recommend-plus-nearby pair when the result is
 * null. The recommend fragment reports each finished load through recommendRefreshListener, which
 * can overlay a guide once on the activity's decor view, placed relative to the pager. The
 * presenter field is set only by getPresenter, and onAfterCreate and the guide methods read it
 * directly.
 */
package c.m.p2pvideo;

import app.api.BaseApiProvider;

import app.chat.holder.TabMenuPagerAdapter;

import app.ui.BaseRequestPresenter;

import video.EditInfoHost;
import video.VideoPresenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.nearby.CMMP2pNearbyFragment;
import c.m.recommend.CMMP2pRecommendFragment;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class CMMP2pVideoWidget extends BaseWidget implements EditInfoHost {


    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public TabMenuPagerAdapter pagerAdapter;
    public List<BaseTabMenu> tabMenus;
    public CMMP2pRecommendFragment recommendFragment;
    public ViewGroup guideView;
    public FrameLayout decorView;
    public ImageView knowImage;
    public VideoPresenter presenter;
    /**
     * Set after the first null user list so the fallback tabs are requested only once.
     */
    public boolean hasLoadedEmpty = false;


    public CMMP2pVideoWidget(Context context) {
        super(context);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SliderLayout sliderLayout;

    /** Lets a subclass consume a banner click; returning true skips opening its url. */
    public boolean interceptBannerClick(BaseSliderView item) {
        return false;
    }

    /**
     * Called by the recommend fragment from setEmptyState, that is after each of its list loads
     * finishes.
     */
    public interface OnRecommendLoadListener {
        void onRecommendLoaded();
    }

    /**
     * adjustGuideLayout attaches this to the guide root. A click hides and detaches the guide only
     * when the clicked view carries one of the two guide layout ids.
     */
    public View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_video_goddess_guide || v.getId() == R.id.rl_video_call_guide) {
                guideView.setVisibility(GONE);
                removeGuideView();
            }
        }
    };

    public final void addGuideView() {
        // The guide is added to the window's decor view, so it covers the whole screen including
        // the status bar, which is why adjustGuideLayout adds the status bar height. Men get the
        // call guide layout and everyone else gets the goddess guide.
        decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        if (decorView != null) {
            guideView = (ViewGroup) LayoutInflater.from(getContext()).inflate(presenter.getCurrentUser().isMan() ? R.layout.cmm_layout_video_call_guide : R.layout.cmm_layout_video_goddess_guide, null);
            decorView.addView(guideView);
            adjustGuideLayout();
        }
    }

    /**
     * Requires addGuideView to have run first, since decorView is assigned only there.
     */
    public void removeGuideView() {
        decorView.removeView(guideView);
    }

    /**
     * Must run after the guide is inflated and after viewPager is laid out, because the men's
     * branch reads viewPager.getTop().
     */
    public final void adjustGuideLayout() {
        if (presenter.getCurrentUser().isMan()) {
            knowImage = guideView.findViewById(R.id.iv_video_call_know);
            RelativeLayout.LayoutParams rLayoutParam1 = (RelativeLayout.LayoutParams) knowImage.getLayoutParams();
            // Example: with a 1080px-wide screen and dp2px(30) returning 90, imageTop is (1080 -
            // 90) / 2 = 495.
            int imageTop = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;

            MLog.d("rroe", "viewpager.getTop():" + viewPager.getTop());

            // Continuing the example with a pager top of 300, a status bar of 72 and dp2px(38)
            // returning 114, the margin is 300 + 72 + 495 - 114 = 753 pixels.
            rLayoutParam1.topMargin = viewPager.getTop()+(DisplayHelper.getStatusBarHeight(getContext()) + imageTop - DisplayHelper.dp2px(38));
            knowImage.setLayoutParams(rLayoutParam1);

        } else {
            RelativeLayout rLayout = guideView.findViewById(R.id.rl_video_goddess_guide);
            // The goddess guide is drawn over the full decor view, so it only needs pushing below
            // the status bar.
            rLayout.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, 0);

        }
        guideView.setOnClickListener(guideClickListener);

    }

    /**
     * Slides with an empty redirect url do nothing. Otherwise a subclass may consume the click
     * before the navigator opens the url.
     */
    public BaseSliderView.BannerClickListener bannerClickListener = new BaseSliderView.BannerClickListener() {
        @Override
        public void onBannerClick(BaseSliderView slider) {
            String url = slider.getRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                boolean interceptor = interceptBannerClick(slider);
                if(interceptor)return;
                presenter.getAppController().getNavigator().openUrl(url);
            }
        }
    };

    @Override
    public void onUserListLoaded(UserListP user) {
        // A null result requests the fallback tabs at most once and stores nothing.
        if (user == null) {
            if (!hasLoadedEmpty) {
                setupTabs((List<BaseTabMenu>) null);
                hasLoadedEmpty = true;
            }
            return;
        }
        BaseApiProvider.getCoreApi().saveValue("p2pvideo", user);
        List<BaseTabMenu> tabList = user.getTabs();
        setupTabs(tabList);
    }

    @Override
    public void setBanners(List<Banner> banners){
        // The slider is null before onCreateContent and after onDestroy, so banners that arrive
        // then are dropped.
        if(sliderLayout == null){
            return;
        }
        // Old slides are cleared first so that repeated calls replace the slides rather than
        // append to them.
        sliderLayout.removeAllSliders();
        if (banners!=null && banners.size()>0){
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i=0; i<banners.size(); i++) {
                DiscoverySliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView
                        .setImageUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnBannerClickListener(bannerClickListener);
                sliderView.setPosition(i);
                sliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(sliderView);
            }
        }else{
            sliderLayout.setVisibility(View.GONE);
        }

        // One banner stops cycling and hides the indicator, while two or more show the indicator
        // and start cycling. Zero or null banners hide the slider and leave the cycling state as
        // it was.
        if(banners!=null&&banners.size()==1){
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }else if(banners!=null&&banners.size()>1){
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            sliderLayout.startAutoCycle();
        }
    }

    public void addTabFragments(List<BaseTabMenu> tabs) {
        // Needs the adapter built by setupTabs; null or empty menus change nothing.
        if (tabs == null || pagerAdapter == null || tabs.size() == 0) {
            return;
        }
        tabMenus = tabs;
        // Only the recommend and near styles get fragments here, and a fragment the adapter
        // already holds for the menu is reused. Only a newly created recommend fragment gets the
        // load listener.
        for (BaseTabMenu menu : tabs) {
            if ("recommend".equals(menu.getStyle())) {
                Fragment fragment = pagerAdapter.getFragmentByMenu(menu);
                if (fragment == null) {
                    fragment = recommendFragment = CMMP2pRecommendFragment.newInstance(menu);
                    recommendFragment.setLoadListener(recommendRefreshListener);
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                Fragment fragment = pagerAdapter.getFragmentByMenu(menu);
                if (fragment == null) {
                    fragment = CMMP2pNearbyFragment.newInstance(menu);
                }
                menu.setFragment(fragment);
            }
        }
        pagerAdapter.setMenus(tabs);
    }

    public OnRecommendLoadListener recommendRefreshListener = new OnRecommendLoadListener() {
        @Override
        public void onRecommendLoaded() {

            // show the guide view once
            if (!presenter.isLoading() && presenter.getCurrentUser().getVideo_goddess_status() != 1) {
                // The loading flag is set here and is not reset anywhere in this class, so later
                // loads skip the guide. Users whose goddess status is 1 never see it.
                presenter.setLoading(true);
                addGuideView();
            }
        }
    };

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created lazily; the rest of the class reads the presenter field directly.
        if (presenter == null) {
            presenter = new VideoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        // The slider was found in onCreateContent. It is sized to the screen width minus
        // dp2px(20), with a fixed dp2px(89) height.
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        layoutParams.height = DisplayHelper.dp2px(89);
        sliderLayout.setLayoutParams(layoutParams);

        // Loading the user list leads to onUserListLoaded, which builds the tabs.
        presenter.loadUserListData();
        presenter.refresh();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_p2pvideo_widget);

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onDestroy() {
        // Nulling the slider makes any later setBanners call return early.
        if (sliderLayout != null) {
            sliderLayout.destroy();
            sliderLayout = null;
        }
        super.onDestroy();
    }

    public void setupTabs(List<BaseTabMenu> tabMenus) {
        // Only the first call builds the tabs. Any later call, including one with a non-null list
        // after the fallback, returns without change.
        if (pagerAdapter != null) {
            return;
        }
        pagerAdapter = new TabMenuPagerAdapter(getActivity().getSupportFragmentManager());
        pagerAdapter.setupWithViewPager(viewPager, tabLayout);
        if ((tabMenus != null) && (tabMenus.size() > 0)) {
            addTabFragments(tabMenus);

            // Exactly one server tab hides the tab strip; more than one shows it.
            if(tabMenus.size()==1){
                if(tabLayout!=null)
                    tabLayout.setVisibility(View.GONE);
            }else{
                if(tabLayout!=null)
                    tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Fallback when no tabs came back. The recommend fragment has no menu, so an item
            // click uses the fixed api path. It also gets no load listener, so it never triggers
            // the guide.
            recommendFragment = new CMMP2pRecommendFragment();
            pagerAdapter.addFragment(recommendFragment, "推荐");
            pagerAdapter.addFragment(new CMMP2pNearbyFragment(), getString(R.string.nearby_person));
            pagerAdapter.bindViewPager();
        }
    }
}
