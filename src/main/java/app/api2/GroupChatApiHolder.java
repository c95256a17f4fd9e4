/*
 * Sends group chat requests for entering groups, permissions, mutes, member lists, rankings and
 * messages. Each method resolves its path with RuntimeData.getURL and collects NameValuePair
 * parameters. It then either posts them as a body or folds them into the url with ApiParams.query
 * and issues a GET. HTTPCaller parses the reply into the given protocol class and hands it to the
 * callback. No state is shared between methods beyond the singleton, so calls need no particular
 * order.
 */
package app.api2;

import app.api.GroupChatApi;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chat requests: groups, their members, rankings and messages. Each call builds its url with
 * RuntimeData.getURL and sends it through HTTPCaller; results reach the caller only through the
 * callback.
 */
public class GroupChatApiHolder implements GroupChatApi {

    /**
     * The one shared instance, created lazily by getInstance; the methods keep no per-call state,
     * so a single object serves every caller.
     */
    private static GroupChatApiHolder instance;

    /**
     * Synchronized so that two threads making the first call at once cannot both see null and
     * build separate instances.
     */
    public static synchronized GroupChatApiHolder getInstance() {
        if (instance == null) {
            instance = new GroupChatApiHolder();
        }
        return instance;
    }

    @Override
    public void deleteChat(String id) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/recall");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        // The callback argument is null, so nothing in this method hands the server's reply back
        // to the caller.
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, null);
    }

    @Override
    public void fetchBaseResult(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/groups/permit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        pairs.add(new NameValuePair("user_id", value));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    @Override
    public void fetchChat(String id, String value, RequestDataCallback<Chat> chat) {
        // This posts to the same recall path as deleteChat, but it adds group_id and routes a
        // parsed Chat to the callback.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/recall");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        pairs.add(new NameValuePair("id", value));
        HTTPCaller.Instance().post(Chat.class, url, pairs, chat);
    }

    @Override
    public void fetchForbidden(String id, String value, RequestDataCallback<Forbidden> forbidden) {
        // This is the same path that fetchForbiddenStatus reads. Here the pairs go as a POST body,
        // while the status call sends them as a GET query string.
        String url = RuntimeData.getInstance().getURL("/api/groups/forbidden");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        pairs.add(new NameValuePair("user_id", value));
        HTTPCaller.Instance().post(Forbidden.class, url, pairs, forbidden);
    }

    @Override
    public void fetchForbiddenStatus(String id, String value, RequestDataCallback<Forbidden> forbidden) {
        String url = RuntimeData.getInstance().getURL("/api/groups/forbidden");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        pairs.add(new NameValuePair("user_id", value));
        // HTTPCaller.get takes no parameter list, so the pairs must be folded into the url before
        // the call.
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Forbidden.class, url, forbidden);
    }

    @Override
    public void fetchGroupChat(String id, String value, RequestDataCallback<GroupChat> groupChat) {
        String url = RuntimeData.getInstance().getURL("/api/groups/enter");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        // value travels as the password field inside the POST body, not in the url.
        pairs.add(new NameValuePair("password", value));
        HTTPCaller.Instance().post(GroupChat.class, url, pairs, groupChat);
    }

    @Override
    public void fetchGroupChatMessages(String id, String value, RequestDataCallback<GroupChatMessageListP> groupChatMessageListP) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        // Messages are paged by the last_id taken from value, where the group lists below use a
        // page number from ApiParams.page.
        pairs.add(new NameValuePair("last_id", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GroupChatMessageListP.class, url, groupChatMessageListP);
    }

    @Override
    public void fetchGroupChats(GroupChatListP groupChatList, String id, RequestDataCallback<GroupChatListP> groupChatListP) {
        String url = RuntimeData.getInstance().getURL("/api/groups");
        List<NameValuePair> pairs = new ArrayList<>();
        // The page number is computed by ApiParams.page from the list the caller already holds,
        // and the id argument is sent as the type filter.
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(groupChatList))));
        pairs.add(new NameValuePair("type", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GroupChatListP.class, url, groupChatListP);
    }

    @Override
    public void fetchLoveList(int type, LoveListP loveList, RequestDataCallback<LoveListP> loveListP) {
        String url = RuntimeData.getInstance().getURL("/api/groups/love_ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        // The int parameter named type is sent as group_id, so a call with type 12 requests
        // group_id=12 together with the page for loveList.
        pairs.add(new NameValuePair("group_id", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(loveList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LoveListP.class, url, loveListP);
    }

    @Override
    public void fetchUser(String id, String value, RequestDataCallback<User> user) {
        String url = RuntimeData.getInstance().getURL("/api/groups/user_profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        pairs.add(new NameValuePair("user_id", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(User.class, url, user);
    }

    @Override
    public void fetchUserList(int type, String id, UserListP userList, RequestDataCallback<UserListP> userListP) {
        String url = RuntimeData.getInstance().getURL("/api/groups/ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        // The mapping is crossed: the int type becomes group_id and the String id becomes type.
        // For example, fetchUserList(5, "week", list, cb) queries group_id=5, type=week and the
        // page from list.
        pairs.add(new NameValuePair("group_id", String.valueOf(type)));
        pairs.add(new NameValuePair("type", id));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    @Override
    public void sendChat(Chat message, RequestDataCallback<Chat> chat) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/create");
        List<NameValuePair> pairs = new ArrayList<>();
        // This call has no fixed keys; every form field comes from ApiParams.bean(message), so
        // changing Chat's fields changes what is posted.
        pairs.addAll(ApiParams.bean(message));
        HTTPCaller.Instance().post(Chat.class, url, pairs, chat);
    }

    @Override
    public void updateUserList(String id, String value, UserListP userList, RequestDataCallback<UserListP> userListP) {
        String url = RuntimeData.getInstance().getURL("/api/groups/users");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("group_id", id));
        // value is sent as keyword, so the member list is filtered by it and paged from userList
        // through ApiParams.page.
        pairs.add(new NameValuePair("keyword", value));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }
}
