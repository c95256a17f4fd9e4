/*
 * Sends the requests behind the user, profile, feed, comment, friend, album, medal, ring, sign-in,
 * login and verification features. Each method resolves its path through RuntimeData.getURL and
 * fills a NameValuePair list from its arguments, or from a map through ApiParams.map, or from a
 * bean through ApiParams.bean, then hands the list to the shared HTTPCaller. Reads with parameters
 * turn them into the url with ApiParams.query before HTTPCaller.get. Writes give the list to
 * HTTPCaller.post, and four posts pass null instead of a list. Paged lists derive the page number
 * from the previous result object through ApiParams.page. fetchAlbumListByName and getCurrentUser
 * return the parsed answer directly; every other method reports through its callback, and the
 * lazily created singleton is the only state.
 */
package app.api2;

import app.api.MainApi;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.util.BaseConst;
import com.app.model.net.NameValuePair;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User, feed, friend and album requests of the main screens. Each call builds its url with
 * RuntimeData.getURL and sends it through HTTPCaller; results reach the caller only through the
 * callback.
 */
public class PluginApiHolder implements MainApi {

    /**
     * The single shared object. It is null until the first getInstance call and never cleared
     * afterwards.
     */
    private static PluginApiHolder instance;

    /**
     * Being synchronized makes the null test and the creation atomic, so concurrent first calls
     * cannot build two objects.
     */
    public static synchronized PluginApiHolder getInstance() {
        if (instance == null) {
            instance = new PluginApiHolder();
        }
        return instance;
    }

    /**
     * Reads /api/chats/greet for one user_id, and the reply is parsed as GreetCheck.
     */
    @Override
    public void checkGreet(String id, RequestDataCallback<GreetCheck> greetCheck) {
        String url = RuntimeData.getInstance().getURL("/api/chats/greet");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GreetCheck.class, url, greetCheck);
    }

    /**
     * The parameters are crossed over: the int named type is sent as user_id, and the string named
     * id is sent as type. For example, (42, "voice") produces user_id=42 and type=voice.
     */
    @Override
    public void fetchAbilities(int type, String id, RequestDataCallback<AbilitiesP> abilitiesP) {
        String url = RuntimeData.getInstance().getURL("/api/users/abilities");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(type)));
        pairs.add(new NameValuePair("type", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AbilitiesP.class, url, abilitiesP);
    }

    /**
     * Reads the airdrop path with only an id. fetchAirDropActivities reads the same path with type
     * and id and parses the reply as AirDropActivities.
     */
    @Override
    public void fetchAirDrop(String id, RequestDataCallback<AirDrop> airDrop) {
        String url = RuntimeData.getInstance().getURL("api/activities/airdrop");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AirDrop.class, url, airDrop);
    }

    @Override
    public void fetchAirDropActivities(String id, String value, RequestDataCallback<AirDropActivities> airDropActivities) {
        // Same path as fetchAirDrop. The string named id becomes type here, and value becomes id.
        String url = RuntimeData.getInstance().getURL("api/activities/airdrop");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", id));
        pairs.add(new NameValuePair("id", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AirDropActivities.class, url, airDropActivities);
    }

    @Override
    public void fetchAirDropList(String id, String value, String extra, RequestDataCallback<AirDropListP> airDropListP) {
        // Three strings go out as type, id and option_id, in that order, on the reward options
        // path.
        String url = RuntimeData.getInstance().getURL("api/activities/airdrop_reward_options");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", id));
        pairs.add(new NameValuePair("id", value));
        pairs.add(new NameValuePair("option_id", extra));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AirDropListP.class, url, airDropListP);
    }

    /**
     * Albums of one user, keyed by user_id and answered through the callback.
     */
    @Override
    public void fetchAlbumList(String id, RequestDataCallback<AlbumListP> albumListP) {
        String url = RuntimeData.getInstance().getURL("/api/albums");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AlbumListP.class, url, albumListP);
    }

    /**
     * Waits for the answer, so it must not run on the main thread; null when the request fails.
     */
    @Override
    public AlbumListP fetchAlbumListByName(String name) {
        // Unlike fetchAlbumList, this sends name rather than user_id to the same /api/albums path.
        String url = RuntimeData.getInstance().getURL("/api/albums");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", name));
        // The two-argument get is used, so the parsed AlbumListP is returned straight to the
        // caller with no callback.
        return HTTPCaller.Instance().get(AlbumListP.class, ApiParams.query(url, pairs));
    }

    /**
     * Sends the id to /api/client/report_info in the query string and reads an ApiResult.
     */
    @Override
    public void fetchApiResult(String id, RequestDataCallback<ApiResult> apiResult) {
        String url = RuntimeData.getInstance().getURL("/api/client/report_info");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(ApiResult.class, url, apiResult);
    }

    /**
     * Reads /api/medals with type and page exactly as given; the answer is parsed only as
     * BaseProtocol.
     */
    @Override
    public void fetchBadges(int type, int page, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/medals");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(page)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseProtocol.class, url, baseProtocol);
    }

    /**
     * Posts user_id to /api/friends/unfollow, the same request as unfollowById.
     */
    @Override
    public void fetchBaseById(int id, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/friends/unfollow");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The key string is the user_id posted to /api/friends/black. fetchGeneralResultByIndex posts
     * the same path with an int id.
     */
    @Override
    public void fetchBaseByKey(String key, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/friends/black");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", key));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The name string is the user_id posted to /api/friends/unblack, with the reply read as
     * BaseProtocol.
     */
    @Override
    public void fetchBaseByName(String name, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/friends/unblack");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", name));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The flag string is posted as status unchanged. fetchUserByFlag and updateDisturbStatus send
     * "1" or "0" from a boolean instead.
     */
    @Override
    public void fetchBaseByFlag(String flag, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/users/disturb");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("status", flag));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The int is posted as user_id to /api/friends/delete_intimacy.
     */
    @Override
    public void fetchBaseByIndex(int index, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/friends/delete_intimacy");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(index)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Posts both id and user_id to /api/friends/follow, the int named count supplying user_id.
     * fetchBaseByCode posts the same path with user_id alone.
     */
    @Override
    public void fetchBaseByIdAndCount(String id, int count, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/friends/follow");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("user_id", String.valueOf(count)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Every map entry becomes a pair through ApiParams.map. Which profile fields change depends
     * only on the keys the caller puts in the map.
     */
    @Override
    public void fetchBaseByMap(Map<String, String> map, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.map(map));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The int is posted as user_id to /api/friends/follow, with no id pair.
     */
    @Override
    public void fetchBaseByCode(int code, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/friends/follow");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(code)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * The parameter named url actually holds the feed id, which is sent as id. The request address
     * is kept separately in requestUrl so that the two do not collide.
     */
    @Override
    public void fetchBaseByUrl(String url, RequestDataCallback<BaseProtocol> baseProtocol) {
        String requestUrl = RuntimeData.getInstance().getURL("/api/feeds/delete");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", url));
        HTTPCaller.Instance().post(BaseProtocol.class, requestUrl, pairs, baseProtocol);
    }

    /**
     * Posts to /api/users/cancellation with null in place of a pair list, so this method builds no
     * fields at all.
     */
    @Override
    public void fetchBaseNoArgs(RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/users/cancellation");
        HTTPCaller.Instance().post(BaseProtocol.class, url, null, baseProtocol);
    }

    /**
     * Posts user_id, content and the int type to /api/friends/complain.
     */
    @Override
    public void fetchBaseWithParams(String id, String value, int type, RequestDataCallback<BaseProtocol> baseProtocol) {
        String url = RuntimeData.getInstance().getURL("/api/friends/complain");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        pairs.add(new NameValuePair("content", value));
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    /**
     * Here the callback comes first and the type last. The int is sent as its decimal text on
     * /api/ws/create.
     */
    @Override
    public void fetchCometUrl(RequestDataCallback<CometUrl> cometUrl, int type) {
        String url = RuntimeData.getInstance().getURL("/api/ws/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(CometUrl.class, url, cometUrl);
    }

    /**
     * Same request as fetchUserDetail and fetchUser: /api/users/profile with no parameters,
     * answered through the callback.
     */
    @Override
    public void fetchCurrentUser(RequestDataCallback<User> user) {
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        HTTPCaller.Instance().get(User.class, url, user);
    }

    /**
     * Waits for the answer, so it must not run on the main thread; null when the request fails.
     */
    @Override
    public User getCurrentUser() {
        // Same path as fetchCurrentUser, but the two-argument get returns the parsed User
        // directly.
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        return HTTPCaller.Instance().get(User.class, url);
    }

    /**
     * Reads /api/feeds/detail with type and page, while fetchDynamicByName reads the same path
     * with an id.
     */
    @Override
    public void fetchDynamicByCounts(int type, int page, RequestDataCallback<Dynamic> dynamic) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(page)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Dynamic.class, url, dynamic);
    }

    /**
     * The int index is posted as the feed id to /api/feeds/share, and the reply is parsed as a
     * Dynamic.
     */
    @Override
    public void fetchDynamicByIndex(int index, RequestDataCallback<Dynamic> dynamic) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/share");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(index)));
        HTTPCaller.Instance().post(Dynamic.class, url, pairs, dynamic);
    }

    /**
     * The name string is the feed id sent in the query of /api/feeds/detail.
     */
    @Override
    public void fetchDynamicByName(String name, RequestDataCallback<Dynamic> dynamic) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", name));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Dynamic.class, url, dynamic);
    }

    /**
     * Posts the feed id with the report text as content to /api/feeds/report.
     */
    @Override
    public void fetchDynamicByPair(String id, String value, RequestDataCallback<Dynamic> dynamic) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("content", value));
        HTTPCaller.Instance().post(Dynamic.class, url, pairs, dynamic);
    }

    /**
     * Reads /api/feeds/new with no parameters, parsing a DynamicConfiguration.
     */
    @Override
    public void fetchDynamicConfiguration(RequestDataCallback<DynamicConfiguration> dynamicConfiguration) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/new");
        HTTPCaller.Instance().get(DynamicConfiguration.class, url, dynamicConfiguration);
    }

    /**
     * The page comes from the previous DynamicListP through the one-argument ApiParams.page.
     */
    @Override
    public void fetchDynamicList(DynamicListP dynamicList, RequestDataCallback<DynamicListP> dynamicListP) {
        String url = RuntimeData.getInstance().getURL("/api/feeds");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(dynamicList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(DynamicListP.class, url, dynamicListP);
    }

    /**
     * Same as fetchDynamicList plus max_feed_id, so a page request can also carry the cursor
     * string the caller holds.
     */
    @Override
    public void fetchDynamicListByCursor(DynamicListP dynamicList, String cursor, RequestDataCallback<DynamicListP> dynamicListP) {
        String url = RuntimeData.getInstance().getURL("/api/feeds");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(dynamicList))));
        pairs.add(new NameValuePair("max_feed_id", cursor));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(DynamicListP.class, url, dynamicListP);
    }

    /**
     * A non-empty key replaces the whole default path. dynamicList must not be null, since its
     * feeds are read directly.
     */
    @Override
    public void fetchDynamicListByKey(String key, DynamicListP dynamicList, RequestDataCallback<DynamicListP> dynamicListP) {
        // TextUtils.isEmpty treats null and "" alike, so either one reads /api/feeds.
        String url = RuntimeData.getInstance().getURL(TextUtils.isEmpty(key) ? "/api/feeds" : key);
        List<NameValuePair> pairs = new ArrayList<>();
        // The feeds list is used when present; otherwise the notices list is passed to
        // ApiParams.page, so one page object can serve both kinds of list.
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(dynamicList,
                dynamicList.getFeeds() != null ? dynamicList.getFeeds() : dynamicList.getNotices()))));
        // user_id is added only for the user feed path and a positive id. For example, key
        // "/api/feeds/user" with id 42 adds user_id=42, while an id of 0 or a null key leaves it
        // out.
        if ("/api/feeds/user".equals(key) && dynamicList.getUserId() > 0) {
            pairs.add(new NameValuePair("user_id", String.valueOf(dynamicList.getUserId())));
        }
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(DynamicListP.class, url, dynamicListP);
    }

    @Override
    public void fetchDynamicListByPath(DynamicListP dynamicList, String path, RequestDataCallback<DynamicListP> dynamicListP) {
        // Comment pages are counted from getFeed_comments, and the feed is identified by the path
        // argument sent as id. dynamicList must not be null.
        String url = RuntimeData.getInstance().getURL("/api/feeds/comment_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(dynamicList, dynamicList.getFeed_comments()))));
        pairs.add(new NameValuePair("id", path));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(DynamicListP.class, url, dynamicListP);
    }

    @Override
    public void fetchDynamicListByTarget(DynamicListP dynamicList, String target, RequestDataCallback<DynamicListP> dynamicListP) {
        // The page comes from the previous list, and target is sent as id on
        // /api/feeds/video_recommend.
        String url = RuntimeData.getInstance().getURL("/api/feeds/video_recommend");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(dynamicList))));
        pairs.add(new NameValuePair("id", target));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(DynamicListP.class, url, dynamicListP);
    }

    @Override
    public void fetchDynamicListByTime(String id, String value, long time, RequestDataCallback<DynamicListP> dynamicListP) {
        // Posts a viewing record: id, action taken from value, and seconds as the long's decimal
        // text. For example, 15 becomes "15".
        String url = RuntimeData.getInstance().getURL("/api/feeds/see");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("action", value));
        pairs.add(new NameValuePair("seconds", String.valueOf(time)));
        HTTPCaller.Instance().post(DynamicListP.class, url, pairs, dynamicListP);
    }

    @Override
    public void fetchFastWordList(FastWordListP fastWordList, String id, RequestDataCallback<FastWordListP> fastWordListP) {
        // The string named id is sent as type, after the page derived from the previous
        // FastWordListP.
        String url = RuntimeData.getInstance().getURL("/api/fast_words");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(fastWordList))));
        pairs.add(new NameValuePair("type", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(FastWordListP.class, url, fastWordListP);
    }

    @Override
    public void fetchFastWordListByCursor(FastWordListP fastWordList, RequestDataCallback<FastWordListP> fastWordListP) {
        // Same path as fetchFastWordList but with no type pair, so only the page is sent.
        String url = RuntimeData.getInstance().getURL("/api/fast_words");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(fastWordList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(FastWordListP.class, url, fastWordListP);
    }

    @Override
    public void fetchFeedbackTypes(RequestDataCallback<FeedBackTypeListP> feedBackTypeListP) {
        // Reads the feedback options with no parameters.
        String url = RuntimeData.getInstance().getURL("/api/advises/options");
        HTTPCaller.Instance().get(FeedBackTypeListP.class, url, feedBackTypeListP);
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> generalResultP) {
        // Reads /api/users/today_fate with no parameters.
        String url = RuntimeData.getInstance().getURL("/api/users/today_fate");
        HTTPCaller.Instance().get(GeneralResultP.class, url, generalResultP);
    }

    @Override
    public void fetchGeneralResultByCount(int count, RequestDataCallback<GeneralResultP> generalResultP) {
        // Posts user_id to /api/friends/unblack like fetchBaseByName, but it takes an int and
        // reads GeneralResultP.
        String url = RuntimeData.getInstance().getURL("/api/friends/unblack");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(count)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void fetchGeneralResultByIndex(int index, RequestDataCallback<GeneralResultP> generalResultP) {
        // Posts user_id to /api/friends/black from an int and parses the result as GeneralResultP.
        String url = RuntimeData.getInstance().getURL("/api/friends/black");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(index)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void fetchGeneralResultByKey(String key, RequestDataCallback<GeneralResultP> generalResultP) {
        // The key string is posted as type to /api/users/contact_auth.
        String url = RuntimeData.getInstance().getURL("/api/users/contact_auth");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", key));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void fetchGeneralResultByName(String name, RequestDataCallback<GeneralResultP> generalResultP) {
        // The name string is posted as type to /api/users/super_exposure.
        String url = RuntimeData.getInstance().getURL("/api/users/super_exposure");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", name));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void fetchGeneralResultByPath(String path, RequestDataCallback<GeneralResultP> generalResultP) {
        // The whole path string is posted as a single data field to /api/client/push_report.
        String url = RuntimeData.getInstance().getURL("/api/client/push_report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("data", path));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void fetchGeneralResultByTag(String tag, RequestDataCallback<GeneralResultP> generalResultP) {
        // The tag string is posted as type to /api/users/join_video_dating.
        String url = RuntimeData.getInstance().getURL("/api/users/join_video_dating");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", tag));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void fetchGeneralResultByTriple(String id, String value, String extra, RequestDataCallback<GeneralResultP> generalResultP) {
        // Posts user_id, type and content to /api/users/report. reportUser sends the same three
        // plus image_urls and from.
        String url = RuntimeData.getInstance().getURL("/api/users/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        pairs.add(new NameValuePair("type", value));
        pairs.add(new NameValuePair("content", extra));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void reportUser(String userId, String type, String content, String imageUrls, String from, RequestDataCallback<GeneralResultP> callback) {
        // Same path as fetchGeneralResultByTriple. The five strings go out in argument order,
        // including null or empty ones.
        String url = RuntimeData.getInstance().getURL("/api/users/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", userId));
        pairs.add(new NameValuePair("type", type));
        pairs.add(new NameValuePair("content", content));
        pairs.add(new NameValuePair("image_urls", imageUrls));
        pairs.add(new NameValuePair("from", from));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void fetchGiftList(String id, String value, RequestDataCallback<GiftListP> giftListP) {
        // Reads /api/gifts/list with user_id and type.
        String url = RuntimeData.getInstance().getURL("/api/gifts/list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        pairs.add(new NameValuePair("type", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GiftListP.class, url, giftListP);
    }

    @Override
    public void fetchGuardList(String id, GuardListP guardList, RequestDataCallback<GuardListP> guardListP) {
        // The string named id is sent as type, followed by the page derived from the previous
        // GuardListP.
        String url = RuntimeData.getInstance().getURL("/api/guards");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", id));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(guardList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GuardListP.class, url, guardListP);
    }

    @Override
    public void fetchGuardListByIndex(int index, GuardListP guardList, RequestDataCallback<GuardListP> guardListP) {
        // The int index is sent as type on /api/guards/ranking, followed by a derived page.
        String url = RuntimeData.getInstance().getURL("/api/guards/ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(index)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(guardList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GuardListP.class, url, guardListP);
    }

    @Override
    public void fetchGuardRemove(int type, String id, int count, RequestDataCallback<GuardRemove> guardRemove) {
        // The int named count is sent as anonymous, and type and user_id come first.
        String url = RuntimeData.getInstance().getURL("/api/guards/remove");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("user_id", id));
        pairs.add(new NameValuePair("anonymous", String.valueOf(count)));
        HTTPCaller.Instance().post(GuardRemove.class, url, pairs, guardRemove);
    }

    @Override
    public void fetchIdCardUpload(RequestDataCallback<UploadIdCard> uploadIdCard) {
        // A parameterless read of /api/users/id_card. submitIdCardForm posts to the same path with
        // form fields.
        String url = RuntimeData.getInstance().getURL("/api/users/id_card");
        HTTPCaller.Instance().get(UploadIdCard.class, url, uploadIdCard);
    }

    @Override
    public void fetchLike(String id, String value, RequestDataCallback<Like> like) {
        // Posts id and type to /api/albums/like. likeAvatar sends exactly the same request.
        String url = RuntimeData.getInstance().getURL("/api/albums/like");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("type", value));
        HTTPCaller.Instance().post(Like.class, url, pairs, like);
    }

    @Override
    public void fetchLikeByPair(String id, String value, RequestDataCallback<Like> like) {
        // Posts id and from to /api/feeds/like. fetchLikeByTriple adds a third pair, type.
        String url = RuntimeData.getInstance().getURL("/api/feeds/like");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("from", value));
        HTTPCaller.Instance().post(Like.class, url, pairs, like);
    }

    @Override
    public void fetchLikeByTriple(String id, String value, String extra, RequestDataCallback<Like> like) {
        // Same path and first two pairs as fetchLikeByPair, plus type taken from extra.
        String url = RuntimeData.getInstance().getURL("/api/feeds/like");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("from", value));
        pairs.add(new NameValuePair("type", extra));
        HTTPCaller.Instance().post(Like.class, url, pairs, like);
    }

    @Override
    public void fetchMedals(String id, String value, RequestDataCallback<Medals> medals) {
        // Reads one medal by id for the user_id given in value.
        String url = RuntimeData.getInstance().getURL("/api/medals/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("user_id", value));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Medals.class, url, medals);
    }

    @Override
    public void fetchMedalsByKey(String key, MedalsListP medalsList, RequestDataCallback<MedalsListP> medalsListP) {
        // The key string is sent as user_id, followed by the page derived from the previous
        // MedalsListP.
        String url = RuntimeData.getInstance().getURL("/api/medals");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", key));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(medalsList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(MedalsListP.class, url, medalsListP);
    }

    @Override
    public void fetchMedalsByName(String name, MedalsListP medalsList, RequestDataCallback<MedalsListP> medalsListP) {
        // A post that still carries a derived page. Both pairs ride in the post body instead of
        // the url.
        String url = RuntimeData.getInstance().getURL("/api/medals/light_up");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", name));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(medalsList))));
        HTTPCaller.Instance().post(MedalsListP.class, url, pairs, medalsListP);
    }

    @Override
    public void fetchOnlineMatching(RequestDataCallback<OnlineMatching> onlineMatching) {
        // Reads /api/user_search/online_pairing with no parameters.
        String url = RuntimeData.getInstance().getURL("/api/user_search/online_pairing");
        HTTPCaller.Instance().get(OnlineMatching.class, url, onlineMatching);
    }

    @Override
    public void fetchOperationResult(RequestDataCallback<GeneralResultP> generalResultP) {
        String url = RuntimeData.getInstance().getURL("/api/chats/pairing");
        // Posts to /api/chats/pairing with null instead of a pair list.
        HTTPCaller.Instance().post(GeneralResultP.class, url, null, generalResultP);
    }

    @Override
    public void fetchPluginUpdate(String id, RequestDataCallback<PluginUpdateP> pluginUpdateP) {
        // The id string is sent as name. checkPluginUpdate builds exactly the same request.
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/plugin_upgrade");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(PluginUpdateP.class, url, pluginUpdateP);
    }

    @Override
    public void fetchRingByCount(String id, int count, String value, RequestDataCallback<Ring> ring) {
        // The int named count becomes user_id, placed between from and feed_id. ringDynamic sends
        // the same three pairs.
        String url = RuntimeData.getInstance().getURL("/api/chats/ring");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("from", id));
        pairs.add(new NameValuePair("user_id", String.valueOf(count)));
        pairs.add(new NameValuePair("feed_id", value));
        HTTPCaller.Instance().post(Ring.class, url, pairs, ring);
    }

    @Override
    public void fetchRingByMap(HashMap<String, String> map, RequestDataCallback<Ring> ring) {
        // Every map entry becomes a pair through ApiParams.map, so the batch contents are decided
        // by the caller's keys.
        String url = RuntimeData.getInstance().getURL("/api/chats/batch_ring");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.map(map));
        HTTPCaller.Instance().post(Ring.class, url, pairs, ring);
    }

    @Override
    public void fetchRingByType(String id, int type, RequestDataCallback<Ring> ring) {
        // Same as fetchRingByCount but without feed_id. The int named type is sent as user_id.
        String url = RuntimeData.getInstance().getURL("/api/chats/ring");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("from", id));
        pairs.add(new NameValuePair("user_id", String.valueOf(type)));
        HTTPCaller.Instance().post(Ring.class, url, pairs, ring);
    }

    @Override
    public void fetchSignIn(RequestDataCallback<SignIn> signIn) {
        String url = RuntimeData.getInstance().getURL("/api/daily_bonus/create");
        // Posts to /api/daily_bonus/create with null instead of a pair list. fetchSignInList reads
        // the base path.
        HTTPCaller.Instance().post(SignIn.class, url, null, signIn);
    }

    @Override
    public void fetchSignInList(RequestDataCallback<SignInListP> signInListP) {
        String url = RuntimeData.getInstance().getURL("/api/daily_bonus");
        // A parameterless read of /api/daily_bonus, parsed as SignInListP.
        HTTPCaller.Instance().get(SignInListP.class, url, signInListP);
    }

    @Override
    public void fetchTopicSquare(String id, RequestDataCallback<TopicSquareP> topicSquareP) {
        // The id string is sent as type on /api/talks/recommend.
        String url = RuntimeData.getInstance().getURL("/api/talks/recommend");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(TopicSquareP.class, url, topicSquareP);
    }

    @Override
    public void fetchTopicSquareDetail(int type, FeedsListP feedsList, RequestDataCallback<TopicSquareDetailP> topicSquareDetailP) {
        // The page is derived from a FeedsListP, while the reply is parsed as the separate
        // TopicSquareDetailP type.
        String url = RuntimeData.getInstance().getURL("/api/talks/feed_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(feedsList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(TopicSquareDetailP.class, url, topicSquareDetailP);
    }

    @Override
    public void fetchUploadIdCard(RequestDataCallback<UploadIdCard> uploadIdCard) {
        String url = RuntimeData.getInstance().getURL("/api/users/upload_id_card_photo");
        // Posts to /api/users/upload_id_card_photo with null pairs. uploadIdCardForm posts to the
        // same path with form fields.
        HTTPCaller.Instance().post(UploadIdCard.class, url, null, uploadIdCard);
    }

    @Override
    public void fetchUserByAccount(String account, RequestDataCallback<User> user) {
        // The account string is posted as user_id. requestRecoverAccount sends exactly the same
        // request.
        String url = RuntimeData.getInstance().getURL("/api/users/relieve_cancellation");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", account));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void fetchUserById(String id, RequestDataCallback<User> user) {
        // Unlike the parameterless profile reads, this adds user_id to the query to fetch another
        // user.
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(User.class, url, user);
    }

    @Override
    public void fetchUserByIdentity(String id, String value, String extra, RequestDataCallback<User> user) {
        // Posts name, id_card_no and order_no, taken in that order from the three strings.
        String url = RuntimeData.getInstance().getURL("/api/users/id_card_report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", id));
        pairs.add(new NameValuePair("id_card_no", value));
        pairs.add(new NameValuePair("order_no", extra));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void fetchUserByMap(Map<String, String> map, RequestDataCallback<User> user) {
        // Same path and map handling as fetchBaseByMap and submitGeneralByMap; only the parsed
        // reply type, User, differs.
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.map(map));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void fetchUserByParams(Map<String, String> params, RequestDataCallback<User> user) {
        // The params map goes through ApiParams.map to /api/users/complete_profile.
        String url = RuntimeData.getInstance().getURL("/api/users/complete_profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.map(params));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void fetchUserByPhone(String id, String value, String extra, RequestDataCallback<User> user) {
        // Posts mobile, auth_code and type, taken from the three strings, to
        // /api/users/bind_mobile.
        String url = RuntimeData.getInstance().getURL("/api/users/bind_mobile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("mobile", id));
        pairs.add(new NameValuePair("auth_code", value));
        pairs.add(new NameValuePair("type", extra));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void fetchUserByPair(String id, String value, RequestDataCallback<User> user) {
        // Posts user_id and remark to /api/friends/remark and reads the reply as a User.
        String url = RuntimeData.getInstance().getURL("/api/friends/remark");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", id));
        pairs.add(new NameValuePair("remark", value));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void fetchUserDetail(RequestDataCallback<User> user) {
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        HTTPCaller.Instance().get(User.class, url, user);
    }

    @Override
    public void fetchUserList(UserListP userList, RequestDataCallback<UserListP> userListP) {
        // The page comes from the previous UserListP on /api/friends/follow_list.
        String url = RuntimeData.getInstance().getURL("/api/friends/follow_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    @Override
    public void fetchUserListByCursor(UserListP userList, RequestDataCallback<UserListP> userListP) {
        // Same handling as fetchUserList but on /api/friends/fans_list.
        String url = RuntimeData.getInstance().getURL("/api/friends/fans_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    @Override
    public void fetchUserListByIndex(int index, UserListP userList, RequestDataCallback<UserListP> userListP) {
        // The int index is sent as type, followed by the derived page, on /api/friends/intimacy.
        String url = RuntimeData.getInstance().getURL("/api/friends/intimacy");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(index)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    @Override
    public void fetchNobleRank(String id, RequestDataCallback<UserOptionP> userOptionP) {
        // The id string is sent as key. fetchUserOption builds the same request.
        String url = RuntimeData.getInstance().getURL("/api/users/options");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("key", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserOptionP.class, url, userOptionP);
    }

    @Override
    public void fetchUserByFlag(boolean flag, RequestDataCallback<User> user) {
        String url = RuntimeData.getInstance().getURL("/api/users/disturb");
        List<NameValuePair> pairs = new ArrayList<>();
        // The boolean is mapped to "1" for true and "0" for false before posting.
        pairs.add(new NameValuePair("status", flag ? "1" : "0"));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void loginWithCredentials(String id, String value, String extra, String option, RequestDataCallback<User> user) {
        // Posts mobile, auth_code, password and login_type in that order. Empty values are still
        // sent as pairs.
        String url = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("mobile", id));
        pairs.add(new NameValuePair("auth_code", value));
        pairs.add(new NameValuePair("password", extra));
        pairs.add(new NameValuePair("login_type", option));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void postCommentWithTarget(String id, String value, String extra, String option, String note, String tag, RequestDataCallback<DynamicComment> dynamicComment) {
        // Includes reply_id between content and the location pair. postDynamicComment builds the
        // same request without it.
        String url = RuntimeData.getInstance().getURL("/api/feeds/comment");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("feed_id", id));
        pairs.add(new NameValuePair("user_id", value));
        pairs.add(new NameValuePair("content", extra));
        pairs.add(new NameValuePair("reply_id", option));
        pairs.add(new NameValuePair("lat", note));
        pairs.add(new NameValuePair("lng", tag));
        HTTPCaller.Instance().post(DynamicComment.class, url, pairs, dynamicComment);
    }

    @Override
    public void postDynamicComment(String id, String value, String extra, String option, String note, RequestDataCallback<DynamicComment> dynamicComment) {
        // Same path as postCommentWithTarget with no reply_id. Here option and note carry lat and
        // lng.
        String url = RuntimeData.getInstance().getURL("/api/feeds/comment");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("feed_id", id));
        pairs.add(new NameValuePair("user_id", value));
        pairs.add(new NameValuePair("content", extra));
        pairs.add(new NameValuePair("lat", option));
        pairs.add(new NameValuePair("lng", note));
        HTTPCaller.Instance().post(DynamicComment.class, url, pairs, dynamicComment);
    }

    @Override
    public void fetchDynamicComment(String id, RequestDataCallback<DynamicComment> dynamicComment) {
        // Posts the comment id to /api/feeds/delete_comment, the same request as
        // fetchDynamicCommentById.
        String url = RuntimeData.getInstance().getURL("/api/feeds/delete_comment");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(DynamicComment.class, url, pairs, dynamicComment);
    }

    @Override
    public void publishDynamicPost(int type, String id, String value, String extra, String option, String note, int count, RequestDataCallback<Dynamic> dynamic) {
        // file_oss_url is singular here and duration is the int's decimal text, while topic_id
        // comes from note.
        String url = RuntimeData.getInstance().getURL("/api/feeds/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        pairs.add(new NameValuePair("content", id));
        pairs.add(new NameValuePair("city_name", value));
        pairs.add(new NameValuePair("cover_url", extra));
        pairs.add(new NameValuePair("file_oss_url", option));
        pairs.add(new NameValuePair("topic_id", note));
        pairs.add(new NameValuePair("duration", String.valueOf(count)));
        HTTPCaller.Instance().post(Dynamic.class, url, pairs, dynamic);
    }

    @Override
    public void publishDynamicWithTag(String id, String value, String extra, String option, String note, int type, RequestDataCallback<Dynamic> dynamic) {
        // Differs from publishDynamicPost: duration is a string taken from option, the urls go
        // under the plural file_oss_urls, and type is added last.
        String url = RuntimeData.getInstance().getURL("/api/feeds/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("content", id));
        pairs.add(new NameValuePair("city_name", value));
        pairs.add(new NameValuePair("cover_url", extra));
        pairs.add(new NameValuePair("duration", option));
        pairs.add(new NameValuePair("file_oss_urls", note));
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        HTTPCaller.Instance().post(Dynamic.class, url, pairs, dynamic);
    }

    @Override
    public void refreshUserListPage(UserListP userList, RequestDataCallback<UserListP> userListP) {
        // Visitors page with no type. loadVisitors reads the same path, adds type and uses the
        // two-argument page.
        String url = RuntimeData.getInstance().getURL("/api/friends/visitors");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    @Override
    public void registerUser(String id, String value, String extra, RequestDataCallback<User> user) {
        // Posts nickname, sex and birthday, taken in that order from the three strings.
        String url = RuntimeData.getInstance().getURL("/api/users/register");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("nickname", id));
        pairs.add(new NameValuePair("sex", value));
        pairs.add(new NameValuePair("birthday", extra));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void requestBaseByKey(String key, RequestDataCallback<BaseProtocol> baseProtocol) {
        // Posts the quick-word id to /api/fast_words/delete.
        String url = RuntimeData.getInstance().getURL("/api/fast_words/delete");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", key));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    @Override
    public void requestBaseByName(String name, RequestDataCallback<BaseProtocol> baseProtocol) {
        // Posts the name string as content to /api/fast_words/create.
        String url = RuntimeData.getInstance().getURL("/api/fast_words/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("content", name));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    @Override
    public void requestSmsToken(String id, String value, String extra, RequestDataCallback<SmsToken> smsToken) {
        // Posts mobile, type and token to /api/users/send_auth_code and parses the reply as
        // SmsToken.
        String url = RuntimeData.getInstance().getURL("/api/users/send_auth_code");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("mobile", id));
        pairs.add(new NameValuePair("type", value));
        pairs.add(new NameValuePair("token", extra));
        HTTPCaller.Instance().post(SmsToken.class, url, pairs, smsToken);
    }

    @Override
    public void submitBaseByPair(String id, String value, RequestDataCallback<BaseProtocol> baseProtocol) {
        // Posts all ids as one ids string plus type, so any ordering the caller wants must already
        // be in that string.
        String url = RuntimeData.getInstance().getURL("/api/albums/rank");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("ids", id));
        pairs.add(new NameValuePair("type", value));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    @Override
    public void submitBaseRequest(String id, RequestDataCallback<BaseProtocol> baseProtocol) {
        // Posts the album id to /api/albums/delete.
        String url = RuntimeData.getInstance().getURL("/api/albums/delete");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    @Override
    public void submitBaseWithThree(String id, String value, String extra, RequestDataCallback<BaseProtocol> baseProtocol) {
        // Posts type, content and image_urls to /api/advises/create.
        String url = RuntimeData.getInstance().getURL("/api/advises/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", id));
        pairs.add(new NameValuePair("content", value));
        pairs.add(new NameValuePair("image_urls", extra));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, baseProtocol);
    }

    @Override
    public void submitGeneralByMap(Map<String, String> map, RequestDataCallback<GeneralResultP> generalResultP) {
        // A third variant of the /api/users/update map post, reading the result as GeneralResultP.
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.map(map));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void submitGeneralByName(String name, RequestDataCallback<GeneralResultP> generalResultP) {
        // The name string is posted as file_oss_urls to /api/albums/create.
        String url = RuntimeData.getInstance().getURL("/api/albums/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("file_oss_urls", name));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, generalResultP);
    }

    @Override
    public void submitIdCardForm(UploadIdCardForm form, RequestDataCallback<UploadIdCard> uploadIdCard) {
        String url = RuntimeData.getInstance().getURL("/api/users/id_card");
        List<NameValuePair> pairs = new ArrayList<>();
        // The form's pairs come entirely from ApiParams.bean, on the same path that
        // fetchIdCardUpload reads.
        pairs.addAll(ApiParams.bean(form));
        HTTPCaller.Instance().post(UploadIdCard.class, url, pairs, uploadIdCard);
    }

    @Override
    public void submitRealPersonAuth(String id, String value, String extra, String option, RequestDataCallback<RealPersonAuth> realPersonAuth) {
        // Posts file_oss_url, type, order_no and result, taken from the four strings in order.
        String url = RuntimeData.getInstance().getURL("/api/users/real_person_auth");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("file_oss_url", id));
        pairs.add(new NameValuePair("type", value));
        pairs.add(new NameValuePair("order_no", extra));
        pairs.add(new NameValuePair("result", option));
        HTTPCaller.Instance().post(RealPersonAuth.class, url, pairs, realPersonAuth);
    }

    @Override
    public void syncUserList(UserListP userList, RequestDataCallback<UserListP> userListP) {
        // The page comes from the previous UserListP on /api/friends/black_list.
        String url = RuntimeData.getInstance().getURL("/api/friends/black_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    @Override
    public void syncUserListByCursor(UserListP userList, RequestDataCallback<UserListP> userListP) {
        // Same handling as syncUserList but on /api/friends/my_visitors.
        String url = RuntimeData.getInstance().getURL("/api/friends/my_visitors");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, userListP);
    }

    @Override
    public void thirdPartyLogin(ThirdLogin thirdLogin, RequestDataCallback<User> user) {
        // Every login field comes from ApiParams.bean on the ThirdLogin object.
        String url = RuntimeData.getInstance().getURL("/api/users/third_auth");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.bean(thirdLogin));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void updateUser(User userInfo, String id, RequestDataCallback<User> user) {
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> pairs = new ArrayList<>();
        // The bean pairs come first and the field pair is appended last, so it follows every
        // profile value in the post.
        pairs.addAll(ApiParams.bean(userInfo));
        pairs.add(new NameValuePair("field", id));
        HTTPCaller.Instance().post(User.class, url, pairs, user);
    }

    @Override
    public void uploadIdCardForm(UploadIdCardForm form, RequestDataCallback<UploadIdCard> uploadIdCard) {
        String url = RuntimeData.getInstance().getURL("/api/users/upload_id_card_photo");
        List<NameValuePair> pairs = new ArrayList<>();
        // Same path as fetchUploadIdCard, but the form's bean pairs are posted instead of null.
        pairs.addAll(ApiParams.bean(form));
        HTTPCaller.Instance().post(UploadIdCard.class, url, pairs, uploadIdCard);
    }

    @Override
    public void reportStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        // Posts the status string to /api/users/client_status.
        String url = RuntimeData.getInstance().getURL("/api/users/client_status");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("status", status));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void fetchDynamicCommentById(String id, RequestDataCallback<DynamicComment> callback) {
        // Its callers (the comment sheet, the list2 detail) delete the comment with this id.
        String url = RuntimeData.getInstance().getURL("/api/feeds/delete_comment");
        // Same path and single id pair as fetchDynamicComment; only the callback parameter's name
        // differs.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(DynamicComment.class, url, pairs, callback);
    }

    @Override
    public void fetchDynamicLikes(DynamicListP dynamicList, String id, RequestDataCallback<DynamicListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/like_list");
        List<NameValuePair> pairs = new ArrayList<>();
        // The page is counted from getFeed_likes, so dynamicList must not be null. The feed id is
        // sent as id.
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(dynamicList, dynamicList.getFeed_likes()))));
        pairs.add(new NameValuePair("id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    @Override
    public void loadVisitors(int type, UserListP userList, RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/visitors");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        // getUsers is called on userList, so a null previous list is not accepted here. The type
        // leads the query.
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList, userList.getUsers()))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    @Override
    public void ringDynamic(String from, int userId, String feedId, RequestDataCallback<Ring> callback) {
        // Same three pairs as fetchRingByCount. For example, userId 42 and feedId "9" post from,
        // user_id=42 and feed_id=9.
        String url = RuntimeData.getInstance().getURL("/api/chats/ring");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("from", from));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        pairs.add(new NameValuePair("feed_id", feedId));
        HTTPCaller.Instance().post(Ring.class, url, pairs, callback);
    }

    @Override
    public void ringAlbum(String from, int userId, RequestDataCallback<Ring> callback) {
        // The album form of the ring request: from and user_id, with no feed_id.
        String url = RuntimeData.getInstance().getURL("/api/chats/ring");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("from", from));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(Ring.class, url, pairs, callback);
    }

    @Override
    public void like(String id, String from, RequestDataCallback<Like> callback) {
        // The path is picked by from. "from_album" selects the albums like constant, and any other
        // value, including null, selects /api/feeds/like because equals is called on the literal.
        String url = RuntimeData.getInstance().getURL("from_album".equals(from) ? BaseConst.API.API_ALBUMS_LIKE : "/api/feeds/like");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("from", from));
        HTTPCaller.Instance().post(Like.class, url, pairs, callback);
    }

    @Override
    public void likeAvatar(String id, String type, RequestDataCallback<Like> callback) {
        // Posts id and type to /api/albums/like, the same request as fetchLike.
        String url = RuntimeData.getInstance().getURL("/api/albums/like");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(Like.class, url, pairs, callback);
    }

    @Override
    public void unfollowById(int userId, RequestDataCallback<BaseProtocol> callback) {
        // Posts the int user_id to /api/friends/unfollow.
        String url = RuntimeData.getInstance().getURL("/api/friends/unfollow");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void fetchUserOption(String key, RequestDataCallback<UserOptionP> callback) {
        // The key is sent on /api/users/options, and the reply is parsed as UserOptionP.
        String url = RuntimeData.getInstance().getURL("/api/users/options");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("key", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserOptionP.class, url, callback);
    }

    @Override
    public void receiveAirDrop(int id, RequestDataCallback<AirDrop> callback) {
        // Posts the int id as decimal text to the receive path, parsing an AirDrop.
        String url = RuntimeData.getInstance().getURL("api/activities/receive_airdrop");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(id)));
        HTTPCaller.Instance().post(AirDrop.class, url, pairs, callback);
    }

    @Override
    public void createLantaRen(String name, String notice, String avatarUrl, RequestDataCallback<LantaRen> callback) {
        // Posts name, notice and avatar_url to /api/voice_rooms/create and reads a LantaRen.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", name));
        pairs.add(new NameValuePair("notice", notice));
        pairs.add(new NameValuePair("avatar_url", avatarUrl));
        HTTPCaller.Instance().post(LantaRen.class, url, pairs, callback);
    }

    @Override
    public void fetchFastWords(FastWordListP fastWordList, String type, RequestDataCallback<FastWordListP> callback) {
        // Same request as fetchFastWordList: the derived page first, then type.
        String url = RuntimeData.getInstance().getURL("/api/fast_words");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(fastWordList))));
        pairs.add(new NameValuePair("type", type));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(FastWordListP.class, url, callback);
    }

    @Override
    public void fetchUser(RequestDataCallback<User> callback) {
        // Reads /api/users/profile with no parameters through the callback.
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        HTTPCaller.Instance().get(User.class, url, callback);
    }

    @Override
    public void checkPluginUpdate(String name, RequestDataCallback<PluginUpdateP> callback) {
        // Sends the name on /api/soft_versions/plugin_upgrade. showPluginUpdate uses
        // /api/soft_versions/upgrade instead.
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/plugin_upgrade");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", name));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(PluginUpdateP.class, url, callback);
    }

    @Override
    public void showPluginUpdate(String name, RequestDataCallback<PluginUpdateP> callback) {
        // Same parameter and reply type as checkPluginUpdate, but on /api/soft_versions/upgrade.
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", name));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(PluginUpdateP.class, url, callback);
    }

    @Override
    public void showUserDetail(boolean refresh, RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        List<NameValuePair> pairs = new ArrayList<>();
        // The boolean becomes "1" or "0" in the profile query, so false still sends refresh=0
        // rather than leaving it out.
        pairs.add(new NameValuePair("refresh", refresh ? "1" : "0"));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(User.class, url, callback);
    }

    @Override
    public void requestRecoverAccount(String userId, RequestDataCallback<User> callback) {
        // Posts user_id to /api/users/relieve_cancellation, the same request as
        // fetchUserByAccount.
        String url = RuntimeData.getInstance().getURL("/api/users/relieve_cancellation");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", userId));
        HTTPCaller.Instance().post(User.class, url, pairs, callback);
    }

    @Override
    public void updateDisturbStatus(boolean status, RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/disturb");
        List<NameValuePair> pairs = new ArrayList<>();
        // The boolean maps to "1" or "0" for status, the same request as fetchUserByFlag.
        pairs.add(new NameValuePair("status", status ? "1" : "0"));
        HTTPCaller.Instance().post(User.class, url, pairs, callback);
    }

    @Override
    public void bindPushToken(String token, RequestDataCallback<BaseProtocol> callback) {
        // The path comes from BaseConst.API.API_USER_BIND_PUSH_CID rather than a literal, and the
        // token is posted as push_token.
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_USER_BIND_PUSH_CID);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("push_token", token));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }
}
