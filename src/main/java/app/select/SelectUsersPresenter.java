/*
 * Drives a user-picking screen. It pages a user list from apiUrl into users, tracks chosen users
 * by id, and sends the chosen ids to one of three remote calls picked by the share type. refresh
 * resets paging and reloads, while loadMore continues from the last response; both feed
 * userListCallback, which appends results and tells the view whether the list is empty. setApiUrl
 * must come before refresh or loadMore, and setShareParam before submit, or those calls stop
 * early.
 */
package app.select;

import app.api.AppApi;
import app.api.ApiProvider;
import app.api.UserApi;
import base.BaseView;
import app.ui.BaseProtocolPresenter;

import android.os.Handler;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectUsersPresenter extends BaseProtocolPresenter {
    public SelectUsersView view;
    public List<User> users;
    /**
     * Chosen users keyed by id, so selecting the same user twice keeps one entry; updateSelection
     * and clearSelection keep each user's isSelect in step with it.
     */
    public HashMap<Integer, User> selectedUsers;
    public ShareParam shareParam;
    /**
     * Last page response, also passed back to searchUsers. A null users field here marks the next
     * result as a fresh load that replaces the list instead of extending it.
     */
    public UserListP userListResponse;
    public String apiUrl;
    public UserApi model;

    public SelectUsersPresenter(SelectUsersView view) {
        this.view = view;
        users = new ArrayList<>();
        selectedUsers = new HashMap<>();
        userListResponse = new UserListP();
        model = ApiProvider.getContactApi();
        protocolService = ApiProvider.getRoomApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public User getUser(int position) {
        // Returns null for any position outside the list, so adapter calls with a stale or -1
        // position do nothing.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    /**
     * 更新已选用户列表
     */
    public void updateSelection(User user) {
        if (selectedUsers == null || user == null) {
            return;
        }
        if (user.isSelect()) {
            selectedUsers.put(user.getId(), user);
        } else {
            selectedUsers.remove(user.getId());
        }
        view.updateSelectCount();
    }

    /**
     * 清空所有已选用户
     */
    public void clearSelection(boolean isNotify) {
        // Each loaded user is unselected too, so rebound rows show no check mark; the view hears
        // of it only when isNotify is true.
        for (User user : users) {
            user.setSelect(false);
        }
        if (selectedUsers != null) {
            selectedUsers.clear();
        }
        if (isNotify) {
            view.updateSelectCount();
        }
    }

    public AppApi protocolService;

    /**
     * 提交已选用户列表
     */
    public void submit() {
        if (shareParam == null) {
            return;
        }
        // Only the types live, family and feed send anything; any other type, or a null type, is
        // ignored.
        if ("live".equals(shareParam.getType())) {
            shareToLive();
        } else if ("family".equals(shareParam.getType())) {
            shareToFamily();
        } else if ("feed".equals(shareParam.getType())) {
            shareToFeed();
        }
    }

    public void refresh() {
        if (TextUtils.isEmpty(apiUrl)) {
            MLog.e("SelectUsersPresenter", " apiUrl 为空");
            return;
        }
        // Nulling the stored users makes the next callback clear the old list before adding the
        // new page.
        userListResponse.setUsers(null);
        view.showProgress();
        model.searchUsers(apiUrl, userListResponse, userListCallback);
    }

    public void loadMore() {
        // On the last page no request is made, and the view's finish is posted after 200 ms
        // instead.
        if (userListResponse.isLastPaged()) {
            finishDelayed();
        } else {
            if (TextUtils.isEmpty(apiUrl)) {
                MLog.e("SelectUsersPresenter", " apiUrl 为空");
                return;
            }
            model.searchUsers(apiUrl, userListResponse, userListCallback);
        }
    }

    public void finishDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }

    public List<User> getUserList() {
        return users;
    }

    public int getSelectedCount() {
        return selectedUsers != null ? selectedUsers.keySet().size() : 0;
    }

    /**
     * Ends the view's loading state on every reply. When handleProtocolResult accepts it and error
     * is 0, the page is appended and emptiness reported; a nonzero error shows error_reason as a
     * toast.
     */
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP response) {
            view.requestDataFinish();
            if (handleProtocolResult(response, true)) {
                if (response.getError() == 0) {
                    if (userListResponse.getUsers() == null) {
                        users.clear();
                    }
                    // Keeping the whole response lets loadMore check isLastPaged and hand it back
                    // to searchUsers.
                    userListResponse = response;
                    if (response.getUsers() != null) {
                        users.addAll(response.getUsers());
                    }
                    view.showEmpty(users.isEmpty());
                } else {
                    view.showToast(response.getError_reason());
                }

            }
        }
    };

    public final String getSelectedIds() {
        // Each selected id is followed by a comma, in HashMap order: ids 3 and 7 give "3,7," or
        // "7,3,", and no selection gives an empty string.
        StringBuilder builder = new StringBuilder("");
        Iterator<Map.Entry<Integer, User>> iterator = selectedUsers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, User> entry = iterator.next();
            builder.append(entry.getKey());
            builder.append(",");
        }
        return builder.toString();
    }

    public void shareToFeed() {
        if (shareParam == null) {
            return;
        }
        protocolService.cancelOrder(getSelectedIds(), shareParam.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                // Each share callback toasts the server's error_reason whether or not the call
                // succeeded, and closes the selection only on success.
                if (!handleProtocolResult(response, true)) {
                    return;
                }
                view.showToast(response.getError_reason());
                if (response.isSuccess()) {
                    view.onSelectDone();
                }
            }
        });
    }

    public void shareToFamily() {
        protocolService.deleteItem(getSelectedIds(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (!handleProtocolResult(response, true)) {
                    return;
                }
                view.showToast(response.getError_reason());
                if (response.isSuccess()) {
                    view.onSelectDone();
                }
            }
        });

    }

    public void shareToLive() {
        if (shareParam == null || shareParam.getRoom_user_id() < 1) {
            return;
        }
        String userId = "";
        // When getUser2's id equals the room user id, an empty string goes in its place; otherwise
        // the id is sent as text, so 42 becomes "42".
        if (getUser2().getId() == shareParam.getRoom_user_id()) {
            userId = "";
        } else {
            userId = shareParam.getRoom_user_id() + "";
        }
        protocolService.bindPhone(getSelectedIds(), userId, "", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (!handleProtocolResult(response, true)) {
                    return;
                }
                view.showToast(response.getError_reason());
                if (response.isSuccess()) {
                    view.onSelectDone();
                }
            }
        });
    }


    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
