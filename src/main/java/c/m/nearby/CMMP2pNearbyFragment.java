package c.m.nearby;

import app.api.BaseApiProvider;
import app.ui.BaseRequestPresenter;
import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.GeneralDialog;
import com.app.fragment.SimpleCoreFragment;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import nearby.NearbyAdapter;
import nearby.NearbyView;
import nearby.P2pNearbyPresenter;

public class CMMP2pNearbyFragment extends BaseFragment implements NearbyView {

    public P2pNearbyPresenter presenter;
    public RecyclerView recyclerView;
    public NearbyAdapter adapter;

    /**
     * hasPermissions checks this pair before deciding between the dialog and a location fetch.
     */
    public String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public BaseTabMenu tabMenu;

    public static CMMP2pNearbyFragment newInstance(BaseTabMenu tabMenu) {
        CMMP2pNearbyFragment fragment = new CMMP2pNearbyFragment();
        // The tab menu is stored as a parameter and read back with getParams in onCreateContent.
        SimpleCoreFragment.setParams(fragment, tabMenu);
        return fragment;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == c.m.p2pvideo.R.id.tv_start_location) {
                requestLocationPermissionAndLoad();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Restored here so onFirstLoad, onItemClick and onDestroy can use it.
        tabMenu = getParams(BaseTabMenu.class);
        setContentView(c.m.p2pvideo.R.layout.cmm_fragment_p2p_nearby);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(c.m.p2pvideo.R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(c.m.p2pvideo.R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // Two users per row.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        // The adapter takes whatever the presenter field holds at this point.
        recyclerView.setAdapter(adapter = new NearbyAdapter(presenter));
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        findViewById(c.m.p2pvideo.R.id.tv_start_location).setOnClickListener(clickListener);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Both gestures go straight to the presenter. Results come back through onDataLoaded.
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the tab menu's link to this fragment once the fragment is destroyed.
        if (tabMenu != null) {
            tabMenu.setFragment(null);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "P2pNearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setApiUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) BaseApiProvider.getCoreApi().loadStoredObject("yuanfen", true);
            }
        }
        if (userListP != null) {
            MLog.e("near","userListP ");
            presenter.setUserList(userListP);
        } else {
            checkLocationPermission();
        }
    }

    public void checkLocationPermission() {
        // The refresh below runs whether or not permission is held. It does not wait for the
        // location callback, so a page can be requested before updateLocation stores a new
        // location.
        if (!PermissionRequester.getInstance2().hasPermissions(locationPermissions)) {
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            requestLocation();//请求定位中
        }
        presenter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a list changed in the user dialog is applied when this fragment
        // returns.
        restorePendingUser();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        requestDataFinish(presenter.getPageInfo().isLastPaged());
        setVisibility(c.m.p2pvideo.R.id.ll_location_no_permission, View.GONE);
        setVisibility(c.m.p2pvideo.R.id.tv_empty, isEmpty);
        notifyAdapterChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Null users and empty click URLs are ignored.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        // Prefix match: any URL starting with this string opens the dialog. Every other URL goes
        // to openUrl.
        if (user.getClick_url().startsWith("app://users/dialog")) {
            // The tab menu supplies the API URL the dialog needs to page on its own, so without it
            // nothing happens.
            if (tabMenu == null) {
                return;
            }
            // Hand the current list over to the user dialog so it can page through it
            UserListP userListP = new UserListP();
            userListP.setTotal_page(presenter.getPageInfo().getTotal_page());
            userListP.setCurrent_page(presenter.getPageInfo().getCurrent_page());
            // The users are copied into a separate list, so later presenter changes do not resize
            // the list handed to the dialog.
            List<User> users = new ArrayList<>();
            users.addAll(presenter.getUsers());
            userListP.setUsers(users);
            userListP.setApiUrl(tabMenu.getUrl());
            // Tapping the third item stores index 2.
            userListP.setSelectIndex(position);
            presenter.getCacheStore().putCache(getClass().getSimpleName(), userListP);
            // Records which cache key holds the list, here this class's simple name.
            presenter.getCacheStore().putCache("user_list_key", getClass().getSimpleName());
            presenter.getCacheStore().openUserDialog();
        } else {
            presenter.getCacheStore().openUrl(user.getClick_url());
        }
    }

    public final void restorePendingUser() {
        // The entry is removed only after a non-null list is applied, so each hand-off is applied
        // once.
        if (presenter.getCacheStore().hasCache(getClass().getSimpleName())) {
            UserListP userListP = presenter.getCacheStore().getCache(getClass().getSimpleName());
            if (userListP != null) {
                presenter.setUserList(userListP);
                presenter.getCacheStore().removeCache(getClass().getSimpleName());
            }
        }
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
            presenter = new P2pNearbyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Same expiry rule as the single-column list. There is no adapter pausing here.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    public void requestLocation() {
        RequestDataCallback<Location> locationRequestCallback = new RequestDataCallback<Location>() {

            @Override
            public void dataCallback(Location absBean) {
                // A null location is dropped and the stored one is kept.
                if (absBean != null) {
                    RuntimeData.getInstance().updateLocation(absBean);
                }
            }
        };
        // The no-permission panel is hidden before the fetch starts.
        setVisibility(c.m.p2pvideo.R.id.ll_location_no_permission, View.GONE);
        BaseApiProvider.getCoreApi().fetchLocation(locationRequestCallback);
    }

    public final void requestLocationPermissionAndLoad() {
        // On grant, checkLocationPermission runs again. Permission now passes, so it fetches the
        // location and refreshes. Denials leave everything as it is.
        PermissionRequester.getInstance2().requestLocationOnly(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(c.m.p2pvideo.R.id.ll_location_no_permission, View.GONE);
                checkLocationPermission();
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedItems) {
            }
        }, false);
    }
    public void showLocationDialog(String dialogStr) {
        // The "open_location" tag is passed to the dialog and compared in onConfirm, so only that
        // confirm leads into the permission request. Cancel does nothing.
        GeneralDialog locationDialog = new GeneralDialog(activity, "定位未开启", dialogStr, "开启定位", "确定", "open_location", new GeneralDialog.GeneralDialogCallback(){
            @Override
            public void onCancel(String action) {
            }

            @Override
            public void onConfirm(String action, String data) {
                if ("open_location".equals(action)) {
                    requestLocationPermissionAndLoad();
                }
            }

            @Override
            public void onDismiss(String dialogTag) {
                com.app.dialog.DialogCallbacks.handleDismiss(this, dialogTag);
            }
        });
        // The confirm and cancel buttons get the same color.
        locationDialog.setConfirmColor(0xff9543fe);
        locationDialog.setCancelColor(0xff9543fe);
        locationDialog.show();
    }
}
