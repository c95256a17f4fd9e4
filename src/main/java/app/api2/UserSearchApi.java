/*
 * Loads user lists, feed lists and single users for the UserApi interface through GET requests on
 * the shared HTTPCaller. Results go to the caller's RequestDataCallback. Paged methods derive the
 * page from the list already loaded: page 1 when nothing is loaded, otherwise the current page
 * plus one, capped at the total page count. searchUsers serves several category endpoints and
 * joins the page with ? or &, depending on the resolved URL. Several interface methods simply
 * delegate to other methods in this class.
 */
package app.api2;

import app.api.UserApi;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * Desc: 搜索相关Api
 */

public class UserSearchApi implements UserApi {

    /**
     * Holds the object created by getInstance, reused for every later call.
     */
    public static UserSearchApi instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UserSearchApi getInstance() {
        if (instance == null) {
            instance = new UserSearchApi();
        }
        return instance;
    }

    /**
     * 视频分类用户列表
     */
    @Override
    public void loadVisitors(UserListP userListP, RequestDataCallback<UserListP> dataCallback) {
        // Delegates to searchUsers, so paging and query joining follow that method.
        searchUsers("/api/user_search/video_category", userListP, dataCallback);
    }

    /**
     * 加载更多动态
     */
    @Override
    public void loadDynamicList(String url, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        url = RuntimeData.getInstance().getURL(url); // 服务器地址）
        int page = 1;
        // list is dereferenced without a null check, so callers must pass a non-null DynamicListP;
        // no feeds or current page 0 means page 1.
        if (list.getFeeds() != null && list.getCurrent_page() != 0) {
            page = list.getCurrent_page() + 1;
            if (page >= list.getTotal_page()) {
                page = list.getTotal_page();
            }
        }
        // Always opens the query with ? when adding the page.
        url = url + "?page=" + page;
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    @Override
    public void fetchDynamicList(String url, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        // Sends exactly the request built by loadDynamicList.
        loadDynamicList(url, list, callback);
    }

    @Override
    public void fetchUserList(RequestDataCallback<UserListP> dataCallback) {
        // Sends exactly the request built by loadUsers.
        loadUsers(dataCallback);
    }

    /**
     * 附近用户列表
     */
    @Override
    public void loadLikes(UserListP userListP, RequestDataCallback<UserListP> dataCallback) {
        searchUsers("/api/user_search/near", userListP, dataCallback);
    }


    /**
     * 搜索
     */
    @Override
    public void loadUsers(RequestDataCallback<UserListP> userListPRequestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/user_search"); // 服务器地址）
        // Requests the search endpoint with no page or keyword parameter.
        HTTPCaller.Instance().get(UserListP.class, url, userListPRequestDataCallback);
    }

    /**
     * 搜索
     */
    @Override
    public void loadUsersPage(int isUpdate, String url, UserListP loadmore, RequestDataCallback<UserListP> userListPRequestDataCallback) {
        url = RuntimeData.getInstance().getURL(url); // 服务器地址）
        int page = 1;
        if (loadmore != null && loadmore.getUsers() != null && loadmore.getCurrent_page() != 0) {
            page = loadmore.getCurrent_page() + 1;
            if (page >= loadmore.getTotal_page()) {
                page = loadmore.getTotal_page();
            }
        }
        // Checks the resolved URL, so a path like "/api/x?tab=1" with next page 2 becomes
        // "...?tab=1&page=2".
        if (url.contains("?")) {
            url = url + "&page=" + page;
        } else {
            url = url + "?page=" + page;
        }
        // is_update can always be joined with & because the page parameter has already opened the
        // query string.
        url = url + "&is_update=" + isUpdate;
        HTTPCaller.Instance().get(UserListP.class, url, userListPRequestDataCallback);
    }

    /**
     * 搜索
     */
    @Override
    public void searchUsers(String url, UserListP loadmore, RequestDataCallback<UserListP> userListPRequestDataCallback) {
        url = RuntimeData.getInstance().getURL(url); // 服务器地址）
        int page = 1;
        if (loadmore != null && loadmore.getUsers() != null && loadmore.getCurrent_page() != 0) {
            page = loadmore.getCurrent_page() + 1;
            if (page >= loadmore.getTotal_page()) {
                page = loadmore.getTotal_page();
            }
        }

        // "/api/user_search/near" with nothing loaded becomes "...near?page=1"; a URL already
        // holding ? gets "&page=" instead.
        if (url.contains("?")) {
            url = url + "&page=" + page;
        } else {
            url = url + "?page=" + page;
        }
        HTTPCaller.Instance().get(UserListP.class, url, userListPRequestDataCallback);
    }

    /**
     * 推荐关注数据
     */
    @Override
    public void loadFollowers(UserListP userListP, RequestDataCallback<UserListP> dataCallback) {
        // Delegates to searchUsers with the recommend endpoint.
        searchUsers("/api/user_search/recommend", userListP, dataCallback);
    }

    /**
     * 按关键字站内搜索用户
     */
    @Override
    public void getUserDetail(String inviteId, RequestDataCallback<User> dataCallback) {
        String url = RuntimeData.getInstance().getURL("api/users/inside_search"); // 服务器地址）
        // The keyword is appended to the query as given, with no emptiness check.
        url+="?keyword=" + inviteId;
        HTTPCaller.Instance().get(User.class, url, dataCallback);
    }


    /**
     * 缘分
     */
    @Override
    public void loadMatches(UserListP p, RequestDataCallback<UserListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/user_search/meet_chance"); // 服务器地址）
        int page = 1;
        // p is dereferenced without a null check, so a non-null list is required; paging follows
        // the same capped next-page rule.
        if (p.getUsers() != null && p.getCurrent_page() != 0) {
            page = p.getCurrent_page() + 1;
            if (page >= p.getTotal_page()) {
                page = p.getTotal_page();
            }
        }
        url = url + "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, dataCallback);
    }

    /**
     * 视频分类用户
     */
    @Override
    public void loadNearbyUsers(RequestDataCallback<UserListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/user_search/video_category"); // 服务器地址）
        // Requests the video category endpoint without a page parameter, unlike loadVisitors,
        // which pages through searchUsers.
        HTTPCaller.Instance().get(UserListP.class, url, dataCallback);
    }

    /**
     * 动态列表
     */
    @Override
    public void loadDynamics(RequestDataCallback<DynamicListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds"); // 服务器地址）
        // Fetches the feed endpoint without a page parameter; later pages go through
        // loadDynamicList.
        HTTPCaller.Instance().get(DynamicListP.class, url, dataCallback);
    }

}
