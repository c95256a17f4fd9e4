/*
 * Presents a paged chat list, read from the static ChatListDM store, to a ChatListView, along with
 * a menu list, a user card and per-chat ability checks. Paging work runs on the light pool:
 * loadFirstPage and loadPage call ChatListDM on a background thread, then finishDataLoad moves
 * back to the main executor to notify the view. The loading flag stops loadPage from queueing
 * another fetch while one is pending, and loadPrePage trims the tail of the list when the user
 * scrolls far back up. Network results pass through handleProtocolResult before any view update.
 * The constructor registers this presenter with AppStateManager so that "interaction" and "family"
 * events reach onEvent.
 */
package com.peltelor.at.mailbox.chatlist;

import event.EventListener;
import event.AppStateManager;

import app.api.ApiProvider;
import app.api.AppApi;
import app.api.ChatApi;
import app.api.GroupChatApi;
import app.api.MainApi;
import app.api2.RouterBaseActivity;
import app.chatlist.ui.ChatListView;
import app.executor.ExecutorFacade;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.peltelor.main.at.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatListPresenter extends BaseProtocolPresenter implements EventListener {

    public static String tag = "chatlist";
    public MainApi abilityApi;

    public PurviewNotify purviewNotify;
    public List<Menu> menus;
    /**
     * Set by loadPage before it queues a fetch, and cleared when ChatListDM.nextPage returns true
     * or by loadFirstPage, loadPrePage or the far-from-end check; while it is true, loadPage
     * returns early.
     */
    public boolean loading;

    public ChatListView view;

    /**
     * Starts as MAIN, and loadCurrentUser refreshes the user from the server only in MAIN mode.
     */
    public ChatListMode mode = ChatListMode.MAIN;


    public AppApi purviewApi;
    public ChatApi chatApi;
    public GroupChatApi groupApi;

    public ChatListPresenter(ChatListView view) {
        this.view = view;
        // The menu list starts empty, so checkMenuEmpty shows the empty view until menus are
        // added.
        this.menus = new ArrayList<Menu>();
        chatApi = ApiProvider.getGiftApi();
        purviewApi = ApiProvider.getRoomApi();
        abilityApi = ApiProvider.getMainApi();
        groupApi = ApiProvider.getChatApi();
        // Paired with the unregister in onDestroy, which drops both.
        AppStateManager.getInstance().register(ChatListPresenter.class, "family", false, this);
        AppStateManager.getInstance().register(ChatListPresenter.class, "interaction", false, this);
    }


    @Override
    public BaseView getErrorView() {
        return view;
    }


    public void onViewResume() {
    }

    public void onViewPause() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppStateManager.getInstance().unregister(ChatListPresenter.class);
    }


    /**
     * Size of the static ChatListDM store, which grows as pages load and shrinks when loadPrePage
     * trims it; all paging offsets are computed from it.
     */
    public int getCount() {
        return ChatListDM.size();
    }

    public ChatListDM getItem(int index) {
        return ChatListDM.get(index);
    }

    //从服务器拉去群聊
    public void fetchGroupChat(String id, String propose) {
        groupApi.fetchGroupChat(id, propose, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat object) {
                // A false result from handleProtocolResult ends the callback; a successful result
                // opens the chat through the cache store, and otherwise the error reason is shown
                // as a toast.
                if (!handleProtocolResult(object, true)) return;
                if (object.isSuccess()) {
                    getCacheStore().openGroupChat(object);
                } else
                    view.showToast(object.getError_reason());
            }
        });
    }

    public String getLastContent(int type) {
        // The key joins the prefix, the type and the current user's id, so each user keeps
        // separate values; for example, type 2 for user 88 reads "lastContent288".
        return SPManager.getInstance().getString("lastContent"
                + type + getUser2().getId());
    }

    public void setMode(ChatListMode mode) {
        this.mode = mode;
    }

    public void loadNextPage() {
        // Passes the current count as the offset, so loadPage sees a gap of zero and fetches
        // unless a load is already pending.
        loadPage(getCount());
    }

    public void loadPrePage(int pos) {
        // Clears loading so that scrolling down can request pages again after the tail is dropped.
        loading = false;
        // Debug builds use smaller thresholds. With 200 and 150, a list of 260 items at pos 50 has
        // a gap of 210, which is at least 200, so removeAfter is called with 110.
        int limit = MLog.debug ? 20 : 200;
        int move = MLog.debug ? 15 : 150;
        if (getCount() - pos < limit)
            return;
        MLog.i(tag, "prePage,count:" + getCount() + ",pos" + pos);
        ChatListDM.removeAfter(getCount() - move);
        finishDataLoad();
    }

    public void checkMenuEmpty() {
        if (menus == null || menus.isEmpty())
            view.showEmpty();
    }

    /**
     * 处理状态
     */
    @Override
    public void onStatus(int status) {
        MLog.e("message_status", status + "");
        // Status 0 shows the error view, 3 and 6 hide the empty view, and 4 and 5 show the network
        // tip string; any other value is only logged.
        switch (status) {
            case 0:
                view.showError();
                break;
            case 3:
            case 6:
                view.hideEmpty();
                break;
            case 4:
            case 5:
                view.showUnreadCount(R.string.ws_connect_tip_net_bad);
                break;
        }
    }

    public void loadCurrentUser() {
        // Only a female user in MAIN mode is refreshed from the server through userCallback;
        // otherwise the user from getUser2 is shown at once.
        if (getUser2().isWomen() && isMainMode())
            abilityApi.fetchCurrentUser(userCallback);
        else
            view.showUserCard(getUser2());

    }

    public boolean isMainMode() {
        return mode == ChatListMode.MAIN;
    }

    public boolean isDialogMode() {
        return mode == ChatListMode.DIALOG;
    }

    public final void updateInteraction(InterAction action) {
        // The loop has no break, so the last menu flagged as visitor is the one updated. A new
        // entry goes in at index 1, just after the first menu, or at 0 when the list is empty. An
        // existing entry keeps its type and click URL, and only its count, titles and icon change.
        Menu target = null;
        for (Menu menu : menus) {
            if (menu.isVisitor()) {
                target = menu;
            }
        }
        if (target == null) {
            target = new Menu();
            target.setTip_num(action.getNum());
            target.setTitle(action.getTitle());
            target.setSub_title(action.getSub_title());
            target.setType(action.getAction());
            target.setClick_url(action.getClick_url());
            target.setIcon(action.getAvatar_url());
            if (menus.size() > 0)
                menus.add(1, target);
            else
                menus.add(0, target);
        } else {
            target.setTip_num(action.getNum());
            target.setTitle(action.getTitle());
            target.setSub_title(action.getSub_title());
            target.setIcon(action.getAvatar_url());
        }
        view.hideLoading();
    }


    public List<Menu> getMenus() {
        return menus;
    }

    public boolean isTopBannerEnabled() {
        // Returns true at the first non-null family menu; an empty list gives false.
        for (Menu menu : menus) {
            if (menu != null && menu.isFamily()) {
                return true;
            }
        }
        return false;
    }

    public void onScrolledUp(int position) {
        loadPrePage(position);
    }

    public void onScrolledDown(int position) {
        // Only reaching the last loaded row or beyond triggers the next page; with 40 items,
        // position 39 loads more.
        if (position >= getCount() - 1) {
            loadNextPage();
        }
    }

    public RouterBaseActivity getUserApi() {
        return getRouter();
    }

    public void openChat(ChatListDM object) {
        view.onItemDelete(object);
    }

    public void checkSecretlySee(final ChatListDM chat) {
        abilityApi.fetchAbilities(chat.getUserId(), "secretly_see", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP object) {
                if (!handleProtocolResult(object, false)) return;
                if (object.isSuccess()) {
                    // A null secretly_see ability opens the chat detail directly; otherwise the
                    // cache store shows that ability instead.
                    if (object.getSecretly_see() == null) {
                        view.showChatDetail(chat);
                    } else
                        getCacheStore().showSecretlySee(object.getSecretly_see());
                } else
                    view.showToast(object.getError_reason());
            }
        });
    }

    public void fetchPurviewNotify(int szType, int id) {
        purviewApi.loadPurviewNotify(szType, id,
                new RequestDataCallback<PurviewNotify>() {
                    @Override
                    public void dataCallback(PurviewNotify object) {
                        if (!handleProtocolResult(object, false)) return;
                        if (object.isSuccess()) {
                            // The last successful result is kept in purviewNotify as well as
                            // passed to the view.
                            purviewNotify = object;
                            view.showPurviewNotify(object);
                        } else
                            view.showToast(object.getError_reason());
                    }
                });
    }

    private RequestDataCallback<OnlineMatching> onlineMatchingCallback
            = new RequestDataCallback<OnlineMatching>(this) {
        @Override
        public void dataCallback(OnlineMatching object) {
            if (!handleProtocolResult(object, true)) return;
            if (object.isSuccess())
                view.showMatching(object);
            else
                view.showToast(object.getError_reason());
        }
    };

    public final void finishDataLoad() {
        // View calls are made on the main thread; from any other thread the method reposts itself
        // to the main executor, where the repeated call takes this branch.
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.setRefreshing(false);
        } else
            ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    finishDataLoad();
                }
            });
    }

    //请求成功当前用户信息
    public RequestDataCallback<User> userCallback = new RequestDataCallback<User>(false, true, this) {
        @Override
        public void dataCallback(User object) {
            super.dataCallback(object);
            if (!handleProtocolResult(object, true)) return;
            view.showUserCard(object);
        }
    };

    public void loadPage(int addTo) {
        // Skips fetching when more than 20 items lie past addTo and clears loading; with 50 items
        // and addTo 25 the gap is 25, so nothing loads.
        if (getCount() - addTo > 20) {
            loading = false;
            return;
        }
        if (loading)
            return;
        loading = true;
        MLog.i(tag, "count:" + getCount() + ",nextPage:" + addTo);
        ExecutorFacade.getInstance().getLightPool().execute(new Runnable() {
            @Override
            public void run() {
                // loading is cleared only when nextPage returns true; on false it stays set, so
                // later loadPage calls return early until loadFirstPage or loadPrePage clears it.
                if (ChatListDM.nextPage())
                    loading = false;
                finishDataLoad();
            }
        });
    }

    public void loadFirstPage() {
        // Resets loading so that a flag left set by an earlier nextPage result does not block
        // paging after the first page is reloaded.
        loading = false;
        MLog.i(tag, "firstPage forBackgroundTasks before");
        ExecutorFacade.getInstance().getLightPool().execute(new Runnable() {
            @Override
            public void run() {
                MLog.i(tag, "firstPage forBackgroundTasks");
                ChatListDM.firstPage();
                finishDataLoad();
            }
        });
    }

    public void deleteChat(ChatListDM chatListDM) {
        if (chatListDM == null)
            return;
        // The local row is deleted first. The remote deletion is keyed by family id for family or
        // family-tourist chats and by user id otherwise, and then the integer 30 is posted on the
        // default EventBus.
        chatListDM.delete();
        if (chatListDM.isFamily() || chatListDM.isFamilyTourist()) {
            deleteRemoteChat(String.valueOf(chatListDM.getExtInfo().getFamily_id()), "family");
        } else {
            deleteRemoteChat(String.valueOf(chatListDM.getUserId()), "user");
        }
        EventBus.getDefault().post(30);
    }

    public final void deleteRemoteChat(String groupId, String type) {
        // The response body is ignored, so a failed remote call leaves the local deletion in
        // place.
        chatApi.recallMessage(groupId, type, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(BaseProtocol object) {
            }
        });
    }

    public void refreshItem(int index) {
        view.scrollToPosition(index);
    }

    public enum ChatListMode {
        DIALOG,
        MAIN,
    }

    public void handleMenuAction(String type, ChatListDM item) {
        if (item == null)
            return;
        // set_top does nothing for an item whose status is 1, and check runs the secretly_see
        // lookup before the detail opens.
        if (TextUtils.equals(type, "cancel_top")) {
            item.setToTop(false);
            view.showToast("取消置顶成功");
        } else if (TextUtils.equals(type, "set_top")) {
            if (item.getStatus() == 1)
                return;
            item.setToTop(true);
            view.showToast("置顶成功");
        } else if (TextUtils.equals(type, "check")) {
            checkSecretlySee(item);
        } else if (TextUtils.equals(type, "delete_chat")) {
            view.onItemClick(item);
        }
    }

    @Override
    public void onEvent(String sub, List list) {
        if (TextUtils.equals(sub, "interaction")) {
            // Only the first list element is read and cast; visitor interactions update the menu
            // list, and other interactions go to the view.
            InterAction interAction = (InterAction) list.get(0);
            if (interAction.isVisitor())
                updateInteraction(interAction);
            else
                view.showInteraction(interAction);
        } else if (TextUtils.equals(sub, "family")) {
            MemberGroup group = (MemberGroup) list.get(0);
            if (group.isKick())
                view.showEmpty();
            else if (group.isDisband())
                view.showEmpty();
            else if (group.isJoin())
                view.showEmpty();
        }
    }


}
