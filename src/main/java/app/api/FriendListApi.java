/*
 * Declares one callback-based call that loads the friend users as a UserListP.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

public interface FriendListApi {
    void loadFriendUsers(RequestDataCallback<UserListP> callback);
}
