/*
 * Keeps the accumulated user list for the grid and loads it page by page through the contact API's
 * province search. The userList field is both the paging state sent with each request and the last
 * response. refresh clears its users, so the next response replaces the list instead of extending
 * it. openVideoAt copies the list into the cache store before the recommendations are shown.
 */
package app.userlist2;

import android.os.Handler;

import app.api.ApiProvider;
import app.api.UserApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class UserListPresenter extends BaseProtocolPresenter {

    public List<User> users;
    public UserListView view;

    public UserListP userList;
    public RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(false, true, this) {

        @Override
        public void dataCallback(UserListP result) {
            // Loading ends before any check, so the indicator also stops on errors.
            view.requestDataFinish();
            if (!UserListPresenter.this.handleProtocolResult(result, true)) {
                return;
            }
            if (result.getError() != 0) {
                view.showToast(result.getError_reason());
                return;
            }
            // After refresh the held users are null, which marks the list to be replaced.
            if (userList.getUsers() == null) {
                users.clear();
            }
            // A response for the page already held, for example page 2 arriving twice, is dropped
            // so rows are not duplicated.
            if (userList.getUsers() != null && userList.getCurrent_page() == result.getCurrent_page()) return;

            userList = result;
            if (result.getUsers() != null) {
                users.addAll(result.getUsers());
            }
            view.showTabs(result.getTabs());
            view.setEmptyState(users.isEmpty());
        }
    };

    public UserApi api;

    public UserListPresenter(UserListView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        api = ApiProvider.getContactApi();
        ApiProvider.getMainApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void onQueryChanged(String query) {
    }

    /**
     * Stops the loading indicator after 200 ms when there is nothing more to load. The Handler
     * binds to the calling thread's looper, so this must run on a thread that has one, such as the
     * main thread.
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
     * Applies a response obtained elsewhere with the same replace-or-append rule as the callback,
     * but without its duplicate-page check; it also records the expiry time.
     */
    public void applyUserList(UserListP result) {
        if (result == null) return;
        setExpireTime(result.getExpired_at());
        if (userList.getUsers() == null) {
            users.clear();
        }
        userList = result;
        if (result.getUsers() != null) {
            users.addAll(result.getUsers());
        }
        view.setEmptyState(users.isEmpty());
    }

    public void loadNextPage() {
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            api.searchUsers("api/user_search/province", userList, callback);
        }


    }

    public User getUser(int position) {
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    public void refresh() {
        userList.setUsers(null);
        view.showProgress();
        api.searchUsers("api/user_search/province", userList, callback);
    }

    public UserListP getUserList() {
        return userList;
    }

    /**
     * Builds a separate UserListP with its own copy of the users, so the cache store does not hold
     * the adapter's live list; selectIndex carries the tapped position.
     */
    public void openVideoAt(int position) {
        User u = getUser(position);
        if (u == null) return;
        UserListP userList = new UserListP();
        userList.setCurrent_page(getUserList().getCurrent_page());
        userList.setTotal_page(getUserList().getTotal_page());
        List<User> users = new ArrayList<>();
        users.addAll(getUsers());
        userList.setUsers(users);
        userList.setApiUrl("/api/user_search/video_category/1");
        userList.setSelectIndex(position);
        getCacheStore().onUserListLoaded(UserListPresenter.class.getSimpleName(), userList);
        getCacheStore().getAppData().put("user_list_key", UserListPresenter.class.getSimpleName());
        getCacheStore().showRecommendations();

    }

    public List<User> getUsers() {
        return users;
    }

}
