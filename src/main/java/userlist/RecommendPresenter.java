/*
 * Keeps the last page answered in userListData and every user received so far in users. refresh
 * drops the held page and reloads, and loadMore asks for more unless the held page is the last.
 * One shared callback checks each answer and appends it through applyUserList, and the view's
 * empty state follows the list.
 */
package userlist;

import android.text.TextUtils;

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
 * Users of the video-dating hub read page by page from the tab's url (video users by default).
 */
public class RecommendPresenter extends BaseProtocolPresenter {

    public BaseRecyclerAdapter view;
    public UserApi userApi;
    public String keyword;
    public UserListP userListData = new UserListP();
    public List<User> users = new ArrayList<>();

    public RecommendPresenter(BaseRecyclerAdapter view) {
        this.view = view;
        userApi = ApiProvider.getContactApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP page) {
            // Runs first so the view's loading ends on every answer, even one dropped below.
            view.requestDataFinish();
            if (!handleProtocolResult(page, true)) {
                return;
            }
            if (page.getError() != 0) {
                view.showToast(page.getError_reason());
                return;
            }
            // Drops a repeated page: with a list held on page 2, another page-2 answer is ignored,
            // while page 3 is appended.
            if (userListData.getUsers() != null && userListData.getCurrent_page() == page.getCurrent_page()) {
                return;
            }
            applyUserList(page);
        }
    };

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void applyUserList(UserListP page) {
        // When the held page has no list, as with the initial page or the one refresh sets,
        // earlier users are cleared before the new page is added.
        if (userListData.getUsers() == null) {
            users.clear();
        }
        setExpireTime(page.getExpired_at());
        userListData = page;
        if (page.getUsers() != null) {
            users.addAll(page.getUsers());
        }
        view.setEmptyState(users.isEmpty());
    }

    public void refresh() {
        userListData = new UserListP();
        load();
    }

    public void loadMore() {
        // At the last page no request is sent; the view's loading is simply ended.
        if (userListData.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load();
    }

    private void load() {
        // An empty or null keyword loads visitors; any other keyword runs a search.
        if (TextUtils.isEmpty(keyword)) {
            userApi.loadVisitors(userListData, callback);
        } else {
            userApi.searchUsers(keyword, userListData, callback);
        }
    }

    public UserListP getUserListData() {
        return userListData;
    }

    public List<User> getUserItems() {
        return users;
    }

    public User getUser(int position) {
        // An out-of-range position gives null rather than an exception.
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }
}
