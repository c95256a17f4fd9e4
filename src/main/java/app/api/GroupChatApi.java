/*
 * Declares group-chat requests, reached through ApiProvider.getChatApi. Results arrive through the
 * trailing RequestDataCallback, typed to the returned bean, except for deleteChat.
 */
package app.api;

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

public interface GroupChatApi {
    /**
     * With no callback, the caller cannot learn whether the deletion succeeded or failed.
     */
    void deleteChat(String id);

    void fetchBaseResult(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchChat(String id, String value, RequestDataCallback<Chat> chat);

    /**
     * fetchForbidden and fetchForbiddenStatus share one signature, so only the method name
     * separates them at compile time.
     */
    void fetchForbidden(String id, String value, RequestDataCallback<Forbidden> forbidden);

    void fetchForbiddenStatus(String id, String value, RequestDataCallback<Forbidden> forbidden);

    void fetchGroupChat(String id, String value, RequestDataCallback<GroupChat> groupChat);

    void fetchGroupChatMessages(String id, String value, RequestDataCallback<GroupChatMessageListP> groupChatMessageListP);

    /**
     * Takes the list object first and the id second, the reverse of updateUserList's order; the
     * differing types still let the compiler catch a swap.
     */
    void fetchGroupChats(GroupChatListP groupChatList, String id, RequestDataCallback<GroupChatListP> groupChatListP);

    void fetchLoveList(int type, LoveListP loveList, RequestDataCallback<LoveListP> loveListP);

    void fetchUser(String id, String value, RequestDataCallback<User> user);

    void fetchUserList(int type, String id, UserListP userList, RequestDataCallback<UserListP> userListP);

    void sendChat(Chat message, RequestDataCallback<Chat> chat);

    void updateUserList(String id, String value, UserListP userList, RequestDataCallback<UserListP> userListP);
}
