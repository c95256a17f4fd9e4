/*
 * Fetches data for a settings screen through the main and room APIs and pushes the results to a
 * GoddessSettingView. Each callback first passes the response to handleProtocolResult and does
 * nothing further when that returns false. Loaded menus are kept in menus, which
 * GoddessMenuAdapter reads through getMenu and getMenuList, so loadMenus must succeed before any
 * rows appear. Price and disturb changes are sent as requests, and their results come back through
 * the view's callbacks.
 */
package app.goddess;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseAppMenusP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.User;

import app.api.ApiProvider;
import app.api.AppApi;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GoddessSettingPresenter extends BaseProtocolPresenter {

    public GoddessSettingView view;
    public MainApi api;
    public AppApi service;
    /**
     * A single map reused across updatePrice calls. It is cleared each time, so only the latest
     * key and value are sent.
     */
    public Hashtable<String, String> pendingParams;
    /**
     * Created in the constructor and never null afterwards. Its contents are replaced only by a
     * successful, non-empty menu response.
     */
    public List<BaseTabMenu> menus;

    public GoddessSettingPresenter(GoddessSettingView view) {
        this.view = view;
        this.api = ApiProvider.getMainApi();
        this.service = ApiProvider.getRoomApi();
        menus = new ArrayList<>();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void loadUser(){
        // The result is delivered to userCallback, which shows the user only when
        // handleProtocolResult accepts it.
        ApiProvider.getMainApi().fetchCurrentUser(userCallback);
    }

    public RequestDataCallback<User> userCallback = new RequestDataCallback<User>(false, false) {
        @Override
        public void dataCallback(User user) {
            super.dataCallback(user);
            if (handleProtocolResult(user, true)) {
                view.showUser(user);
            }
        }
    };

    public void loadMenus(){
        // Requests the menu group identified by "video_goddess_setting".
        service.loadAppMenus("video_goddess_setting", new RequestDataCallback<BaseAppMenusP>() {
            @Override
            public void dataCallback(BaseAppMenusP baseAppMenusP) {
                if (handleProtocolResult(baseAppMenusP, true)) {
                    // An error of 0 means success. A successful but empty list leaves the
                    // previously stored menus and the view untouched.
                    if (baseAppMenusP.getError() == 0) {
                        if (!baseAppMenusP.getApp_menus().isEmpty()) {
                            // The stored list is replaced, so menus holds only this response.
                            // showMenus receives only this response.
                            menus.clear();
                            menus.addAll(baseAppMenusP.getApp_menus());
                            view.showMenus(baseAppMenusP.getApp_menus());
                        }
                    } else {
                        view.showToast(baseAppMenusP.getError_reason());
                    }
                }
            }
        });
    }

    public void openMenu(BaseTabMenu menu) {
        // Menus without a URL are ignored, which is why the adapter hides their arrow.
        if (!TextUtils.isEmpty(menu.getUrl())) {
            getCacheStore().openUrl(menu.getUrl());
        }
    }

    public void checkPluginUpdate(){
        // A toast appears only when the accepted response carries a non-empty error_reason, and it
        // is shown through the cache store rather than the view.
        api.fetchPluginUpdate("", new RequestDataCallback<PluginUpdateP>(this) {
            @Override
            public void dataCallback(PluginUpdateP pluginUpdateP) {
                super.dataCallback(pluginUpdateP);
                if (!handleProtocolResult(pluginUpdateP, true)) {
                    return;
                }
                if (TextUtils.isEmpty(pluginUpdateP.getError_reason())) {
                    return;
                }
                getCacheStore().showToast(pluginUpdateP.getError_reason());
            }
        });
    }

    public BaseTabMenu getMenu(int position){
        // Returns null for a position at or past the end, which lets the adapter skip binding that
        // row.
        if(menus != null && menus.size() > position){
            return menus.get(position);
        }
        return null;
    }

    public void loadPriceOptions() {
        api.fetchUserOption("video_dating_price", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOptionP) {
                if (handleProtocolResult(userOptionP, true)) {
                    if(userOptionP.isSuccess()){
                        view.showPriceOptions(userOptionP.getPrice_options());
                    }else{
                        view.showToast(userOptionP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success, the returned disturb status is stored on the shared runtime user and shown along
     * with the response message. Any rejected or unsuccessful response shows status 2 instead.
     */
    public void setDisturbStatus(boolean dealPush) {
        api.fetchUserByFlag(dealPush, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (handleProtocolResult(user, true) && user.isSuccess()) {
                    BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                    view.showDisturbStatus(user.getDisturb_status());
                    view.showToast(user.getError_reason());
                    return;
                }
                view.showDisturbStatus(2);
            }
        });
    }

    public void updatePrice(final String priceKey, final UserOptionP.Price price) {
        if (pendingParams == null) {
            pendingParams = new Hashtable<>();
        } else {
            pendingParams.clear();
        }
        String key = priceKey;
        // The price is turned into its string form by concatenation before it is put in the
        // request map.
        String value = price.getPrice() + "";
        pendingParams.put(key, value);

        api.fetchUserByMap(pendingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (handleProtocolResult(user, true)) {
                    // onUserUpdated runs only on success. The message toast is shown for every
                    // accepted response, whether it succeeded or not.
                    if (user.isSuccess()) {
                        view.onUserUpdated(priceKey, user);
                    }
                    view.showToast(user.getError_reason());
                }
            }
        });
    }

    public List<BaseTabMenu> getMenuList() {
        return menus;
    }
}
