/*
 * Wraps the gift, designation, member list and lucky bag endpoints in one shared object that keeps
 * no request state. Each method collects its arguments as NameValuePair entries. GET requests fold
 * those entries into the url through ApiParams.query, and POST requests hand them to
 * HTTPCaller.post as the body. Methods that take a form or bean let ApiParams.bean derive the
 * pairs instead of naming keys one by one. No call depends on another having run first.
 */
package app.api2;

import app.api.GiftRequestApi;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.LuckyBagListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.form.LuckyBagForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift, designation and lucky bag requests. Each call builds its url with RuntimeData.getURL and
 * sends it through HTTPCaller; results reach the caller only through the callback.
 */
public class VipApiHolder implements GiftRequestApi {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VipApiHolder instance;

    /**
     * Synchronized so that two threads asking at the same moment still create only one instance.
     */
    public static synchronized VipApiHolder getInstance() {
        if (instance == null) {
            instance = new VipApiHolder();
        }
        return instance;
    }

    /**
     * Posts a gift send with all seven fields: first is room_type, second option_id, third
     * user_id, fourth gift_id, fifth type and sixth source. The int count becomes its decimal
     * string, so 3 is sent as "3". The send variants order their parameters differently, so
     * callers must match each position to its key here.
     */
    @Override
    public void requestGiftDetailed(String first, String second, String third, String fourth, int count, String fifth, String sixth, RequestDataCallback<Gift> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts/send");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("room_type", first));
        pairs.add(new NameValuePair("option_id", second));
        pairs.add(new NameValuePair("user_id", third));
        pairs.add(new NameValuePair("gift_id", fourth));
        pairs.add(new NameValuePair("num", String.valueOf(count)));
        pairs.add(new NameValuePair("type", fifth));
        pairs.add(new NameValuePair("source", sixth));
        HTTPCaller.Instance().post(Gift.class, url, pairs, callback);
    }

    /**
     * The key is appended to the url as the option_id query value, because a GET carries no body.
     */
    @Override
    public void requestGiftListFor(String key, RequestDataCallback<GiftListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("option_id", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GiftListP.class, url, callback);
    }

    /**
     * Unlike the gift sends, num arrives here already as a string and is passed through unchanged.
     */
    @Override
    public void requestDesignation(String first, String second, String third, String fourth, String fifth, RequestDataCallback<Designation> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/send_designation");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("room_id", first));
        pairs.add(new NameValuePair("user_id", second));
        pairs.add(new NameValuePair("num", third));
        pairs.add(new NameValuePair("gift_id", fourth));
        pairs.add(new NameValuePair("type", fifth));
        HTTPCaller.Instance().post(Designation.class, url, pairs, callback);
    }

    /**
     * Shortest send variant: only type, user_id, gift_id and num, with no room_type, option_id or
     * source.
     */
    @Override
    public void requestGiftWithQuantity(String first, String second, String third, int quantity, RequestDataCallback<Gift> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts/send");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", first));
        pairs.add(new NameValuePair("user_id", second));
        pairs.add(new NameValuePair("gift_id", third));
        pairs.add(new NameValuePair("num", String.valueOf(quantity)));
        HTTPCaller.Instance().post(Gift.class, url, pairs, callback);
    }

    /**
     * Sends through the voice room endpoint instead of the gifts one. The second argument goes
     * under the plural key user_ids, and the fifth goes under id.
     */
    @Override
    public void requestGiftByRecipient(String first, String second, String third, int count, String fourth, String fifth, String sixth, RequestDataCallback<Gift> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/send_gift");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("room_type", first));
        pairs.add(new NameValuePair("user_ids", second));
        pairs.add(new NameValuePair("gift_id", third));
        pairs.add(new NameValuePair("num", String.valueOf(count)));
        pairs.add(new NameValuePair("option_id", fourth));
        pairs.add(new NameValuePair("id", fifth));
        pairs.add(new NameValuePair("source", sixth));
        HTTPCaller.Instance().post(Gift.class, url, pairs, callback);
    }

    @Override
    public void submitLuckyBagForm(LuckyBagForm form, RequestDataCallback<BaseProtocol> callback) {
        // The pairs ApiParams.bean derives from the form make up the whole POST body.
        String url = RuntimeData.getInstance().getURL("api/lucky_bags/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.bean(form));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void requestUserList(String first, String second, UserListP userList, RequestDataCallback<UserListP> callback) {
        // Lists the members of a voice room, paged through the query string.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/members");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("room_type", first));
        pairs.add(new NameValuePair("id", second));
        // The page number is whatever ApiParams.page works out from the list the caller passes in.
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    @Override
    public void requestGift(String key, RequestDataCallback<Gift> callback) {
        // Fetches a single gift whose id is sent as the id query value.
        String url = RuntimeData.getInstance().getURL("/api/gifts/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Gift.class, url, callback);
    }

    @Override
    public void requestGiftWithCount(String first, String second, String third, String fourth, int count, String fifth, RequestDataCallback<Gift> callback) {
        // Send variant in which second is type and fifth is option_id, with no source field.
        String url = RuntimeData.getInstance().getURL("/api/gifts/send");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("room_type", first));
        pairs.add(new NameValuePair("type", second));
        pairs.add(new NameValuePair("user_id", third));
        pairs.add(new NameValuePair("gift_id", fourth));
        pairs.add(new NameValuePair("num", String.valueOf(count)));
        pairs.add(new NameValuePair("option_id", fifth));
        HTTPCaller.Instance().post(Gift.class, url, pairs, callback);
    }

    @Override
    public void requestLuckyBagList(RequestDataCallback<LuckyBagListP> callback) {
        // Takes no parameters; the whole response is parsed as a LuckyBagListP.
        String url = RuntimeData.getInstance().getURL("api/lucky_bags/config");
        HTTPCaller.Instance().get(LuckyBagListP.class, url, callback);
    }

    @Override
    public void requestLuckyBag(int id, RequestDataCallback<LuckyBag> callback) {
        // Uses the same path as requestLuckyBagList but adds an id query value and parses the
        // response as a single LuckyBag.
        String url = RuntimeData.getInstance().getURL("api/lucky_bags/config");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(id)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LuckyBag.class, url, callback);
    }

    @Override
    public void requestGiftForDesignation(Designation designation, RequestDataCallback<Gift> callback) {
        // The body comes from the designation bean's fields, and the reply is parsed as a Gift,
        // not a Designation.
        String url = RuntimeData.getInstance().getURL("/api/families/send_designation");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.bean(designation));
        HTTPCaller.Instance().post(Gift.class, url, pairs, callback);
    }

    @Override
    public void requestSelectNumbers(RequestDataCallback<SelectNumberP> callback) {
        // A plain GET with no parameters that returns the selectable number options.
        String url = RuntimeData.getInstance().getURL("/api/gifts/options");
        HTTPCaller.Instance().get(SelectNumberP.class, url, callback);
    }

    @Override
    public void requestGiftListWithFilter(String first, String second, String third, String fourth, RequestDataCallback<GiftListP> callback) {
        // All four filters go into the query string, including empty ones, in the order room_type,
        // option_id, tag, user_id.
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("room_type", first));
        pairs.add(new NameValuePair("option_id", second));
        pairs.add(new NameValuePair("tag", third));
        pairs.add(new NameValuePair("user_id", fourth));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GiftListP.class, url, callback);
    }

    @Override
    public void requestGiftListPage(String key, GiftListP giftList, RequestDataCallback<GiftListP> callback) {
        // Gift history by type. The page comes from ApiParams.page applied to the GiftListP the
        // caller passes.
        String url = RuntimeData.getInstance().getURL("/api/gifts/histories");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", key));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(giftList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(GiftListP.class, url, callback);
    }

    @Override
    public void openLuckyBag(int id, RequestDataCallback<LuckyBag> callback) {
        // The bag id travels in the POST body, not in the url.
        String url = RuntimeData.getInstance().getURL("/api/lucky_bags/rob");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(id)));
        HTTPCaller.Instance().post(LuckyBag.class, url, pairs, callback);
    }
}
