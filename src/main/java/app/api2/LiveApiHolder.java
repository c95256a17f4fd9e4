/*
 * Builds the family requests: creating, updating, joining, leaving and disbanding families,
 * members and roles, rankings and rewards, and family chat messages. Each method asks RuntimeData
 * for the full url of its path and collects its arguments as NameValuePair entries in argument
 * order. Methods that read with parameters turn the list into the url through ApiParams.query
 * before calling HTTPCaller.get. Methods that write give the list to HTTPCaller.post. Paged lists
 * take the previous page object and let ApiParams.page work out the next page number. The only
 * state kept is the lazily created singleton, so the methods can be called in any order.
 */
package app.api2;

import app.api.FamilyApi;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Family requests: families, members, rankings and family chat. Each call builds its url with
 * RuntimeData.getURL and sends it through HTTPCaller; results reach the caller only through the
 * callback.
 */
public class LiveApiHolder implements FamilyApi {

    /**
     * The single shared object. It stays null until the first getInstance call fills it, and
     * nothing in this class clears it again.
     */
    private static LiveApiHolder instance;

    /**
     * Because the method is synchronized, the null check and the assignment happen as one step.
     * Two threads calling at the same moment therefore still receive the same object. Every later
     * call still takes the lock but only reads the field.
     */
    public static synchronized LiveApiHolder getInstance() {
        if (instance == null) {
            instance = new LiveApiHolder();
        }
        return instance;
    }

    /**
     * Posts an answer to a join application to /api/families/permit. The five strings go out, in
     * order, as id, user_id, status, type and remark, and the reply is parsed as a Family.
     */
    @Override
    public void applyFamilyRequest(String id, String value, String extra, String option, String note, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/permit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("user_id", value));
        pairs.add(new NameValuePair("status", extra));
        pairs.add(new NameValuePair("type", option));
        pairs.add(new NameValuePair("remark", note));
        HTTPCaller.Instance().post(Family.class, url, pairs, family);
    }

    /**
     * The three strings are sent as name, avatar_url and notice. No family id is sent here, unlike
     * the update calls below, which all start with one.
     */
    @Override
    public void createFamily(String id, String value, String extra, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", id));
        pairs.add(new NameValuePair("avatar_url", value));
        pairs.add(new NameValuePair("notice", extra));
        HTTPCaller.Instance().post(Family.class, url, pairs, family);
    }

    /**
     * Posts join limits to /api/families/update for the given family id. The int becomes
     * limit_join as its decimal text, so 2 becomes "2". The two strings become limit_fortune_level
     * and limit_charm_level unchanged.
     */
    @Override
    public void createFamilyWithPolicy(String id, int type, String value, String extra, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("limit_join", String.valueOf(type)));
        pairs.add(new NameValuePair("limit_fortune_level", value));
        pairs.add(new NameValuePair("limit_charm_level", extra));
        HTTPCaller.Instance().post(Family.class, url, pairs, family);
    }

    /**
     * Sends only the family id to /api/families/disband. The reply is read as BaseProtocol, so the
     * callback gets a result status and no family data.
     */
    @Override
    public void dismissFamily(String id, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/disband");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Hits /api/families with no parameters at all. fetchFamilyListPage reads the same path but
     * adds a page number taken from the previous list.
     */
    @Override
    public void fetchAllFamilies(RequestDataCallback<FamilyListP> familyListP) {
        String url = RuntimeData.getInstance().getURL("/api/families");
        HTTPCaller.Instance().get(FamilyListP.class, url, familyListP);
    }

    /**
     * Both ints are turned into decimal text and the page is sent exactly as given, with no
     * adjustment. For example, type 1 and page 3 send type=1 and page=3 to
     * /api/families/decorates.
     */
    @Override
    public void fetchFamilyBadge(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/decorates");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(page)));
        // The returned url replaces the bare one. Without this assignment, HTTPCaller.get would
        // receive the path with none of the parameters; the same holds in every read below.
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseProtocol.class, url, baseProtocol);
    }

    /**
     * Looks up a family by id on /api/families/profile. fetchFamilyDetail reads the same path and
     * adds a from value.
     */
    @Override
    public void fetchFamilyById(String id, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Family.class, url, family);
    }

    /**
     * Sends the id and code together to /api/families/share, both unchanged, and parses the reply
     * as a single Family.
     */
    @Override
    public void fetchFamilyByCode(String id, String code, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/share");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("code", code));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Family.class, url, family);
    }

    /**
     * The name goes out as keyword on /api/families/search. The reply is parsed as one Family, not
     * as a FamilyListP.
     */
    @Override
    public void fetchFamilyByName(String name, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/search");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("keyword", name));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Family.class, url, family);
    }

    /**
     * Same path and id as fetchFamilyById, plus from carrying the value argument. The server
     * receives both pairs in that order.
     */
    @Override
    public void fetchFamilyDetail(String id, String value, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("from", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Family.class, url, family);
    }

    /**
     * The id argument is the search keyword. A non-empty key replaces the whole default path, so
     * callers must pass a full api path and not a suffix.
     */
    @Override
    public void fetchFamilyListByKey(String id, String key, FamilyListP familyList, RequestDataCallback<FamilyListP> familyListP) {
        // TextUtils.isEmpty returns true for both null and "", so either one falls back to
        // /api/families.
        String url = RuntimeData.getInstance().getURL(TextUtils.isEmpty(key) ? "/api/families" : key);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("keyword", id));
        // The null check keeps a first load, with no previous list, from dereferencing familyList.
        // In that case ApiParams.page receives null both for the page object and for its families.
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(familyList, familyList == null ? null : familyList.getFamilies()))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(FamilyListP.class, url, familyListP);
    }

    /**
     * Reads /api/families/ranking for the family id; the ranking type travels as its decimal text.
     */
    @Override
    public void fetchFamilyRanking(String id, int type, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseProtocol.class, url, baseProtocol);
    }

    /**
     * Posts type and page to /api/families/daily_bonus, the same path that fetchFamilyTasks reads
     * with a get. Here the pairs ride in the post call instead of the url.
     */
    @Override
    public void fetchFamilyRewards(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/daily_bonus");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(page)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The three ints are sent as family_id, user_id and status, so the parameter named type
     * carries the family id and page carries the user id. For example, the call (7, 42, 1) posts
     * family_id=7, user_id=42, status=1 to /api/families/elder.
     */
    @Override
    public void fetchFamilyStats(int type, int page, int count, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/elder");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", String.valueOf(type)));
        pairs.add(new NameValuePair("user_id", String.valueOf(page)));
        pairs.add(new NameValuePair("status", String.valueOf(count)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Posts family_id from id and user_id from otherId to /api/families/forbidden, both as decimal
     * text.
     */
    @Override
    public void fetchFamilyByIds(int id, int otherId, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/forbidden");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", String.valueOf(id)));
        pairs.add(new NameValuePair("user_id", String.valueOf(otherId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The count argument is sent under the name page. fetchFamilyLoveList reads the same path with
     * family_id and a computed page instead.
     */
    @Override
    public void fetchFamilyCounts(int type, int count, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/love_ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(count)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseProtocol.class, url, baseProtocol);
    }

    /**
     * A read of /api/families/daily_bonus with type and page in the query string, parsed only as
     * BaseProtocol.
     */
    @Override
    public void fetchFamilyTasks(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/daily_bonus");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(page)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseProtocol.class, url, baseProtocol);
    }

    /**
     * All user ids travel in one user_ids value, so the caller must join them into a single string
     * first. Nothing here splits or checks the string.
     */
    @Override
    public void inviteFamilyMember(String id, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/batch_join");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_ids", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Recommended families. The page number comes from the two-argument ApiParams.page, given the
     * previous FamilyListP and its family list.
     */
    @Override
    public void fetchFamilyList(FamilyListP familyList, RequestDataCallback<FamilyListP> familyListP) {
        String url = RuntimeData.getInstance().getURL("/api/families/recommend");
        List<NameValuePair> pairs = new ArrayList<>();
        // Same null guard as in fetchFamilyListByKey: a null previous list passes null for both
        // arguments instead of calling getFamilies.
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(familyList, familyList == null ? null : familyList.getFamilies()))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(FamilyListP.class, url, familyListP);
    }

    /**
     * Unlike fetchFamilyList, this uses the one-argument ApiParams.page with the list object
     * alone. It does no null check of its own.
     */
    @Override
    public void fetchFamilyListPage(FamilyListP familyList, RequestDataCallback<FamilyListP> familyListP) {
        String url = RuntimeData.getInstance().getURL("/api/families");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(familyList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(FamilyListP.class, url, familyListP);
    }

    /**
     * Posts family_id and the message id (the value argument) to /api/family_chats/recall. The
     * reply is parsed as the Chat it concerns.
     */
    @Override
    public void fetchFamilyChat(String id, String value, RequestDataCallback<Chat> chat) {
        String url = RuntimeData.getInstance().getURL("/api/family_chats/recall");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", id));
        pairs.add(new NameValuePair("id", value));
        HTTPCaller.Instance().post(Chat.class, url, pairs, chat);
    }

    /**
     * Reads family messages for the family id, with value sent as last_id. Null or empty values
     * are passed on to ApiParams.query unchanged.
     */
    @Override
    public void fetchFamilyChatMessages(String id, String value, RequestDataCallback<GroupChatMessageListP> groupChatMessageListP) {
        String url = RuntimeData.getInstance().getURL("/api/family_chats");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", id));
        pairs.add(new NameValuePair("last_id", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GroupChatMessageListP.class, url, groupChatMessageListP);
    }

    /**
     * The int named type is sent as family_id. The page comes from the previous LoveListP through
     * the one-argument ApiParams.page.
     */
    @Override
    public void fetchFamilyLoveList(int type, LoveListP loveList, RequestDataCallback<LoveListP> loveListP) {
        String url = RuntimeData.getInstance().getURL("/api/families/love_ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(loveList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LoveListP.class, url, loveListP);
    }

    /**
     * Members of one family. The page number is derived from the previous UserListP, and the
     * family id is sent as id.
     */
    @Override
    public void fetchFamilyMembers(String id, UserListP userList, RequestDataCallback<UserListP> userListP) {
        String url = RuntimeData.getInstance().getURL("/api/families/members");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    /**
     * Same path and parameters as getUserInfo, but here the family id is already a string.
     */
    @Override
    public void fetchFamilyUser(String id, String value, RequestDataCallback<User> user) {
        String url = RuntimeData.getInstance().getURL("/api/families/user_profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", id));
        pairs.add(new NameValuePair("user_id", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(User.class, url, user);
    }

    /**
     * Reads /api/families/auth with type, the family id and a page derived from the previous list.
     * The pairs go into the query in that order.
     */
    @Override
    public void fetchFamilyUserList(int type, String id, UserListP userList, RequestDataCallback<UserListP> userListP) {
        String url = RuntimeData.getInstance().getURL("/api/families/auth");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    /**
     * Posts just the family id to /api/families/leave. requestFamilyAction sends the same single
     * pair to /api/families/exit.
     */
    @Override
    public void leaveFamily(String id, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/leave");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Posts to the shared update path with only notice_status besides the id. For example, id "5"
     * and type 0 post id=5 and notice_status=0.
     */
    @Override
    public void setFamilyNotice(String id, int type, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("notice_status", String.valueOf(type)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Sends the user_id and the role as decimal text to /api/families/set_elder. No family id is
     * included.
     */
    @Override
    public void setFamilyRole(String id, int role, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/set_elder");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        pairs.add(new NameValuePair("role", String.valueOf(role)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * No parameters are sent; /api/families/user is read for whichever user the request is made
     * as.
     */
    @Override
    public void fetchMyFamily(RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/user");
        HTTPCaller.Instance().get(Family.class, url, family);
    }

    /**
     * Posts family_id and user_id to /api/families/kick, both passed through unchanged.
     */
    @Override
    public void removeFamilyMember(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/kick");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", id));
        pairs.add(new NameValuePair("user_id", value));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Posts the family id with the report text as content to /api/families/report.
     */
    @Override
    public void reportFamily(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("content", value));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Posts the id alone to /api/families/exit and reads a BaseProtocol result.
     */
    @Override
    public void requestFamilyAction(String id, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/families/exit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The list starts empty and receives every pair that ApiParams.bean builds from the Chat. The
     * fields sent therefore depend entirely on what bean yields for that object.
     */
    @Override
    public void sendFamilyChat(Chat message, RequestDataCallback<Chat> chat) {
        String url = RuntimeData.getInstance().getURL("/api/family_chats/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.bean(message));
        HTTPCaller.Instance().post(Chat.class, url, pairs, chat);
    }

    /**
     * Posts the family id and a remark, taken from value, to /api/families/join. The reply is
     * parsed as a Family.
     */
    @Override
    public void joinFamily(String id, String value, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/join");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("remark", value));
        HTTPCaller.Instance().post(Family.class, url, pairs, family);
    }

    /**
     * Only id and user_id are posted to /api/families/transfer.
     */
    @Override
    public void transferFamily(String id, String value, Family familyInfo, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/transfer");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("user_id", value));
        HTTPCaller.Instance().post(Family.class, url, pairs, family);
    }

    /**
     * The int id is converted and added before the pairs that ApiParams.bean builds from family,
     * so it comes first in the posted list.
     */
    @Override
    public void updateFamilyById(int familyId, Family family, RequestDataCallback<Family> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(familyId)));
        pairs.addAll(ApiParams.bean(family));
        HTTPCaller.Instance().post(Family.class, url, pairs, callback);
    }

    /**
     * Here the leading pair is type rather than id, followed by the bean pairs of familyInfo. The
     * post still goes to /api/families/update.
     */
    @Override
    public void updateFamilyInfo(int type, Family familyInfo, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.addAll(ApiParams.bean(familyInfo));
        HTTPCaller.Instance().post(Family.class, url, pairs, family);
    }

    /**
     * The narrowest update: only id and name are posted, so no other family field is touched by
     * this request.
     */
    @Override
    public void updateFamilyName(String id, String name, RequestDataCallback<Family> family) {
        String url = RuntimeData.getInstance().getURL("/api/families/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("name", name));
        HTTPCaller.Instance().post(Family.class, url, pairs, family);
    }

    /**
     * Posts the family id and red_packet_id to /api/families/enter. The red packet value is sent
     * even when it is null or empty.
     */
    @Override
    public void enterFamily(String id, String redPacketId, RequestDataCallback<Family> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/enter");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("red_packet_id", redPacketId));
        HTTPCaller.Instance().post(Family.class, url, pairs, callback);
    }

    /**
     * The int family id becomes decimal text. For example, 12 and "88" produce family_id=12 and
     * user_id=88 in the query of /api/families/user_profile.
     */
    @Override
    public void getUserInfo(int familyId, String userId, RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/user_profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", String.valueOf(familyId)));
        pairs.add(new NameValuePair("user_id", userId));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(User.class, url, callback);
    }
}
