/*
 * Declares the server calls the app makes for payments, menus, banners, ads, red packets,
 * agreements, profile edits, feedback and similar requests. Most methods return nothing and hand
 * their typed protocol object to a RequestDataCallback, so the caller gets the data later, not
 * from the call. A few differ. setAppConfig, submitRequest, postAction and logEvent take no
 * callback at all. encryptParam and the two-argument uploadFile return a String directly. The
 * four-argument uploadFile reports through a DownloadCallback and also takes a CustomerProgress.
 * postAction is the only member with a body.
 */
package app.api;

import com.app.model.CustomerProgress;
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
import com.app.util.SceneFromConst;
import download.DownloadCallback;

/**
 * The interface fixes only parameter lists and the protocol type each callback is typed with; the
 * request work lives in its implementations.
 */
public abstract interface AppApi {
    void loadPaymentOptions(String productId, RequestDataCallback<PaymentsP> callback);

    void loadProductChannels(RequestDataCallback<ProductChannels> callback);

    void loadPayments(String productId, String channel, String payType, RequestDataCallback<PaymentsP> callback);

    void loadAppMenus(String module, RequestDataCallback<BaseAppMenusP> callback);

    void cancelOrder(String id, String type, RequestDataCallback<BaseProtocol> callback);

    /**
     * Unlike the two-argument uploadFile further down, this overload returns nothing and reports
     * through a DownloadCallback, with the CustomerProgress passed alongside.
     */
    void uploadFile(String type, String businessType, DownloadCallback callback, CustomerProgress progress);

    void loadRedPacketDetail(String args_packet_id, String client_product_id, RequestDataCallback<RedPacket> callback);

    void loadInviteShare(String client_product_id, String args_type, RequestDataCallback<InviteShareP> callback);

    void loadTelevisions(String module, RequestDataCallback<TelevisionsListP> callback);

    void loadUserAgreement(RequestDataCallback<UserAgreement> callback);

    /**
     * Three banner calls share the BannerListP result: this one takes no filter, loadBannersByType
     * takes a types string and fetchBanners a single type string.
     */
    void loadBanners(RequestDataCallback<BannerListP> callback);

    void loadBannersByType(String types, RequestDataCallback<BannerListP> callback);

    /**
     * All four values are passed as plain arguments with no callback, so nothing comes back to the
     * caller from this call.
     */
    void setAppConfig(boolean force_update, String latest, String download_url, String ads);

    void loadClientConfig(RequestDataCallback<ClientConfigP> callback);

    /**
     * Has the same parameter and result types as getAdInfo; a SceneFromConst value selects the
     * scene the ad is asked for.
     */
    void loadAd(SceneFromConst type, RequestDataCallback<AdBean> callback);

    /**
     * Marked deprecated; it takes an existing AdBean and delivers an AdBean through the callback.
     */
    @Deprecated
    void loadAdDetail(AdBean ad, RequestDataCallback<AdBean> callback);

    void loadPurviewGuide(RequestDataCallback<PurviewGuide> callback);

    /**
     * index and count are ints, while most other identifiers in this interface travel as strings.
     */
    void loadPurviewNotify(int index, int count, RequestDataCallback<PurviewNotify> callback);

    /**
     * A RequestParam goes in and nothing comes back, neither a return value nor a callback.
     */
    void submitRequest(RequestParam requestParam);

    /**
     * The default body only forwards to submitRequest, so an implementation that overrides just
     * submitRequest changes both; overriding postAction alone leaves submitRequest unchanged.
     */
    default void postAction(RequestParam requestParam) {
        submitRequest(requestParam);
    }

    void loadDynamic(String user_id, int index, RequestDataCallback<Dynamic> callback);

    void updateProfile(String args_field, String args_value, RequestDataCallback<GeneralResultP> callback);

    void loadInviteRecord(String args_name, String args_id, String args_phone, RequestDataCallback<InviteShareP> callback);

    void submitAuth(String args_name, String args_id, String success, RequestDataCallback<BaseProtocol> callback);

    void bindPhone(String args_name, String args_id, String success, RequestDataCallback<BaseProtocol> callback);

    void submitIdentity(String args_name, RequestDataCallback<BaseProtocol> callback);

    void deleteItem(String id, RequestDataCallback<BaseProtocol> callback);

    void postFeedback(String content, RequestDataCallback<BaseProtocol> callback);

    void reportClick(String video_id, RequestDataCallback<BaseProtocol> callback);

    void loadPrivacyPolicy(RequestDataCallback<UserAgreement> callback);

    void openRedPacket(String id, RequestDataCallback<RedPacket> callback);

    void grabRedPacket(String id, RequestDataCallback<RedPacket> callback);

    void sendRedPacket(String id, RequestDataCallback<RedPacket> callback);

    void queryRedPacket(String id, RequestDataCallback<RedPacket> callback);

    /**
     * client_platform is the only numeric argument; the total amount, signature and recipient ids
     * all travel as strings.
     */
    void sendRedPacketToGroup(String rnd_str, String to_user_ids, String total_amount, String greeting, String sign, String sign_type, int client_platform, RequestDataCallback<RedPacket> callback);

    void sendRoomRedPacket(String voice_room_id, String total_amount, String greeting, RequestDataCallback<RedPacket> callback);

    void submitForm(String name, String contact_way, String remark, String module, RequestDataCallback<GeneralResultP> callback);

    /**
     * Gives its result synchronously as a String instead of through a callback.
     */
    String encryptParam(String requestId, String chatId);

    /**
     * The event goes in as a JSON string with no callback, so the caller learns nothing of success
     * or failure.
     */
    void logEvent(String json);

    void fetchBanners(String type, RequestDataCallback<BannerListP> callback);

    void fetchShareLinks(String module, String type, String id, RequestDataCallback<InviteShareP> callback);

    void getAdInfo(SceneFromConst type, RequestDataCallback<AdBean> callback);

    void request(String action, String id, RequestDataCallback<GeneralResultP> callback);

    /**
     * Returns its String result directly, unlike the callback-based uploadFile overload above.
     */
    String uploadFile(String filePath, String type);
}
