/*
 * Each method builds a list of NameValuePair. GET calls fold it into the url through
 * ApiParams.query, and POST calls hand it to HTTPCaller as the body. Calls return at once and the
 * callback receives the protocol class named in the call; submitRequest and logEvent pass no
 * callback, so nothing comes back from them. uploadFile(String, String) is the exception: it
 * blocks and returns the uploaded address, and the four-argument overload runs it on
 * ExecutorFacade's background pool.
 */
package app.api2;

import app.api.AppApi;
import app.executor.ExecutorFacade;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.model.CustomerProgress;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseAppMenusP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;
import com.app.model.protocol.params.RequestParam;
import com.app.util.BaseConst;
import com.app.util.MLog;
import com.app.util.SceneFromConst;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadCallback;
import download.DownloadResponse;

/**
 * App-level requests: client config, banners, menus, payments, red packets and uploads. Each call
 * builds its url with RuntimeData.getURL and sends it through HTTPCaller; results reach the caller
 * only through the callback.
 */
public class ApiClient implements AppApi {

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static ApiClient instance;

    /**
     * Synchronized so two threads calling at once still share one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    @Override
    public void loadPaymentOptions(String productId, RequestDataCallback<PaymentsP> callback) {
        // GET, so product_id goes into the query string.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/share_info");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("product_id", productId));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(PaymentsP.class, url, callback);
    }

    @Override
    public void loadProductChannels(RequestDataCallback<ProductChannels> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/about");
        HTTPCaller.Instance().get(ProductChannels.class, url, callback);
    }

    @Override
    public void loadPayments(String productId, String channel, String payType, RequestDataCallback<PaymentsP> callback) {
        // POST: product_id, channel and pay_type go in the form body, not the url.
        String url = RuntimeData.getInstance().getURL("/api/orders/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("product_id", productId));
        pairs.add(new NameValuePair("channel", channel));
        pairs.add(new NameValuePair("pay_type", payType));
        HTTPCaller.Instance().post(PaymentsP.class, url, pairs, callback);
    }

    @Override
    public void loadAppMenus(String module, RequestDataCallback<BaseAppMenusP> callback) {
        // module selects which menu set the server returns.
        String url = RuntimeData.getInstance().getURL("/api/app_menus");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("module", module));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseAppMenusP.class, url, callback);
    }

    @Override
    public void cancelOrder(String id, String type, RequestDataCallback<BaseProtocol> callback) {
        // id is sent as ids and type as feed_id, posted to the address in
        // BaseConst.API.API_FEEDS_SHARE.
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_FEEDS_SHARE);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("ids", id));
        pairs.add(new NameValuePair("feed_id", type));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Uploads on a background thread. The callback gets an "upload" event whose data holds the
     * uploaded address under "file_oss_url", empty when the upload failed.
     */
    @Override
    public void uploadFile(final String type, final String businessType, final DownloadCallback callback, CustomerProgress progress) {
        // Runs on the background pool because the two-argument uploadFile blocks on the network.
        ExecutorFacade.getInstance().getBackPool().execute(new Runnable() {
            @Override
            public void run() {
                // The two arguments are passed on as the file path and upload type of the blocking
                // overload.
                String fileOssUrl = uploadFile(type, businessType);
                // With no callback the upload still runs and its result is dropped.
                if (callback != null) {
                    DownloadResponse response = new DownloadResponse();
                    // Null becomes "", so the response always holds the key and a failed upload
                    // shows up as an empty address.
                    response.put("file_oss_url", fileOssUrl == null ? "" : fileOssUrl);
                    callback.weexCallback("upload", response);
                }
            }
        });
    }

    @Override
    public void loadRedPacketDetail(String args_packet_id, String client_product_id, RequestDataCallback<RedPacket> callback) {
        // GET with the packet id sent as id together with the client product id.
        String url = RuntimeData.getInstance().getURL("/api/red_packets/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", args_packet_id));
        pairs.add(new NameValuePair("client_product_id", client_product_id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(RedPacket.class, url, callback);
    }

    @Override
    public void loadInviteShare(String client_product_id, String args_type, RequestDataCallback<InviteShareP> callback) {
        // Both arguments go into the query string as client_product_id and type.
        String url = RuntimeData.getInstance().getURL("/live/rooms/share");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("client_product_id", client_product_id));
        pairs.add(new NameValuePair("type", args_type));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(InviteShareP.class, url, callback);
    }

    @Override
    public void loadTelevisions(String module, RequestDataCallback<TelevisionsListP> callback) {
        // The module argument is sent as id.
        String url = RuntimeData.getInstance().getURL("/api/television");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", module));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(TelevisionsListP.class, url, callback);
    }

    @Override
    public void loadUserAgreement(RequestDataCallback<UserAgreement> callback) {
        String url = RuntimeData.getInstance().getURL("/product_channels/agree");
        HTTPCaller.Instance().get(UserAgreement.class, url, callback);
    }

    @Override
    public void loadBanners(RequestDataCallback<BannerListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/banners");
        HTTPCaller.Instance().get(BannerListP.class, url, callback);
    }

    @Override
    public void loadBannersByType(String types, RequestDataCallback<BannerListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/banners");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("types", types));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BannerListP.class, url, callback);
    }

    @Override
    public void setAppConfig(boolean force_update, String latest, String download_url, String ads) {
        // Only logs the values; nothing here stores or acts on them.
        MLog.i("ApiClient", "app config force_update:" + force_update + " latest:" + latest + " download_url:" + download_url + " ads:" + ads);
    }

    @Override
    public void loadClientConfig(RequestDataCallback<ClientConfigP> callback) {
        // GET with no parameters.
        String url = RuntimeData.getInstance().getURL("api/client/config");
        HTTPCaller.Instance().get(ClientConfigP.class, url, callback);
    }

    @Override
    public void loadAd(SceneFromConst type, RequestDataCallback<AdBean> callback) {
        String url = RuntimeData.getInstance().getURL("/api/ads");
        List<NameValuePair> pairs = new ArrayList<>();
        // A null type sends an empty string; otherwise the enum constant's name is lowercased with
        // the default locale.
        pairs.add(new NameValuePair("type", type == null ? "" : type.name().toLowerCase()));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AdBean.class, url, callback);
    }

    @Override
    public void loadAdDetail(AdBean ad, RequestDataCallback<AdBean> callback) {
        String url = RuntimeData.getInstance().getURL("/api/ads/notify");
        List<NameValuePair> pairs = new ArrayList<>();
        // The body is every pair ApiParams.bean derives from the ad.
        pairs.addAll(ApiParams.bean(ad));
        HTTPCaller.Instance().post(AdBean.class, url, pairs, callback);
    }

    @Override
    public void loadPurviewGuide(RequestDataCallback<PurviewGuide> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/purview_guide");
        HTTPCaller.Instance().get(PurviewGuide.class, url, callback);
    }

    @Override
    public void loadPurviewNotify(int index, int count, RequestDataCallback<PurviewNotify> callback) {
        // index is sent as type and count as page.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/purview_notify");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(index)));
        pairs.add(new NameValuePair("page", String.valueOf(count)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(PurviewNotify.class, url, callback);
    }

    @Override
    public void submitRequest(RequestParam requestParam) {
        String url = RuntimeData.getInstance().getURL("/api/client/report_info");
        // The body comes from requestParam.toPost(); with no callback the reply is not read.
        HTTPCaller.Instance().post(BaseProtocol.class, url, requestParam.toPost(), null);
    }

    @Override
    public void loadDynamic(String user_id, int index, RequestDataCallback<Dynamic> callback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/see");
        List<NameValuePair> pairs = new ArrayList<>();
        // user_id is sent as action and index, as text, as id.
        pairs.add(new NameValuePair("action", user_id));
        pairs.add(new NameValuePair("id", String.valueOf(index)));
        HTTPCaller.Instance().post(Dynamic.class, url, pairs, callback);
    }

    @Override
    public void updateProfile(String args_field, String args_value, RequestDataCallback<GeneralResultP> callback) {
        // One field per call: the field name and its new value go as field and value.
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("field", args_field));
        pairs.add(new NameValuePair("value", args_value));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void loadInviteRecord(String args_name, String args_id, String args_phone, RequestDataCallback<InviteShareP> callback) {
        // GET to share_info; args_phone is sent as mobile.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/share_info");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", args_name));
        pairs.add(new NameValuePair("id", args_id));
        pairs.add(new NameValuePair("mobile", args_phone));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(InviteShareP.class, url, callback);
    }

    @Override
    public void submitAuth(String args_name, String args_id, String success, RequestDataCallback<BaseProtocol> callback) {
        // args_id is sent as id_card_no, and success goes as given.
        String url = RuntimeData.getInstance().getURL("/api/users/contact_auth");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", args_name));
        pairs.add(new NameValuePair("id_card_no", args_id));
        pairs.add(new NameValuePair("success", success));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void bindPhone(String args_name, String args_id, String success, RequestDataCallback<BaseProtocol> callback) {
        // Posts ids, user_id and type to the address in BaseConst.API.API_ROOMS_SHARE.
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_ROOMS_SHARE);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("ids", args_name));
        pairs.add(new NameValuePair("user_id", args_id));
        pairs.add(new NameValuePair("type", success));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void submitIdentity(String args_name, RequestDataCallback<BaseProtocol> callback) {
        // Only the name is sent.
        String url = RuntimeData.getInstance().getURL("/api/users/id_card_report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", args_name));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void deleteItem(String id, RequestDataCallback<BaseProtocol> callback) {
        // The id is sent as ids to the address in BaseConst.API.API_FAMILIES_SHARE.
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_FAMILIES_SHARE);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("ids", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void postFeedback(String content, RequestDataCallback<BaseProtocol> callback) {
        // content is sent as id to red_packets/close.
        String url = RuntimeData.getInstance().getURL("/api/red_packets/close");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", content));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void reportClick(String video_id, RequestDataCallback<BaseProtocol> callback) {
        // The video id goes as id.
        String url = RuntimeData.getInstance().getURL("/api/feeds/video");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", video_id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void loadPrivacyPolicy(RequestDataCallback<UserAgreement> callback) {
        String url = RuntimeData.getInstance().getURL("/product_channels/privacy");
        HTTPCaller.Instance().get(UserAgreement.class, url, callback);
    }

    @Override
    public void openRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        // openRedPacket, grabRedPacket and sendRedPacket each post a single id; only the path
        // differs.
        String url = RuntimeData.getInstance().getURL("/api/red_packets/open");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    @Override
    public void grabRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        // Posted to red_packets/rob.
        String url = RuntimeData.getInstance().getURL("/api/red_packets/rob");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    @Override
    public void sendRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        // Posted to red_packets/create with only the id.
        String url = RuntimeData.getInstance().getURL("/api/red_packets/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    @Override
    public void queryRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/config");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(RedPacket.class, url, callback);
    }

    @Override
    public void sendRedPacketToGroup(String rnd_str, String to_user_ids, String total_amount, String greeting, String sign, String sign_type, int client_platform, RequestDataCallback<RedPacket> callback) {
        // Same path as sendRedPacket, but with the full set of fields; client_platform 1 is sent
        // as "1".
        String url = RuntimeData.getInstance().getURL("/api/red_packets/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("rnd_str", rnd_str));
        pairs.add(new NameValuePair("to_user_ids", to_user_ids));
        pairs.add(new NameValuePair("total_amount", total_amount));
        pairs.add(new NameValuePair("greeting", greeting));
        pairs.add(new NameValuePair("sign", sign));
        pairs.add(new NameValuePair("sign_type", sign_type));
        pairs.add(new NameValuePair("client_platform", String.valueOf(client_platform)));
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    @Override
    public void sendRoomRedPacket(String voice_room_id, String total_amount, String greeting, RequestDataCallback<RedPacket> callback) {
        // Same create path, keyed by voice_room_id instead of recipients.
        String url = RuntimeData.getInstance().getURL("/api/red_packets/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("voice_room_id", voice_room_id));
        pairs.add(new NameValuePair("total_amount", total_amount));
        pairs.add(new NameValuePair("greeting", greeting));
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

    @Override
    public void submitForm(String name, String contact_way, String remark, String module, RequestDataCallback<GeneralResultP> callback) {
        // All four fields go in the body, empty or not.
        String url = RuntimeData.getInstance().getURL("/api/advises/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", name));
        pairs.add(new NameValuePair("contact_way", contact_way));
        pairs.add(new NameValuePair("remark", remark));
        pairs.add(new NameValuePair("module", module));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * The two ids as a query string, "?request_id=...&chat_id=...".
     */
    @Override
    public String encryptParam(String requestId, String chatId) {
        return new RequestParam().put("request_id", requestId).put("chat_id", chatId).toGet("");
    }

    @Override
    public void logEvent(String json) {
        // The json string goes as content; no callback, so failures are not reported.
        String url = RuntimeData.getInstance().getURL("/api/client/user_log");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("content", json));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, null);
    }

    @Override
    public void fetchBanners(String type, RequestDataCallback<BannerListP> callback) {
        // Sends a single type, where loadBannersByType sends types.
        String url = RuntimeData.getInstance().getURL("/api/banners");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", type));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BannerListP.class, url, callback);
    }

    @Override
    public void fetchShareLinks(String module, String type, String id, RequestDataCallback<InviteShareP> callback) {
        // module, type and id all go into the query string.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/share_info");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("module", module));
        pairs.add(new NameValuePair("type", type));
        pairs.add(new NameValuePair("id", id));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(InviteShareP.class, url, callback);
    }

    @Override
    public void getAdInfo(SceneFromConst type, RequestDataCallback<AdBean> callback) {
        // Sends the same request as loadAd.
        String url = RuntimeData.getInstance().getURL("/api/ads");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", type == null ? "" : type.name().toLowerCase()));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AdBean.class, url, callback);
    }

    @Override
    public void request(String action, String id, RequestDataCallback<GeneralResultP> callback) {
        // action and id are posted to dialogs/close.
        String url = RuntimeData.getInstance().getURL("/api/dialogs/close");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("action", action));
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Uploads a local file and waits for its address; null when the file is missing or the upload
     * fails. Must not run on the main thread.
     */
    @Override
    public String uploadFile(String filePath, String type) {
        // Both null and "" return null without a request.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // The type goes as a form field next to the file.
        String url = RuntimeData.getInstance().getURL("/upload/prepare");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", type));
        // Blocks until the server answers; the file is sent under the part name "file" and the
        // reply is parsed as a JSONObject.
        JSONObject result = HTTPCaller.Instance().upload(JSONObject.class, url, pairs, "file", new File(filePath));
        // fastjson's getIntValue gives 0 for a missing key, so a reply with no error_code passes
        // this check just as error_code 0 does.
        if (result == null || result.getIntValue("error_code") != 0) {
            return null;
        }
        // getString gives null when the key is absent, so the caller sees null, the same as a
        // failure.
        return result.getString("file_oss_url");
    }
}
