/*
 * Declares a broad set of server requests, reached through ApiProvider.getMainApi. Nearly every
 * method returns void and hands its result to a RequestDataCallback typed to the response bean.
 * fetchAlbumListByName and getCurrentUser return their value directly instead, and the single
 * default method, getHomeApi, routes back through ApiProvider.getSessionApi. Many methods share
 * identical signatures or take long runs of positional Strings, so the compiler catches neither a
 * call to the wrong sibling nor swapped arguments.
 */
package app.api;

import app.api2.RouterBaseActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FeedBackTypeListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.TopicSquareDetailP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.TopicSquareP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.form.UploadIdCardForm;

import java.util.HashMap;
import java.util.Map;

public interface MainApi {

    /**
     * Implementations inherit this unless they override it. It depends on the core navigator's
     * host being a RouterBaseActivity, because ApiProvider.getSessionApi casts to that type and
     * throws ClassCastException otherwise.
     */
    default RouterBaseActivity getHomeApi() {
        return ApiProvider.getSessionApi();
    }

    void checkGreet(String id, RequestDataCallback<GreetCheck> greetCheck);

    void fetchAbilities(int type, String id, RequestDataCallback<AbilitiesP> abilitiesP);

    /**
     * Keyed by a String here but by an int in receiveAirDrop, so a caller holding one form must
     * convert it to the other.
     */
    void fetchAirDrop(String id, RequestDataCallback<AirDrop> airDrop);

    void fetchAirDropActivities(String id, String value, RequestDataCallback<AirDropActivities> airDropActivities);

    void fetchAirDropList(String id, String value, String extra, RequestDataCallback<AirDropListP> airDropListP);

    void fetchAlbumList(String id, RequestDataCallback<AlbumListP> albumListP);

    /**
     * One of the two members that return directly rather than through a callback; the AlbumListP
     * comes back on the calling thread when the method returns.
     */
    AlbumListP fetchAlbumListByName(String name);

    void fetchApiResult(String id, RequestDataCallback<ApiResult> apiResult);

    void fetchBadges(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseById(int id, RequestDataCallback<BaseProtocol> baseProtocol);

    /**
     * fetchBaseByKey, fetchBaseByName, fetchBaseByFlag, fetchBaseByUrl, requestBaseByKey,
     * requestBaseByName, submitBaseRequest and bindPushToken all take one String and a
     * BaseProtocol callback; only the method name tells them apart.
     */
    void fetchBaseByKey(String key, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseByName(String name, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseByFlag(String flag, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseByIndex(int index, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseByIdAndCount(String id, int count, RequestDataCallback<BaseProtocol> baseProtocol);

    /**
     * Accepts any Map, whereas fetchRingByMap requires a HashMap specifically.
     */
    void fetchBaseByMap(Map<String, String> map, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseByCode(int code, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseByUrl(String url, RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseNoArgs(RequestDataCallback<BaseProtocol> baseProtocol);

    void fetchBaseWithParams(String id, String value, int type, RequestDataCallback<BaseProtocol> baseProtocol);

    /**
     * The only callback-taking method whose callback is not the last argument; the int type comes
     * after it.
     */
    void fetchCometUrl(RequestDataCallback<CometUrl> cometUrl, int type);

    /**
     * fetchCurrentUser, fetchUserDetail and fetchUser(callback) share the same callback-only
     * signature with a User result.
     */
    void fetchCurrentUser(RequestDataCallback<User> user);

    /**
     * The other directly returning member: it returns a User at once instead of requesting one
     * through a callback.
     */
    User getCurrentUser();

    void fetchDynamicByCounts(int type, int page, RequestDataCallback<Dynamic> dynamic);

    void fetchDynamicByIndex(int index, RequestDataCallback<Dynamic> dynamic);

    void fetchDynamicByName(String name, RequestDataCallback<Dynamic> dynamic);

    void fetchDynamicByPair(String id, String value, RequestDataCallback<Dynamic> dynamic);

    void fetchDynamicConfiguration(RequestDataCallback<DynamicConfiguration> dynamicConfiguration);

    /**
     * fetchDynamicList takes the list alone. The ByCursor, ByPath and ByTarget variants and
     * fetchDynamicLikes add a String after the list and share one signature, while ByKey puts its
     * String before the list.
     */
    void fetchDynamicList(DynamicListP dynamicList, RequestDataCallback<DynamicListP> dynamicListP);

    void fetchDynamicListByCursor(DynamicListP dynamicList, String cursor, RequestDataCallback<DynamicListP> dynamicListP);

    void fetchDynamicListByKey(String key, DynamicListP dynamicList, RequestDataCallback<DynamicListP> dynamicListP);

    void fetchDynamicListByPath(DynamicListP dynamicList, String path, RequestDataCallback<DynamicListP> dynamicListP);

    void fetchDynamicListByTarget(DynamicListP dynamicList, String target, RequestDataCallback<DynamicListP> dynamicListP);

    /**
     * Takes two Strings and a long rather than a list object, yet returns a DynamicListP like its
     * list-taking siblings.
     */
    void fetchDynamicListByTime(String id, String value, long time, RequestDataCallback<DynamicListP> dynamicListP);

    void fetchFastWordList(FastWordListP fastWordList, String id, RequestDataCallback<FastWordListP> fastWordListP);

    /**
     * Takes only the list, while fetchFastWordList and fetchFastWords add a String after it and
     * share one signature.
     */
    void fetchFastWordListByCursor(FastWordListP fastWordList, RequestDataCallback<FastWordListP> fastWordListP);

    void fetchFeedbackTypes(RequestDataCallback<FeedBackTypeListP> feedBackTypeListP);

    /**
     * fetchGeneralResult and fetchOperationResult share the same callback-only signature.
     */
    void fetchGeneralResult(RequestDataCallback<GeneralResultP> generalResultP);

    void fetchGeneralResultByCount(int count, RequestDataCallback<GeneralResultP> generalResultP);

    void fetchGeneralResultByIndex(int index, RequestDataCallback<GeneralResultP> generalResultP);

    /**
     * fetchGeneralResultByKey, ByName, ByPath and ByTag, together with submitGeneralByName and
     * reportStatus, each take one String and a GeneralResultP callback.
     */
    void fetchGeneralResultByKey(String key, RequestDataCallback<GeneralResultP> generalResultP);

    void fetchGeneralResultByName(String name, RequestDataCallback<GeneralResultP> generalResultP);

    void fetchGeneralResultByPath(String path, RequestDataCallback<GeneralResultP> generalResultP);

    void fetchGeneralResultByTag(String tag, RequestDataCallback<GeneralResultP> generalResultP);

    void fetchGeneralResultByTriple(String id, String value, String extra, RequestDataCallback<GeneralResultP> generalResultP);

    /**
     * Takes five positional Strings; imageUrls is a single String, not a list.
     */
    void reportUser(String userId, String type, String content, String imageUrls, String from, RequestDataCallback<GeneralResultP> callback);

    void fetchGiftList(String id, String value, RequestDataCallback<GiftListP> giftListP);

    void fetchGuardList(String id, GuardListP guardList, RequestDataCallback<GuardListP> guardListP);

    void fetchGuardListByIndex(int index, GuardListP guardList, RequestDataCallback<GuardListP> guardListP);

    /**
     * The two ints sit on either side of the String id, and swapping them still compiles.
     */
    void fetchGuardRemove(int type, String id, int count, RequestDataCallback<GuardRemove> guardRemove);

    /**
     * fetchIdCardUpload and fetchUploadIdCard share one signature, as do submitIdCardForm and
     * uploadIdCardForm.
     */
    void fetchIdCardUpload(RequestDataCallback<UploadIdCard> uploadIdCard);

    /**
     * fetchLike and fetchLikeByPair have identical signatures; like and likeAvatar also take two
     * Strings but name the second one from and type.
     */
    void fetchLike(String id, String value, RequestDataCallback<Like> like);

    void fetchLikeByPair(String id, String value, RequestDataCallback<Like> like);

    void fetchLikeByTriple(String id, String value, String extra, RequestDataCallback<Like> like);

    void fetchMedals(String id, String value, RequestDataCallback<Medals> medals);

    /**
     * The compiler cannot tell fetchMedalsByKey from fetchMedalsByName. fetchMedals instead takes
     * two Strings and returns a single Medals bean rather than a list.
     */
    void fetchMedalsByKey(String key, MedalsListP medalsList, RequestDataCallback<MedalsListP> medalsListP);

    void fetchMedalsByName(String name, MedalsListP medalsList, RequestDataCallback<MedalsListP> medalsListP);

    void fetchOnlineMatching(RequestDataCallback<OnlineMatching> onlineMatching);

    void fetchOperationResult(RequestDataCallback<GeneralResultP> generalResultP);

    /**
     * fetchPluginUpdate, checkPluginUpdate and showPluginUpdate all take one String and a
     * PluginUpdateP callback.
     */
    void fetchPluginUpdate(String id, RequestDataCallback<PluginUpdateP> pluginUpdateP);

    void fetchRingByCount(String id, int count, String value, RequestDataCallback<Ring> ring);

    /**
     * Requires a HashMap rather than the Map that the other map-taking methods accept, so a caller
     * holding another Map type must copy it into a HashMap first.
     */
    void fetchRingByMap(HashMap<String, String> map, RequestDataCallback<Ring> ring);

    void fetchRingByType(String id, int type, RequestDataCallback<Ring> ring);

    void fetchSignIn(RequestDataCallback<SignIn> signIn);

    void fetchSignInList(RequestDataCallback<SignInListP> signInListP);

    void fetchTopicSquare(String id, RequestDataCallback<TopicSquareP> topicSquareP);

    void fetchTopicSquareDetail(int type, FeedsListP feedsList, RequestDataCallback<TopicSquareDetailP> topicSquareDetailP);

    void fetchUploadIdCard(RequestDataCallback<UploadIdCard> uploadIdCard);

    void fetchUserByAccount(String account, RequestDataCallback<User> user);

    /**
     * fetchUserById and fetchUserByAccount share a signature, as do fetchUserByMap and
     * fetchUserByParams, and fetchUserByIdentity and fetchUserByPhone.
     */
    void fetchUserById(String id, RequestDataCallback<User> user);

    void fetchUserByIdentity(String id, String value, String extra, RequestDataCallback<User> user);

    void fetchUserByMap(Map<String, String> map, RequestDataCallback<User> user);

    void fetchUserByParams(Map<String, String> params, RequestDataCallback<User> user);

    void fetchUserByPhone(String id, String value, String extra, RequestDataCallback<User> user);

    void fetchUserByPair(String id, String value, RequestDataCallback<User> user);

    void fetchUserDetail(RequestDataCallback<User> user);

    /**
     * fetchUserList, fetchUserListByCursor, refreshUserListPage, syncUserList and
     * syncUserListByCursor all take a UserListP and a UserListP callback, so only the name
     * separates the five.
     */
    void fetchUserList(UserListP userList, RequestDataCallback<UserListP> userListP);

    void fetchUserListByCursor(UserListP userList, RequestDataCallback<UserListP> userListP);

    void fetchUserListByIndex(int index, UserListP userList, RequestDataCallback<UserListP> userListP);

    void fetchNobleRank(String id, RequestDataCallback<UserOptionP> userOptionP);

    /**
     * fetchUserByFlag, showUserDetail and updateDisturbStatus each take a boolean and a User
     * callback.
     */
    void fetchUserByFlag(boolean flag, RequestDataCallback<User> user);

    void loginWithCredentials(String id, String value, String extra, String option, RequestDataCallback<User> user);

    /**
     * Takes six positional Strings, one more than postDynamicComment; swapping any two still
     * compiles.
     */
    void postCommentWithTarget(String id, String value, String extra, String option, String note, String tag, RequestDataCallback<DynamicComment> dynamicComment);

    void postDynamicComment(String id, String value, String extra, String option, String note, RequestDataCallback<DynamicComment> dynamicComment);

    /**
     * fetchDynamicComment and fetchDynamicCommentById share one signature.
     */
    void fetchDynamicComment(String id, RequestDataCallback<DynamicComment> dynamicComment);

    /**
     * The int type comes first here but last in publishDynamicWithTag, and this method adds an int
     * count before the callback; both take five Strings in between.
     */
    void publishDynamicPost(int type, String id, String value, String extra, String option, String note, int count, RequestDataCallback<Dynamic> dynamic);

    void publishDynamicWithTag(String id, String value, String extra, String option, String note, int type, RequestDataCallback<Dynamic> dynamic);

    void refreshUserListPage(UserListP userList, RequestDataCallback<UserListP> userListP);

    /**
     * registerUser and requestSmsToken both take three Strings but differ in callback type;
     * submitBaseWithThree and fetchGeneralResultByTriple also take three Strings.
     */
    void registerUser(String id, String value, String extra, RequestDataCallback<User> user);

    void requestBaseByKey(String key, RequestDataCallback<BaseProtocol> baseProtocol);

    void requestBaseByName(String name, RequestDataCallback<BaseProtocol> baseProtocol);

    void requestSmsToken(String id, String value, String extra, RequestDataCallback<SmsToken> smsToken);

    void submitBaseByPair(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol);

    void submitBaseRequest(String id, RequestDataCallback<BaseProtocol> baseProtocol);

    void submitBaseWithThree(String id, String value, String extra, RequestDataCallback<BaseProtocol> baseProtocol);

    void submitGeneralByMap(Map<String, String> map, RequestDataCallback<GeneralResultP> generalResultP);

    void submitGeneralByName(String name, RequestDataCallback<GeneralResultP> generalResultP);

    void submitIdCardForm(UploadIdCardForm form, RequestDataCallback<UploadIdCard> uploadIdCard);

    void submitRealPersonAuth(String id, String value, String extra, String option, RequestDataCallback<RealPersonAuth> realPersonAuth);

    void syncUserList(UserListP userList, RequestDataCallback<UserListP> userListP);

    void syncUserListByCursor(UserListP userList, RequestDataCallback<UserListP> userListP);

    void thirdPartyLogin(ThirdLogin thirdLogin, RequestDataCallback<User> user);

    /**
     * The User bean comes before the String id.
     */
    void updateUser(User userInfo, String id, RequestDataCallback<User> user);

    void uploadIdCardForm(UploadIdCardForm form, RequestDataCallback<UploadIdCard> uploadIdCard);

    void reportStatus(String status, RequestDataCallback<GeneralResultP> callback);

    void fetchDynamicCommentById(String id, RequestDataCallback<DynamicComment> callback);

    void fetchDynamicLikes(DynamicListP dynamicList, String id, RequestDataCallback<DynamicListP> callback);

    /**
     * Has the same shape as fetchUserListByIndex: an int, a UserListP and a UserListP callback.
     */
    void loadVisitors(int type, UserListP userList, RequestDataCallback<UserListP> callback);

    /**
     * ringDynamic and ringAlbum take the user as an int, while fetchRingByType and
     * fetchRingByCount are keyed by a String id.
     */
    void ringDynamic(String from, int userId, String feedId, RequestDataCallback<Ring> callback);

    void ringAlbum(String from, int userId, RequestDataCallback<Ring> callback);

    void like(String id, String from, RequestDataCallback<Like> callback);

    void likeAvatar(String id, String type, RequestDataCallback<Like> callback);

    /**
     * Takes the user as an int, while most user-keyed calls in this interface take a String id.
     */
    void unfollowById(int userId, RequestDataCallback<BaseProtocol> callback);

    void fetchUserOption(String key, RequestDataCallback<UserOptionP> callback);

    void receiveAirDrop(int id, RequestDataCallback<AirDrop> callback);

    void createLantaRen(String name, String notice, String avatarUrl, RequestDataCallback<LantaRen> callback);

    void fetchFastWords(FastWordListP fastWordList, String type, RequestDataCallback<FastWordListP> callback);

    void fetchUser(RequestDataCallback<User> callback);

    void checkPluginUpdate(String name, RequestDataCallback<PluginUpdateP> callback);

    void showPluginUpdate(String name, RequestDataCallback<PluginUpdateP> callback);

    void showUserDetail(boolean refresh, RequestDataCallback<User> callback);

    void requestRecoverAccount(String userId, RequestDataCallback<User> callback);

    void updateDisturbStatus(boolean status, RequestDataCallback<User> callback);

    void bindPushToken(String token, RequestDataCallback<BaseProtocol> callback);
}
