/*
 * A fragment that shows a paged list of nearby users under a banner header, driven by a ChatView
 * presenter that getPresenter creates on first call. onCreateContent builds the list, header and
 * banner slider, and onFirstLoad either shows a stored user list or refreshes and loads banners.
 * Pull-to-refresh and load-more go to presenter.refresh and presenter.nextPage. The overrides
 * updateEmptyState, showBanners and requestDataFinish render results into these views. Location
 * permission decides between a no-permission prompt and the normal empty text, and granting it
 * from the prompt triggers a refresh.
 */
package com.module.nearby;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;

import app.ui.BaseRequestPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import nearby.EditInfoHost;
import nearby.ChatView;
import nearby.NearbyAdapter;

import c.m.auth.nearby.R;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import app.api.BaseApiProvider;

public class CMMNearbyFragmentAuth extends ScrollListenerFragment implements EditInfoHost {

    /**
     * Set only by getPresenter; refreshData, onFirstLoad, the refresh callbacks and the banner
     * click use it without a null check.
     */
    public ChatView presenter;
    public NearbyAdapter adapter;
    public SwipeRecyclerView recyclerView;
    /**
     * Both fine and coarse location are passed together to hasPermissions in updateEmptyState.
     */
    public String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public BaseTabMenu tabMenu;
    public BaseFragment parentFragment;
    /**
     * Reacts only to the start-location button, and addViewAction attaches it there.
     */
    public View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    public CMMNearbyFragmentAuth() {
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        // Without location permission the prompt shows and the empty text stays hidden whatever
        // isEmpty is; with permission the prompt hides and the empty text follows isEmpty.
        if (!PermissionRequester.getInstance().hasPermissions(locationPermissions)) {
            setVisibility(R.id.ll_location_no_permission, View.VISIBLE);
            setVisibility(R.id.tv_empty, View.GONE);
        } else {
            setVisibility(R.id.ll_location_no_permission, View.GONE);
            setVisibility(R.id.tv_empty, isEmpty);
        }
        refreshAdapter();
    }

    public final void requestLocationPermission() {
        // Only the granted callback acts, by hiding the prompt and refreshing; both denial
        // callbacks do nothing, so the prompt stays up.
        PermissionRequester.getInstance2().requestLocationOnly(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                refreshData();
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {
            }
        }, false);
    }

    public final void refreshAdapter() {
        // Guards calls that come before onCreateContent has built the list and adapter.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public BaseSliderView.BannerClickListener bannerClickListener = new BaseSliderView.BannerClickListener() {
        @Override
        public void onBannerClick(BaseSliderView slider) {
            String url = slider.getRedirectUrl();
            // A banner with no redirect URL ignores clicks; adSliderClick then gets first claim,
            // and only if it returns false does the router open the URL.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (adSliderClick(slider)) {
                return;
            }
            presenter.getAppController().getRouter().openUrl(url);
            MLog.i("devuser", "点击位置:" + slider.getPosition());
        }
    };
    public SliderLayout bannerSlider;
    public View headerView;

    /**
     * The no-argument constructor leaves both fields null, and onCreateContent falls back to
     * getParentFragment for the parent.
     */
    public CMMNearbyFragmentAuth(BaseTabMenu tabMenu, BaseFragment baseFragment) {
        this.tabMenu = tabMenu;
        parentFragment = baseFragment;
    }

    public void refreshData() {
        presenter.refresh();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        if (parentFragment == null && getParentFragment() != null) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_nearby_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        WGridLayoutManager layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated against the list for layout params but not attached, then added as the list
        // header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        // 为RecyclerView添加间距装饰器
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter receives whatever the presenter field holds at this point.
        adapter = new NearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);
        bannerSlider = (SliderLayout) headerView.findViewById(R.id.slider);
        // The slider stays hidden until showBanners receives data.
        bannerSlider.setVisibility(View.GONE);
        // Width is screen width minus 20dp, and height is a third of that plus 5dp; e.g. 1080px at
        // density 3 gives 1020px wide and 340 + 15 = 355px high.
        int screenWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        ViewGroup.LayoutParams params = bannerSlider.getLayoutParams();
        params.width = screenWidth;
        params.height = (screenWidth / 3) + DisplayHelper.dp2px(5);
        bannerSlider.setLayoutParams(params);
    }

    @Override
    public void onFirstLoad() {
        // className is set before the super call.
        className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        // The stored "yuanfen" list is read only for a selected tab; otherwise, or if nothing is
        // stored, the list refreshes and banners load, while the stored path loads no banners.
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) BaseApiProvider.getCoreApi().loadStoredObject("yuanfen", false);
            }
        }
        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.setUserList(userListP);
        } else {
            refreshData();
            presenter.loadBanners();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Acts only when the presenter reports expired data and the fragment becomes visible;
        // hiding does nothing.
        if (presenter != null && presenter.isExpired()) {
            if (isVisible) {
                // Jumps to the top first if users are already listed, so the refreshed list is
                // seen from its start.
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.nextPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // onScrollListener is an inherited field.
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }


    @Override
    public void setTabMenus(List<BaseTabMenu> tabMenus) {

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Forwards the presenter's last-page flag to the inherited overload.
        requestDataFinish(presenter.getUserListP().isLastPaged());
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created once and reused on later calls.
        if (presenter == null) {
            presenter = new ChatView(this);
        }
        return presenter;
    }

    @Override
    public void showBanners(List<Banner> data) {
        // Null or empty data hides the slider and returns before old sliders are removed.
        if (data == null || data.isEmpty()) {
            bannerSlider.setVisibility(View.GONE);
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate slides.
        bannerSlider.removeAllSliders();
        if (data.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                // Each slide stores its index and redirect URL, which bannerClickListener reads
                // back on click.
                BaseSliderView textSliderView = new DiscoverySliderView(getActivity());
                textSliderView.setImageUrl(data.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnBannerClickListener(bannerClickListener);
                textSliderView.setPosition(i);
                textSliderView.setRedirectUrl(data.get(i).getRedirect_url());
                bannerSlider.addSlider(textSliderView);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }

        // A single banner stops cycling and hides the page indicator; two or more show it and
        // cycle.
        if (data.size() == 1) {
            bannerSlider.stopAutoCycle();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else {
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            bannerSlider.startAutoCycle();
        }
    }
}
