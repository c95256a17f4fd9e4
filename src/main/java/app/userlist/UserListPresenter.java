/*
 * Keeps a paged list of users for a UserListView, loading followers when keyword is empty and
 * search results otherwise. userListData holds the last page response and is passed back to the
 * API on the next load. refresh sets its users to null, which the callback and applyUserList treat
 * as a first page and use to clear users before appending. ringUser acts on an entry of the same
 * list by position.
 */
package app.userlist;

import android.os.Handler;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.MainApi;
import app.api.UserApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class UserListPresenter extends BaseProtocolPresenter {
    public UserListView view;
    public List<User> users;
    public UserListP userListData;
    public UserApi userModel;
    public MainApi ringModel;


    public String keyword;

    public UserListPresenter(UserListView view) {
        this.view = view;
        users = new ArrayList<>();
        userListData = new UserListP();
        userModel = ApiProvider.getContactApi();
        ringModel = ApiProvider.getMainApi();
    }

    /**
     * Stops the loading state first, so even a response rejected by handleProtocolResult or
     * carrying an error ends it.
     */
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP object) {
            view.requestDataFinish();
            if (!handleProtocolResult(object, true)) {
                return;
            }
            if (object.getError() == 0) {
                // 第一页，清空数据
                if (userListData.getUsers() == null) {
                    users.clear();
                }
                // 已有数据且返回的页码与当前相同，不刷新
                if (userListData.getUsers() != null && userListData.getCurrent_page() == object.getCurrent_page()) {
                    return;
                }
                // The response becomes the paging state passed to the next loadFollowers or
                // searchUsers call.
                userListData = object;//刷新一下结果集

                if (object.getUsers() != null) {
                    users.addAll(object.getUsers());
                }

                view.showTabs(object.getTabs());
                view.setEmptyState(users.isEmpty());
            } else {
                view.showToast(object.getError_reason());
            }
        }
    };

    @Override
    public BaseView getView() {
        return this.view;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread.
     */
    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * Applies a response obtained elsewhere: it records the expiry, clears the list on a first
     * page and appends, without the callback's same-page check or tab update. A null response is
     * ignored.
     */
    public void applyUserList(UserListP user) {
        if (null == user) {
            return;
        }
        setExpireTime(user.getExpired_at());
        if (userListData.getUsers() == null) {
            users.clear();
        }
        userListData = user;
        if (user.getUsers() != null) {
            users.addAll(user.getUsers());
        }
        view.setEmptyState(users.isEmpty());
    }

    /**
     * On the last page no request is sent, only the delayed finish.
     */
    public void loadMore() {
        if (userListData.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            if (TextUtils.isEmpty(keyword)) {
                userModel.loadFollowers(userListData, userListCallback);
            } else {
                userModel.searchUsers(keyword, userListData, userListCallback);
            }
        }
    }


    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public User getUser4(int i) {
        if (users == null || i < 0 || i >= users.size()) {
            return null;
        }
        return users.get(i);
    }


    /**
     * Nulling the users marks the next response as the first page.
     */
    public void refresh() {
        userListData.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(keyword)) {
            userModel.loadFollowers(userListData, userListCallback);
        } else {
            userModel.searchUsers(keyword, userListData, userListCallback);
        }
    }

    public UserListP getUserListData() {
        return userListData;
    }

    /**
     * Users already ringed open a chat through the cache store. Others get a ring request of type
     * recommend, and on success the user is marked and the view updates that position.
     */
    public void ringUser(final int position) {
        final User user = getUser4(position);
        if (user == null) {
            return;
        }
        if (user.isIs_ringed()) {
            getCacheStore().openChat(user.getId());
        } else {
            ringModel.fetchRingByType("recommend", user.getId(), new RequestDataCallback<Ring>() {
                @Override
                public void dataCallback(Ring object) {
                    if (!handleProtocolResult(object, true)) {
                        return;
                    }
                    if (object.isSuccess()) {
                        user.setIs_ringed(true);
                        view.updateRingState(true, position);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            });
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<User> getUserItems() {
        return users;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
