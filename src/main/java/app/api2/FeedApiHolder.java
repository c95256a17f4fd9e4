package app.api2;

import app.api.FriendListApi;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

/**
 * Friend list requests. Each call builds its url with RuntimeData.getURL and sends it through
 * HTTPCaller; results reach the caller only through the callback.
 */
public class FeedApiHolder implements FriendListApi {

    private static FeedApiHolder instance;

    public static synchronized FeedApiHolder getInstance() {
        if (instance == null) {
            instance = new FeedApiHolder();
        }
        return instance;
    }

    @Override
    public void loadFriendUsers(RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/index");
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }
}
