/*
 * Backs the main tab screen. It listens for interaction, chat and order events from the app's
 * event registry and turns them into view calls, EventBus posts or a user refresh. It also serves
 * tab titles and icons built from the client configuration. Listeners are registered in the
 * constructor and unregistered by class in onDestroy. buildTabMenuMap must run before getTabTitle
 * or getTabIconUrl, which return null until the map exists. URLs go either to a dialog lookup,
 * which passes the fetched dialog to the session API, or to general URL navigation.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.MainApi;
import app.api.CallApi;
import event.AppStateManager;
import event.EventListener;
import app.executor.ExecutorFacade;
import base.BaseView;
import app.views.MainTabView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 *   主界面管理器
 */
public class MainTabPresenter extends BaseProtocolPresenter implements EventListener {
    public MainTabView mainView;
    public CallApi dialogService = ApiProvider.getCallApi();
    public MainApi userService = ApiProvider.getMainApi();

    /**
     * Keyed by each menu's code; filled by buildTabMenuMap and null until then.
     */
    public Map<String, BaseTabMenu> tabMenus;


    public MainTabPresenter(MainTabView mainView) {
        // Each registration uses this presenter as the listener and the class as the key that
        // onDestroy unregisters by.
        AppStateManager.getEventRegistry().register(MainTabPresenter.class, "interaction", false, this);
        AppStateManager.getEventRegistry().register(MainTabPresenter.class, "chat", false, this);
        AppStateManager.getEventRegistry().register(MainTabPresenter.class, "order", false, this);
        this.mainView = mainView;
    }

    @Override
    public BaseView getErrorView() {
        return mainView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStateManager.getEventRegistry().unregister(MainTabPresenter.class);

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        AppStateManager.getEventRegistry().refresh();

        // The delayed refresh runs on its own thread so the sleep does not block attach.
        // nextInt(10) gives 0 to 9, so the wait is 10000 to 19000 ms; for example, 3 yields 13000.
        ExecutorFacade.getInstance().newThread(new Runnable() {
            @Override
            public void run() {
                // 随机延迟 10~19 秒后刷新
                long time = (new Random().nextInt(10) + 10) * 1000;
                try {
                    Thread.sleep(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An interrupted or failed sleep is printed, and the refresh still runs.
                expireTime().refresh(false);
            }
        });
    }

    /**
     * 刷新用户数据
     */
    public void refreshUser() {
        userService.fetchCurrentUser(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
            }
        });
    }

    public void closeSpeedDating(String answeredId) {
        dialogService.fetchSpeedDatingByTarget(answeredId, "close",
                new RequestDataCallback<SpeedDating>(false, true) {
                    @Override
                    public void dataCallback(SpeedDating protocol) {
                        // The view is told the request finished before the result is checked, so
                        // this happens for both success and error replies.
                        mainView.requestDataFinish();
                        if (handleProtocolResult(protocol, true)) {
                            if (protocol.getError() == 0) {
                            } else {
                                mainView.showToast(protocol.getError_reason());
                            }
                        }
                    }
                });
    }

    @Override
    public void onEvent(String event, List data) {
        try {
            // Null or empty data ends handling early, for every event type including order.
            if (data == null || data.size() == 0) {
                return;
            }

            if (TextUtils.equals(event, "order")) {
                // 有订单更新，刷新用户
                refreshUser();
            } else if (TextUtils.equals(event, "interaction")) {
                // Each interaction item takes only the first matching branch in this order, so an
                // item that is a feed notice is never also handled as a new-fans item.
                for (InterAction ia : (List<InterAction>) data) {
                    if (ia.isFeedNotice()) {
                        expireTime().saveValue("show_dynamic_notice_count", ia.getNum());
                        // 更新动态通知数
                        EventBus.getDefault().post(16);
                    } else if (ia.isFollowFeedNotify()) {
                        // 有关注动态
                        expireTime().saveValue("show_follow_dynamic_notice", true);
                        EventBus.getDefault().post(28);
                    } else if (ia.isNewFans()) {
                        // The new follower counts are written onto the user from getUser2 before
                        // the EventBus post.
                        User user = getUser2();
                        user.setNew_follow_me_num(ia.getNum());
                        user.setFollow_me_num(String.valueOf(ia.getFollow_me_num()));
                        EventBus.getDefault().post(37);
                    } else if (ia.isGuideUpdateProfile()) {
                        mainView.showUpdateProfileGuide(ia);
                    } else if (ia.isFollowLiveRemind()) {
                        mainView.showFollowLiveRemind();
                    } else if (ia.isLiveFreeTag()) {
                        mainView.showLiveFreeTag(ia);
                    } else if (ia.isCloseThrowBall()) {
                        EventBus.getDefault().post(21);
                    } else if (ia.isCloseNewbieTaskGuide()) {
                        mainView.closeNewbieTaskGuide();
                    } else if (ia.isFeedGuide()) {
                        mainView.showFeedGuide(ia);
                    }
                }
            } else if (TextUtils.equals(event, "chat")) {
                // Items are cast to ChatMsgDM. A wrong type throws, and the catch below then ends
                // processing of the rest of the list.
                for (int i = 0; i < data.size(); i++) {
                    ChatMsgDM chatMessage = (ChatMsgDM) data.get(i);
                    // Only messages that are both from a normal user and normal messages reach the
                    // view.
                    if (!chatMessage.isNormalUser() || !chatMessage.isNormalMessage()) {
                        continue;
                    }
                    if (MLog.debug) {
                        MLog.d("ansen", "内容:" + chatMessage.getContent() + " 内容类型:" + chatMessage.getType());
                    }
                    mainView.showChatMessage(chatMessage);
                }
            }
        } catch (Exception e) {
            // Any exception from the casts or view calls is printed and logged here rather than
            // propagated to the registry.
            e.printStackTrace();
            MLog.e(e.getMessage());
        }
    }

    @Override
    public void onStatus(int status) {

    }

    public List<BaseTabMenu> getMainTabs() {
        ClientConfigP config = getClientConfig();
        // Without a client config there are no tabs, and callers receive null.
        if (null == config) {
            return null;
        }
        return config.getMain_menus();
    }

    public void filterUserMenus(User user) {
        List<AppMenu> menus = user.getMenus();
        if (menus != null) {
            for (AppMenu menu : menus) {
                if (TextUtils.equals("url://m/products/bills", menu.getUrl())
                        || TextUtils.equals("url://m/invitation", menu.getUrl())
                        || TextUtils.equals("url://m/tasks?refresh=1", menu.getUrl())
                        || TextUtils.equals("url://m/products/mount", menu.getUrl())) {
                    continue;
                }
                TextUtils.equals("url://m/users/my_noble", menu.getUrl());
            }
        }
        List<AppMenu> topMenus = user.getTop_menus();
        if (topMenus != null) {
            for (AppMenu menu : topMenus) {
                if (TextUtils.equals("url://m/products/bills", menu.getUrl())
                        || TextUtils.equals("url://m/invitation", menu.getUrl())) {
                    continue;
                }
                TextUtils.equals("url://m/tasks?refresh=1", menu.getUrl());
            }
        }
    }

    /**
     * 初始化tab中的菜单
     */
    public void buildTabMenuMap() {
        try {
            // The map is created once and never cleared, so a rebuild adds or overwrites entries
            // by code but keeps entries no longer in the config.
            if (tabMenus == null) {
                tabMenus = new Hashtable<>();
            }
            // getMainTabs rereads the config on each call, so the list is fetched up to three
            // times here.
            if (getMainTabs() == null || getMainTabs().isEmpty()) return;
            for (BaseTabMenu menu : getMainTabs()) {
                // Menus with an empty code are skipped because the code is the map key. A later
                // menu with the same code replaces an earlier one, and errors such as a null menu
                // are caught and printed.
                if (!TextUtils.isEmpty(menu.getCode())) {
                    tabMenus.put(menu.getCode(), menu);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取tab菜单Map
     */
    public Map<String, BaseTabMenu> getTabMenus() {
        return tabMenus;
    }

    /**
     * 根据key获取tab名称
     */
    public String getTabTitle(String key) {
        if (tabMenus == null) {
            return null;
        }
        TabMenu tabMenu = tabMenus.get(key);
        // A missing home key falls back to the yuanfen entry, so either code can back the home
        // tab.
        if (tabMenu == null && TextUtils.equals("home", key)) {
            tabMenu = tabMenus.get("yuanfen");
        }
        if (tabMenu == null) return null;
        else return tabMenu.getTitle();
    }

    /**
     * 根据key获取tab图标地址
     */
    public String getTabIconUrl(String key, boolean clicked) {
        if (tabMenus == null) {
            return null;
        }

        TabMenu tabMenu = tabMenus.get(key);
        if (tabMenu == null && TextUtils.equals("home", key)) {
            tabMenu = tabMenus.get("yuanfen");
        }
        if (tabMenu == null) return null;
        // clicked selects the selected-state icon URL; otherwise the normal icon URL is returned.
        if (clicked) {
            return tabMenu.getSelect_icon_url();
        } else {
            return tabMenu.getIcon_url();
        }
    }

    /**
     * 处理url
     */
    public void handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // URLs with the dialogs detail prefix are resolved through the call API, and all others go
        // to navigateToUrl.
        if (url.startsWith("app://dialogs/detail")) {
            openDialogDetail(url);
        } else {
            navigateToUrl(url);
        }
    }

    public final void openDialogDetail(String url) {
        ClientUrl curl = new ClientUrl(url);
        String id = curl.getQuery("id");
        dialogService.fetchAgoraDialogById(id,
                new RequestDataCallback<AgoraDialog>() {
                    @Override
                    public void dataCallback(AgoraDialog d) {
                        if (handleProtocolResult(d, true)) {
                            // A zero error code hands the whole fetched dialog to the session
                            // API's call; otherwise its error reason is shown as a toast.
                            if (d.getError_code() == 0) {
                                MLog.d("shizhe", "dialogDetail " + d.toString());
                                ApiProvider.getSessionApi().call(d);
                            } else {
                                mainView.showToast(d.getError_reason());
                            }
                        }
                    }
                });
    }

}
