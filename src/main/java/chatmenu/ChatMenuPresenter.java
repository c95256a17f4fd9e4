/*
 * Keeps the chat peer's user and the menu rows for the chat menu, and changes the peer's settings
 * from them. loadNobleMenus asks the server for the feed-forbidden status and then builds the rows
 * with loadMenus. Each action sends its request or updates the local chat record, and on success
 * updateMenuStatus changes the one affected row and tells the view. setUser must come first: every
 * action that needs the user returns early while it is null.
 */
package chatmenu;

import android.text.TextUtils;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ChatProfileMenu;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuPresenter extends BaseProtocolPresenter {

    /**
     * This is the row status for a switch that is on; ChatMenuAdapter selects the switch when a
     * row has it.
     */
    public final int checkedStatus = 1;
    public final int uncheckedStatus = 0;

    public ChatMenuView view;
    public User user;
    /**
     * updateMenuStatus looks rows up by key because the feed row may be missing, and that moves
     * every later position.
     */
    public List<ChatProfileMenu> menus = new ArrayList<>();

    public ChatMenuPresenter(ChatMenuView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getCurrentUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public List<ChatProfileMenu> getMenus() {
        return menus;
    }

    public ChatProfileMenu getMenu(int position) {
        if (position < 0 || position >= menus.size()) {
            // Out-of-range positions give null instead of throwing.
            return null;
        }
        return menus.get(position);
    }

    /**
     * feedStatus -1 leaves the feed row out; 0 or 1 adds it with that status.
     */
    public void loadMenus(int feedStatus) {
        // Rows are rebuilt in a fixed order: info, remark, top, feed (only when given), black,
        // report. That makes five or six rows.
        menus.clear();
        menus.add(new ChatProfileMenu(BaseConst.FromType.LOOK_PERSON_INFO, 0));
        menus.add(new ChatProfileMenu(BaseConst.FromType.ADD_REMARK, 0));
        menus.add(new ChatProfileMenu(BaseConst.FromType.CHANGE_TOP_STATE, isTop() ? checkedStatus : uncheckedStatus));
        if (feedStatus != -1) {
            menus.add(new ChatProfileMenu(BaseConst.FromType.FEED_FORBIDDEN, feedStatus));
        }
        menus.add(new ChatProfileMenu(BaseConst.FromType.CHANGE_BLACK,
                user != null && user.isBlacking() ? checkedStatus : uncheckedStatus));
        menus.add(new ChatProfileMenu(BaseConst.FromType.REPORT, 0));
        // After a full rebuild the view gets -1 rather than a row index.
        view.onItemChanged(-1);
    }

    public void loadNobleMenus() {
        if (user == null) {
            return;
        }
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_FEEDS_USER_FORBIDDEN_STATUS) + "?user_id=" + user.getId();
        HTTPCaller.Instance().get(GeneralResultP.class, url, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                // A failed or rejected request still builds the menu, just without the feed row.
                if (handleProtocolResult(result, false) && result.isErrorNone()) {
                    loadMenus(result.getFeed_status());
                } else {
                    loadMenus(-1);
                }
            }
        });
    }

    public boolean isTop() {
        if (user == null) {
            return false;
        }
        ChatListDM chat = ChatListDM.findByUserId(user.getId());
        // The top state lives in the local chat list record, where status 1 means on top.
        return chat != null && chat.getStatus() == 1;
    }

    public void toggleTop() {
        if (user == null) {
            return;
        }
        ChatListDM chat = ChatListDM.findByUserId(user.getId());
        if (chat == null) {
            return;
        }
        // The row is set from the status read back after setToTop, so it shows whatever the record
        // ends with. For a status of 1, setToTop(false) is called.
        chat.setToTop(chat.getStatus() != 1);
        updateMenuStatus(BaseConst.FromType.CHANGE_TOP_STATE, chat.getStatus() == 1 ? checkedStatus : uncheckedStatus);
    }

    public void updateFeedForbidden(final int status, final int position) {
        if (user == null) {
            return;
        }
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(user.getId())));
        pairs.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL(BaseConst.API.API_FEEDS_FORBIDDEN), pairs,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (!handleProtocolResult(result, true)) {
                            return;
                        }
                        if (result.isSuccess()) {
                            // The row at the caller's position is the one updated, so position
                            // must be the feed row's current index.
                            ChatProfileMenu menu = getMenu(position);
                            if (menu != null) {
                                menu.setStatus(status);
                            }
                            view.onItemChanged(position);
                        }
                        // The server's reason text is shown whenever it is non-empty, on success
                        // or failure.
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    public void toggleBlack() {
        if (user == null) {
            return;
        }
        ApiProvider.getMainApi().fetchBaseByKey(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (handleProtocolResult(result, true) && result.isSuccess()) {
                    // The local flag flips only after the server accepts, and the black row
                    // follows it.
                    user.setBlacking(!user.isBlacking());
                    updateMenuStatus(BaseConst.FromType.CHANGE_BLACK, user.isBlacking() ? checkedStatus : uncheckedStatus);
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (handleProtocolResult(result, true) && result.isSuccess()) {
                    user.setFollowing(!user.isFollowing());
                    view.updateFollow(user);
                }
            }
        };
        // Which request is sent depends on the current follow state; the shared callback flips
        // that state on success.
        if (user.isFollowing()) {
            ApiProvider.getMainApi().unfollowById(user.getId(), callback);
        } else {
            ApiProvider.getMainApi().fetchBaseByCode(user.getId(), callback);
        }
    }

    public void saveRemark(final String remark) {
        if (user == null) {
            return;
        }
        ApiProvider.getMainApi().fetchUserByPair(String.valueOf(user.getId()), remark, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (!handleProtocolResult(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    user.setRemark(remark);
                    ChatListDM.showName(user);
                    // Status 0 leaves the remark row's status as it was. The call is there for its
                    // notification, which redraws the row with the new remark.
                    updateMenuStatus(BaseConst.FromType.ADD_REMARK, 0);
                }
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * A true result means the settings screen changed the peer's state, so the menus are built
     * again from it.
     */
    public void handleSettingResult(boolean changed) {
        if (changed) {
            // feedStatus() is evaluated before loadMenus clears the rows, so the current feed
            // status survives the rebuild. With no feed row it is -1 and the row stays out.
            loadMenus(feedStatus());
        }
    }

    public int feedStatus() {
        for (ChatProfileMenu menu : menus) {
            if (BaseConst.FromType.FEED_FORBIDDEN.equals(menu.getKey())) {
                return menu.getStatus();
            }
        }
        return -1;
    }

    public void updateMenuStatus(String key, int status) {
        for (int i = 0; i < menus.size(); i++) {
            // Only the first row with the key changes. An unknown key changes nothing, and the key
            // must not be null.
            if (key.equals(menus.get(i).getKey())) {
                menus.get(i).setStatus(status);
                view.onItemChanged(i);
                return;
            }
        }
    }
}
