/*
 * Declares user and dynamic-feed list calls. Most list calls take a UserListP or DynamicListP
 * object along with a callback typed with the same class. A few take only a callback, and
 * getUserDetail instead delivers one User for a display id.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

public interface UserApi {
    void loadUsers(RequestDataCallback<UserListP> callback);

    /**
     * Takes both an int index and a UserListP, unlike the other list calls, which take only the
     * protocol object.
     */
    void loadUsersPage(int index, String userId, UserListP protocol, RequestDataCallback<UserListP> callback);

    void loadDynamicList(String from, DynamicListP protocol, RequestDataCallback<DynamicListP> callback);

    void fetchDynamicList(String from, DynamicListP protocol, RequestDataCallback<DynamicListP> callback);

    void fetchUserList(RequestDataCallback<UserListP> callback);

    void loadFollowers(UserListP protocol, RequestDataCallback<UserListP> callback);

    void loadVisitors(UserListP protocol, RequestDataCallback<UserListP> callback);

    void searchUsers(String word, UserListP protocol, RequestDataCallback<UserListP> callback);

    void loadNearbyUsers(RequestDataCallback<UserListP> callback);

    void loadLikes(UserListP protocol, RequestDataCallback<UserListP> callback);

    void loadMatches(UserListP protocol, RequestDataCallback<UserListP> callback);

    void loadDynamics(RequestDataCallback<DynamicListP> callback);

    void getUserDetail(String displayId, RequestDataCallback<User> callback);
}
