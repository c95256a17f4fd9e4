/*
 * Exposes the app's service interfaces through static accessors. Each accessor returns the object
 * from getInstance on a holder or implementation class in app.api2, typed to an interface from
 * this package, so callers depend only on the interface. Whether repeated calls return the same
 * object is decided by that class. The session accessor works differently: it reads the host from
 * the inherited core navigator.
 */
package app.api;

import app.api2.BadgeApiHolder;
import app.api2.ChatApiImpl;
import app.api2.ApiClient;
import app.api2.DialogApi;
import app.api2.FeedApiHolder;
import app.api2.GroupChatApiHolder;
import app.api2.LiveApiHolder;
import app.api2.PluginApiHolder;
import app.api2.RedPacketApiImpl;
import app.api2.RouterBaseActivity;
import app.api2.UserSearchApi;
import app.api2.VipApiHolder;

/**
 * Extends BaseApiProvider, so getCoreApi and the image-loader accessors can also be reached
 * through ApiProvider.
 */
public class ApiProvider extends BaseApiProvider {
    public static FriendListApi getFeedApi() {
        return FeedApiHolder.getInstance();
    }

    public static GroupChatApi getChatApi() {
        return GroupChatApiHolder.getInstance();
    }

    public static RedPacketApi getModuleApi() {
        return RedPacketApiImpl.getInstance();
    }

    public static FamilyApi getFamilyApi() {
        return LiveApiHolder.getInstance();
    }

    public static CallApi getCallApi() {
        return DialogApi.getInstance();
    }

    public static AppApi getRoomApi() {
        return ApiClient.getInstance();
    }

    public static UserApi getContactApi() {
        return UserSearchApi.getInstance();
    }

    public static ChatApi getGiftApi() {
        return ChatApiImpl.getInstance();
    }

    public static MainApi getMainApi() {
        return PluginApiHolder.getInstance();
    }

    public static GiftRequestApi getVipApi() {
        return VipApiHolder.getInstance();
    }

    public static LantaRenApi getBadgeApi() {
        return BadgeApiHolder.getInstance();
    }

    /**
     * Casts whatever getHost returns on the core navigator, so a host of any other type fails here
     * with ClassCastException; MainApi.getHomeApi goes through this same path.
     */
    public static RouterBaseActivity getSessionApi() {
        return (RouterBaseActivity)getCoreApi().getHost();
    }
}
