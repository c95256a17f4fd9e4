/*
 * Declares family requests, reached through ApiProvider.getFamilyApi. Every method reports through
 * a RequestDataCallback passed as its last argument, typed to the result bean. That bean is Family
 * for calls such as create, join, transfer and update, a list bean for list queries, and only
 * BaseProtocol for actions such as leave, dismiss or invite. Most methods address families by
 * String id; updateFamilyById, getUserInfo and fetchFamilyByIds use ints instead.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

public interface FamilyApi {
    /**
     * Takes five positional Strings; the compiler cannot catch a swap, so argument order must
     * match what the implementation expects.
     */
    void applyFamilyRequest(String id, String value, String extra, String option, String note, RequestDataCallback<Family> family);

    void createFamily(String id, String value, String extra, RequestDataCallback<Family> family);

    /**
     * Differs from createFamily by an int placed after the id, which shifts the remaining Strings
     * one place to the right.
     */
    void createFamilyWithPolicy(String id, int type, String value, String extra, RequestDataCallback<Family> family);

    void dismissFamily(String id, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchAllFamilies(RequestDataCallback<FamilyListP> familyListP);

    /**
     * fetchFamilyBadge, fetchFamilyRewards, fetchFamilyTasks, fetchFamilyCounts and
     * fetchFamilyByIds all take two ints and a BaseProtocol callback, so calling the wrong one
     * still compiles.
     */
    void fetchFamilyBadge(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchFamilyById(String id, RequestDataCallback<Family> family);

    void fetchFamilyByCode(String id, String code, RequestDataCallback<Family> family);

    void fetchFamilyByName(String name, RequestDataCallback<Family> family);

    void fetchFamilyDetail(String id, String value, RequestDataCallback<Family> family);

    /**
     * Takes the id and key before the list object. fetchFamilyList and fetchFamilyListPage take
     * the list alone and share one signature.
     */
    void fetchFamilyListByKey(String id, String key, FamilyListP familyList, RequestDataCallback<FamilyListP> familyListP);

    /**
     * fetchFamilyRanking, setFamilyNotice and setFamilyRole all take a String, an int and a
     * BaseProtocol callback; the int is named type in two of them and role in setFamilyRole.
     */
    void fetchFamilyRanking(String id, int type, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchFamilyRewards(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchFamilyStats(int type, int page, int count, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchFamilyByIds(int id, int otherId, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchFamilyCounts(int type, int count, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchFamilyTasks(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol);

    void inviteFamilyMember(String id, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchFamilyList(FamilyListP familyList, RequestDataCallback<FamilyListP> familyListP);

    void fetchFamilyListPage(FamilyListP familyList, RequestDataCallback<FamilyListP> familyListP);

    /**
     * Has the same parameter and callback types as GroupChatApi.fetchChat. sendFamilyChat,
     * fetchFamilyChatMessages, fetchFamilyLoveList, fetchFamilyUser and fetchFamilyUserList
     * likewise match their GroupChatApi counterparts.
     */
    void fetchFamilyChat(String id, String value, RequestDataCallback<Chat> chat);

    void fetchFamilyChatMessages(String id, String value, RequestDataCallback<GroupChatMessageListP> groupChatMessageListP);

    void fetchFamilyLoveList(int type, LoveListP loveList, RequestDataCallback<LoveListP> loveListP);

    void fetchFamilyMembers(String id, UserListP userList, RequestDataCallback<UserListP> userListP);

    void fetchFamilyUser(String id, String value, RequestDataCallback<User> user);

    void fetchFamilyUserList(int type, String id, UserListP userList, RequestDataCallback<UserListP> userListP);

    void leaveFamily(String id, RequestDataCallback<BaseProtocol> baseProtocol);

    void setFamilyNotice(String id, int type, RequestDataCallback<BaseProtocol> baseProtocol);

    void setFamilyRole(String id, int role, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchMyFamily(RequestDataCallback<Family> family);

    void removeFamilyMember(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol);

    void reportFamily(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol);

    void requestFamilyAction(String id, RequestDataCallback<BaseProtocol> baseProtocol);

    void sendFamilyChat(Chat message, RequestDataCallback<Chat> chat);

    void joinFamily(String id, String value, RequestDataCallback<Family> family);

    /**
     * Takes a Family bean along with two Strings and returns a Family; updateFamilyInfo and
     * updateFamilyById follow the same bean-in, bean-out shape keyed by an int.
     */
    void transferFamily(String id, String value, Family familyInfo, RequestDataCallback<Family> family);

    void updateFamilyById(int familyId, Family family, RequestDataCallback<Family> callback);

    void updateFamilyInfo(int type, Family familyInfo, RequestDataCallback<Family> family);

    void updateFamilyName(String id, String name, RequestDataCallback<Family> family);

    /**
     * Keys the request by two Strings, the second named redPacketId.
     */
    void enterFamily(String id, String redPacketId, RequestDataCallback<Family> callback);

    /**
     * Takes the family as an int and the user as a String, whereas fetchFamilyUser takes two
     * Strings.
     */
    void getUserInfo(int familyId, String userId, RequestDataCallback<User> callback);
}
