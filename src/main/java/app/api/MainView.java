/*
 * Declares the contract a main host screen exposes. It covers UI feedback such as status, loading,
 * toast, snackbar, notification, dialog dismissal and finishing the page. It also covers
 * navigation to URLs and pages, and server calls whose results come back through
 * RequestDataCallback or DownloadCallback. A few members answer synchronously: login state, token,
 * input validity, whether notifications are enabled, and block checks. getUrlHandler hands out the
 * ProtocolUrlHandler that works with protocol URLs.
 */
package app.api;

import android.app.Notification;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;
import download.DownloadCallback;

public interface MainView {
    void showStatus(int status, String message);

    void hideLoading();

    void refreshSession();

    void refreshList();

    void resetView();

    void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void openUrl(String type);

    void openPage(String key);

    void loadWebPage(String type, DownloadCallback callback);

    void shareContent(ShareB shareInfo);

    void saveUserInfo(String key, String value);

    void checkUpdate(boolean type, RequestDataCallback<UpdateP> callback);

    void locate(RequestDataCallback<Location> callback);

    void reloadConfig();

    void submitSettings(RequestDataCallback<GeneralResultP> callback);

    void thirdPartyLogin(ThirdLogin info, String type, DownloadCallback callback);

    /**
     * Takes a save flag plus type, key and device-token-key strings, and has no callback.
     */
    void saveLoginInfo(boolean isSave, String type, String key, String deviceTokenKey);

    void loadPayments(String productId, RequestDataCallback<PaymentsP> callback);

    void setPreference(String key, boolean isEnabled);

    void loadThemes(RequestDataCallback<ClientThemesP> callback);

    void downloadFile(String key, DownloadCallback callback);

    /**
     * Takes a ready-built android Notification object rather than a text string.
     */
    void showNotification(Notification text);

    void checkSwitch(boolean isSwitch, RequestDataCallback<Boolean> callback);

    void showSnackbar(String text);

    void showLoading(String message);

    void showToast(String text);

    void submitReport(String type, String reportReason, String content, String key, RequestDataCallback<GeneralResultP> callback);

    void clearCache();

    void dismissDialog();

    void finishPage();

    ProtocolUrlHandler getUrlHandler();

    boolean isLoggedIn();

    String getToken();

    boolean isInputValid(String input);

    boolean isNotificationEnabled();

    boolean isBlocked(String key);
}
