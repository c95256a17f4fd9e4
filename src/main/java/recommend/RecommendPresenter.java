/*
 * Reads one user list from a server path a page at a time. getFirstPage resets the paging state
 * and asks for page one, and getNextPage asks for the following page unless the last one was
 * reached. The shared callback appends each page to users and hands the whole list to the view.
 * The adapter reads the list through getList and getUser, and taps come back through openUser.
 */
package recommend;

import app.api.ApiProvider;
import app.api.UserApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One user list read page by page from a server path (the tab's url, recommended users by
 * default).
 */
public class RecommendPresenter extends BaseProtocolPresenter {

    public DataView view;
    public UserApi userApi;
    public String url = "/api/user_search/recommend";
    public UserListP listProtocol = new UserListP();
    public List<User> users = new ArrayList<>();

    public RecommendPresenter(DataView view) {
        this.view = view;
        userApi = ApiProvider.getContactApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP page) {
            view.requestDataFinish();
            if (!handleProtocolResult(page, true)) {
                return;
            }
            if (page.getError() != 0) {
                view.showToast(page.getError_reason());
                return;
            }
            // A fresh paging object has no users, which marks a first-page answer and clears the
            // list.
            if (listProtocol.getUsers() == null) {
                users.clear();
            } else if (listProtocol.getCurrent_page() == page.getCurrent_page()) {
                view.onDataReceived(users);
                return;
            }
            setExpireTime(page.getExpired_at());
            listProtocol = page;
            if (page.getUsers() != null) {
                users.addAll(page.getUsers());
            }
            view.onDataReceived(users);
        }
    };

    public void setUrl(String url) {
        this.url = url;
    }

    public void getFirstPage() {
        // A new object is used rather than clearing users, so the callback sees null users and
        // restarts the list.
        listProtocol = new UserListP();
        userApi.searchUsers(url, listProtocol, listCallback);
    }

    public void getNextPage() {
        if (listProtocol.isLastPaged()) {
            view.onDataReceived(users);
            return;
        }
        userApi.searchUsers(url, listProtocol, listCallback);
    }

    public UserListP getListProtocol() {
        return listProtocol;
    }

    public List<User> getList() {
        return users;
    }

    public User getUser(int position) {
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void openUser(int position) {
        User user = getUser(position);
        if (user != null) {
            getCacheStore().openUserDetail(user.getId());
        }
    }
}
