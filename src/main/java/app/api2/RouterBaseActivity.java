/*
 * Forms the abstract base of the session navigator. Concrete subclasses supply the many abstract
 * show and call methods, while this class turns classes, forms and links into started activities.
 * Each screen opening here goes through intentOf, which puts the parameter on an intent bound to
 * getContext(). It then goes through startActivity, which starts the intent from the current
 * activity or, failing that, from the application context as a new task. handleLink sends web
 * addresses to WebActivity and app links to the prefix chain in openAppLink. initialize registers
 * one listener for server pushes and sorts each pushed item by its type, while shared session
 * values live in RootApiHolder's store, reached through the core API.
 */
package app.api2;

import com.app.model.protocol.bean.FamilyLantaRenP;
import com.module.lantaren.dialog.manage.LantaRenManageActivityDialog;
import com.module.lantaren.dialog.rank.LantaRenRankActivityDialog;
import com.module.voiceroom.dialog.setting.setbackground.VoiceRoomSetBackGroundActivityDialog;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import app.album.PhotoListForm;
import app.album.RingPopupForm;
import app.album.UserState;
import app.api.ApiProvider;
import app.api.MainView;
import app.api.ProtocolUrlHandler;
import app.ui.BaseProtocolPresenter;
import app.ui2.DialogCallback;
import base.BaseView;
import app.engine.callback.EngineCallback;
import app.permission.PermissionItem;
import com.app.activity.BaseActivity;
import com.app.activity.WebActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.util.BaseConst;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.BaseProtocol;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import app.session.AppSession;
import com.app.model.form.VideoForm;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.bean.LantaRenPrepare;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.form.AuthInfoForm;
import com.app.model.protocol.form.TakePhotoForm;
import com.app.util.SPManager;
import download.DownloadCallback;
import java.util.List;

import event.AppStateManager;
import event.EventListener;
import java.util.Map;

/**
 * The session side of navigation: opens screens from classes, forms and links, answers the
 * session questions (logged in, audit version, ...), and declares every screen the app can be
 * sent to; app.navigation.AppNavigator decides which screen variant each one opens.
 */
public abstract class RouterBaseActivity implements MainView {

    /**
     * Gets onFilter for each non-empty link handleLink sees, and onEvent for each dialog confirmed
     * through dialogListener; while it is null, neither is reported.
     */
    public EngineCallback activityCallback;
    /**
     * Captured once, when the navigator is built.
     */
    public BaseRuntimeData cardProvider = BaseRuntimeData.getInstance();
    /**
     * cancelAccount uses it to decide whether a server reply should be acted on.
     */
    public BaseProtocolPresenter presenter = new BaseProtocolPresenter();

    /**
     * The listener of tip and recharge popups: a confirmed popup closes, and what waited for it
     * (a call held by the check before it) goes on.
     */
    public DialogCallback dialogListener = new DialogCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // The dialog is dismissed first; then the callback, if one is set, runs with the
            // dismissed dialog.
            dialog.dismiss();
            if (activityCallback != null) {
                activityCallback.onEvent(dialog);
            }
        }
    };

    public Map<String, Object> getAppData() {
        // Returns RootApiHolder's own synchronized map, not a copy, so changes here change the
        // shared store; iterating over it needs a synchronized block on the map.
        return RootApiHolder.getInstance().values;
    }

    public void openWebRecharge(String url) {
        // Opens in WebActivity like any other web link.
        openWebView(url, null, null, null, true, true);
    }

    /**
     * Asks the server to cancel the signed-in account; once it has, the session ends.
     */
    public void cancelAccount(String userId) {
        ApiProvider.getMainApi().fetchBaseNoArgs(new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                // The reply is read only when handleProtocolResult returns true. Error none then
                // logs out with the server's reason as the toast text, and any other error only
                // shows that reason.
                if (presenter.handleProtocolResult(protocol, true)) {
                    if (protocol.getError() == protocol.ErrorNone) {
                        onLogout(protocol.getError_reason(), null);
                    } else {
                        showToast(protocol.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * After logout the signed-in user's local store closes.
     */
    public void finishLogout() {
        DaoManager.instance().close();
    }

    public void setActivityCallback(EngineCallback callback) {
        activityCallback = callback;
    }

    public Context getContext() {
        // The current activity is preferred, so startActivity can ask for a result without adding
        // a new-task flag; the application context is the fallback.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        return activity != null ? activity : RuntimeData.getInstance().getContext();
    }

    public void startActivity(Intent intent, int requestCode) {
        Context context = getContext();
        // With neither context available, the intent is dropped without an error.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // A requestCode of 0 or more, e.g. 100, goes to startActivityForResult; -1 starts
            // plainly.
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // A context that isn't an activity can start an activity only as a new task, and it
            // can't receive a result, so requestCode is ignored on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public Intent intentOf(Class<?> target, Object param) {
        // Whatever param is, null included, is handed to BaseActivity.putParam.
        Intent intent = new Intent(getContext(), target);
        BaseActivity.putParam(intent, param);
        return intent;
    }

    public void openActivity(Class<?> target) {
        startActivity(intentOf(target, null), -1);
    }

    public void openActivityWithData(Class<?> target, Object data) {
        startActivity(intentOf(target, data), -1);
    }

    public void openActivityWithParam(Class<?> target, String param) {
        startActivity(intentOf(target, param), -1);
    }

    public void openActivity(Class<?> target, String param, boolean newTask) {
        Intent intent = intentOf(target, param);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent, -1);
    }

    public void openActivityWithFlags(Class<?> target, int flags) {
        Intent intent = intentOf(target, null);
        intent.addFlags(flags);
        startActivity(intent, -1);
    }

    public void openActivityWithOption(Class<?> target, boolean clearTop) {
        // true adds CLEAR_TOP with SINGLE_TOP: an instance already in the task is brought to the
        // front and reused, and the screens above it close. false passes 0, which is a plain
        // start.
        openActivityWithFlags(target, clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP : 0);
    }

    public void openActivityForResult(Class<?> target, int requestCode) {
        startActivity(intentOf(target, null), requestCode);
    }

    public void openActivityForResultWithData(Class<?> target, Object data, int requestCode) {
        startActivity(intentOf(target, data), requestCode);
    }

    public void openActivityForResultWithParam(Class<?> target, String param, int requestCode) {
        startActivity(intentOf(target, param), requestCode);
    }

    /**
     * Opens the main screen (or the target given) with the flags given, e.g. as a new task after
     * login.
     */
    public void startMain(Class<?> target, int flags) {
        openActivityWithFlags(target, flags);
    }

    public ClientConfigP getClientConfig() {
        // Nothing stored under "auth_version", or a value that isn't a ClientConfigP, gives null.
        Object config = ApiProvider.getCoreApi().loadStoredObject("auth_version", false);
        return config instanceof ClientConfigP ? (ClientConfigP) config : null;
    }

    /**
     * True while the server runs this client as its audit (auth) version.
     */
    public boolean checkAuthVersion() {
        ClientConfigP config = getClientConfig();
        // Until a config is stored, this and isAuthBlockDistrict both answer false.
        return config != null && config.isIs_auth_version();
    }

    /**
     * True when the server puts the user in a district where the full version is blocked.
     */
    public boolean isAuthBlockDistrict() {
        ClientConfigP config = getClientConfig();
        return config != null && config.isIs_block_district();
    }

    /**
     * The server's review (audit) version, in which calls send no encoder settings.
     */
    public boolean isAuditMode() {
        // Answers exactly as checkAuthVersion does.
        return checkAuthVersion();
    }

    /**
     * After a connected call: the comment on it.
     */
    public void showCallComment(String dialogId) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // A dialog needs a live activity window, so nothing is shown when there is no current
        // activity or the current one is already finishing.
        if (activity != null && !activity.isFinishing()) {
            new com.app.calldialog.dialog.CallCommentDialog(activity, dialogId).show();
        }
    }

    public beauty.BeautyEngine getEngineConfig() {
        // This base has no engine; a subclass may override this to provide one.
        return null;
    }

    public boolean isVipUser() {
        User user = BaseRuntimeData.getInstance().getUser();
        // False when no user is signed in.
        return user != null && user.isNoble();
    }

    /**
     * Listens for the server's pushes that show over whatever screen is open: the chat banner, the
     * interaction popups (level-ups among them) and the medal reminders.
     */
    public void initialize() {
        // All four event names share one listener, which sorts each item by its class rather than
        // by the event name.
        AppStateManager.getInstance().register(RouterBaseActivity.class, "notify", false, popupListener);
        AppStateManager.getInstance().register(RouterBaseActivity.class, "interaction", false, popupListener);
        AppStateManager.getInstance().register(RouterBaseActivity.class, "medal", false, popupListener);
        AppStateManager.getInstance().register(RouterBaseActivity.class, "red", false, popupListener);
    }

    /**
     * Field initializers run in the constructor, so this listener already exists when initialize
     * registers it.
     */
    private final EventListener popupListener = new EventListener() {
        @Override
        public void onEvent(String event, List data) {
            // An item of any other class, or a red packet that isn't a system one, is skipped; the
            // rest of the list is still handled.
            for (Object item : data) {
                if (item instanceof Notify) {
                    showChatTip((Notify) item);
                } else if (item instanceof InterAction) {
                    showInterAction((InterAction) item);
                } else if (item instanceof MedalWS) {
                    showMedal((MedalWS) item);
                } else if (item instanceof RedPacket && ((RedPacket) item).isSystemRedPacket()) {
                    sendRedPacket((RedPacket) item);
                }
            }
        }

        // Status changes from the event source are ignored.
        @Override
        public void onStatus(int status) {
        }
    };

    public void showInterAction(InterAction action) {
        // The checks run in this order and the first flag that holds wins, so an action that is
        // both sign-in and grab-ball shows only the daily bonus. An action with none of these
        // flags goes to onInteractionShown, which does nothing in this class.
        if (action.isSignIn()) {
            showDailyBonus(action);
        } else if (action.isTodayFate()) {
            showInteraction2(action);
        } else if (action.isGrabBall()) {
            showGrabBallDialog(action);
        } else if (action.isOpenDisturb()) {
            showInteractionDialog(action);
        } else if (action.isForceLogout()) {
            showInteractionAd(action);
        } else {
            onInteractionShown(action);
        }
    }

    /**
     * A medal the user lit shows its reminder; other medal events (a noble medal) go to
     * onMedalShown.
     */
    public void showMedal(MedalWS medal) {
        // A lit medal goes to onMedalHidden, which is empty in this class; any other medal goes to
        // the subclass's onMedalShown.
        if (medal.isMedalLightUp()) {
            onMedalHidden(medal);
        } else {
            onMedalShown(medal);
        }
    }

    /**
     * Web pages open in the app's web screen; url://m/... is a page of the app's server. Other
     * links are left to the caller (false).
     */
    public boolean handleLink(String url, String api, DownloadCallback downloadCallback) {
        // A null or empty link is not handled and isn't reported to activityCallback.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The filter hears each non-empty link before routing, including links that no branch here
        // handles.
        if (activityCallback != null) {
            activityCallback.onFilter(url);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWebView(url, null, null, downloadCallback, true, true);
            return true;
        }
        if (url.startsWith("url://")) {
            openWebView(RuntimeData.getInstance().getWebViewUrl(url.substring("url://".length() - 1)), null, null, downloadCallback, true, true);
            return true;
        }
        return openAppLink(url);
    }

    /** The main screen's presenter while it is open: it opens a call's link (app://dialogs/detail). */
    public app.ui.MainTabPresenter mainScreen;

    /**
     * The app's own pages that an app:// link names; false for a link no page here answers.
     */
    public boolean openAppLink(String url) {
        // Prefixes are tested top to bottom and the first match wins, so a longer constant must
        // come before any shorter one it starts with. Branches that pass an id through
        // Integer.parseInt throw NumberFormatException when that id is missing or isn't a number.
        if (url.startsWith(BaseConst.Scheme.APP_USERS_EDIT_PROFILE)) {
            showUserMap();
        // links: room
        } else if (url.startsWith(BaseConst.Scheme.APP_FAMILY_TAB)) {
            showSubtitle("");
        } else if (url.startsWith(BaseConst.Scheme.APP_FAMILY_DETAIL)) {
            openFamilyDetail(new ClientUrl(url).getQuery("id"));
        } else if (url.startsWith(BaseConst.Scheme.APP_FAMILY_CREATE)) {
            showCreateFamily();
        } else if (url.startsWith(BaseConst.Scheme.APP_FAMILY_CHATS)) {
            // ClientUrl parses the link again for each query read; id must be numeric, while
            // red_packet_id is passed on as text.
            showDynamicTag(Integer.parseInt(new ClientUrl(url).getQuery("id")), new ClientUrl(url).getQuery("red_packet_id"));
        } else if (url.startsWith(BaseConst.Scheme.APP_FAMILY_AUTH_LIST)) {
            showUserOptionKey(new ClientUrl(url).getQuery("id"));
        } else if (url.startsWith(BaseConst.Scheme.APP_VOICE_ROOMS_ENTER)) {
            showUserListPage(Integer.parseInt(new ClientUrl(url).getQuery("id")), "");
        } else if (url.startsWith(BaseConst.Scheme.APP_VOICE_ROOMS_CREATE)) {
            showRingDetail(new ClientUrl(url).getQuery("id"));
        } else if (url.startsWith("api://api/families/join?")) {
            Family family = new Family();
            // The join link builds a Family from its id and name alone; no other field is set
            // before showFamily.
            family.setId(Integer.parseInt(new ClientUrl(url).getQuery("id")));
            family.setName(new ClientUrl(url).getQuery("name"));
            showFamily(family);
        // links: profile
        } else if (url.startsWith(BaseConst.Scheme.APP_MEDAL_WALL)) {
            // Needs a signed-in user, because the id comes from BaseRuntimeData's current user.
            showUserFormRetry(new UserForm(BaseRuntimeData.getInstance().getUser().getId(), null, null));
        } else if (url.startsWith(BaseConst.Scheme.APP_FIRENDS_FOLLOW)) {
            openFollowList(BaseConst.FromType.FOLLOW);
        } else if (url.startsWith(BaseConst.Scheme.APP_FIRENDS_FANS)) {
            openFollowList(BaseConst.FromType.FANS);
        } else if (url.startsWith(BaseConst.Scheme.APP_FIRENDS_INTIMATE)) {
            openFollowList(BaseConst.FromType.FRIENDS);
        } else if (url.startsWith(BaseConst.Scheme.APP_FIRENDS_BLACKS)) {
            showDynamicRefresh();
        } else if (url.startsWith(BaseConst.Scheme.APP_FIRENDS)) {
            openFollowList(BaseConst.FromType.FOLLOW);
        // links: chat
        } else if (url.startsWith(BaseConst.Scheme.APP_GROUPS_ENTER)) {
            // The group is fetched first. This method returns true at once, and the screen opens
            // only later, when a successful GroupChat arrives. A failed reply shows its reason,
            // and a null reply shows nothing.
            ApiProvider.getChatApi().fetchGroupChat(new ClientUrl(url).getQuery("id"), "", new RequestDataCallback<GroupChat>() {
                @Override
                public void dataCallback(GroupChat chat) {
                    if (chat != null && chat.isSuccess()) {
                        showGroupChat(chat);
                    } else if (chat != null) {
                        showToast(chat.getError_reason());
                    }
                }
            });
        // links: start
        } else if (url.startsWith(BaseConst.Scheme.APP_USERS_SETTING)) {
            showGeneralEmpty();
        } else if (url.startsWith(BaseConst.Scheme.APP_USERS_BLACKLIST)) {
            showDynamicRefresh();
        } else if (url.startsWith(BaseConst.Scheme.APP_ADVISES)) {
            showBaseLoad();
        } else if (url.startsWith(BaseConst.Scheme.APP_ALBUMS)) {
            showUserListEmpty();
        } else if (url.startsWith(BaseConst.Scheme.APP_GUARDS)) {
            showMedalsRefresh();
        } else if (url.startsWith(BaseConst.Scheme.APP_MY_AUTH)) {
            showCommentList();
        } else if (url.startsWith(BaseConst.Scheme.APP_USERS_REAL_PERSON_AUTH)) {
            showUserListRefresh();
        } else if (url.startsWith(BaseConst.Scheme.APP_USERS_VISITORS)) {
            showBaseNotice();
        } else if (url.startsWith(BaseConst.Scheme.APP_VIDEO_DATING)) {
            showFeedbackTypes();
        } else if (url.startsWith(BaseConst.Scheme.APP_USERS_FEE_SET)) {
            showGeneralResult();
        } else if (url.startsWith(BaseConst.Scheme.APP_DIALOGS_DETAIL) && mainScreen != null) {
            mainScreen.handleUrl(url);
        } else if (url.startsWith(BaseConst.Scheme.APP_USERS_PROFILE)) {
            // The profile link carries its id as user_id.
            openUserDetail(Integer.parseInt(new ClientUrl(url).getQuery("user_id")));
        } else {
            // false leaves the link to handleLink's caller; navigate, for example, then opens it
            // through openWebPage.
            return false;
        }
        return true;
    }

    public void openWebView(String url, String title, String content, DownloadCallback downloadCallback, boolean isShowToolBar, boolean isShowTitle) {
        // Only url, title and the show-title choice reach the form, which WebActivity receives as
        // its parameter.
        WebForm form = new WebForm();
        form.setUrl(url);
        form.setTitle(title);
        form.setAllowSetTitle(isShowTitle);
        openActivityWithData(WebActivity.class, form);
    }

    public void onWebRedirect(String url) {
        // handleLink's answer is dropped, so a link that nothing handles does nothing here;
        // navigate is the variant that falls back to openWebPage.
        handleLink(url, null, null);
    }

    public void dismissDialogs() {
    }

    public void onLogout(String tip, String describe) {
        // The core API ends the session (sid, login state, user and stored values); this class's
        // own clearSession only drops the room gift.
        ApiProvider.getCoreApi().clearSession();
        if (!TextUtils.isEmpty(tip)) {
            showToast(tip);
        }
        // The navigator's showSettings opens login as the only screen of a new task.
        showSettings();
    }

    /**
     * The room screen closes: what the session kept for the room goes; the user stays signed in.
     */
    public void clearSession() {
        // Only lastRoomGift is reset; voiceRoomId and chatTitle keep their values.
        lastRoomGift = null;
    }

    public void onInteractionShown(InterAction interAction) {
    }

    public void onMedalHidden(MedalWS medal) {
    }

    @Override
    public void openUrl(String url) {
        onWebRedirect(url);
    }

    @Override
    public void showToast(String text) {
        Context context = getContext();
        // A null or empty text, or having no context, shows nothing.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showStatus(int status, String message) {
        // The status code is not shown; only the message is.
        showToast(message);
    }

    @Override
    public boolean isLoggedIn() {
        // The same RuntimeData login flag that RootApiHolder.refresh checks.
        return RuntimeData.getInstance().getLoginStatus();
    }

    @Override
    public String getToken() {
        // The session id, which is empty after the core API's clearSession.
        return RuntimeData.getInstance().getSid();
    }

    @Override
    public ProtocolUrlHandler getUrlHandler() {
        return RuntimeData.getInstance().getWeexAdapter();
    }

    @Override
    public void locate(RequestDataCallback<Location> callback) {
        // The core API answers from RuntimeData's stored location or, when that is missing, from
        // the device.
        ApiProvider.getCoreApi().fetchLocation(callback);
    }

    @Override
    public void showLoading(String message) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Only a BaseActivity shows the progress, which the user can cancel; with any other
        // activity the call is ignored.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(message, true);
        }
    }

    @Override
    public void finishPage() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void saveUserInfo(String key, String value) {
        SPManager.getInstance().putString(key, value);
    }

    @Override
    public void setPreference(String key, boolean isEnabled) {
        SPManager.getInstance().putBoolean(key, isEnabled);
    }

    @Override
    public boolean isBlocked(String key) {
        return SPManager.getInstance().getBoolean(key);
    }

    @Override
    public boolean isInputValid(String input) {
        // Both null and "  " give false: the text must hold at least one character that trim()
        // keeps.
        return !TextUtils.isEmpty(input) && !TextUtils.isEmpty(input.trim());
    }

    @Override
    public void refreshSession() {
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void resetView() {
    }

    @Override
    public void openPage(String key) {
        // key is treated as a link and goes through handleLink.
        openUrl(key);
    }

    @Override
    public void loadWebPage(String url, DownloadCallback callback) {
        openWebView(url, null, null, callback, true, true);
    }

    @Override
    public void shareContent(ShareB shareInfo) {
        onShare(shareInfo);
    }

    @Override
    public void checkUpdate(boolean manual, RequestDataCallback<UpdateP> callback) {
    }

    @Override
    public void reloadConfig() {
    }

    @Override
    public void submitSettings(RequestDataCallback<GeneralResultP> callback) {
    }

    @Override
    public void thirdPartyLogin(ThirdLogin info, String type, DownloadCallback callback) {
    }

    @Override
    public void saveLoginInfo(boolean isSave, String type, String key, String deviceTokenKey) {
    }

    @Override
    public void loadPayments(String productId, RequestDataCallback<PaymentsP> callback) {
        // Loaded by product id through the room API.
        ApiProvider.getRoomApi().loadPaymentOptions(productId, callback);
    }

    @Override
    public void loadThemes(RequestDataCallback<ClientThemesP> callback) {
        loadClientThemes(callback);
    }

    @Override
    public void downloadFile(String url, DownloadCallback callback) {
    }

    @Override
    public void showNotification(Notification notification) {
    }

    @Override
    public void checkSwitch(boolean isSwitch, RequestDataCallback<Boolean> callback) {
    }

    @Override
    public void showSnackbar(String text) {
        showToast(text);
    }

    @Override
    public void submitReport(String type, String reportReason, String content, String key, RequestDataCallback<GeneralResultP> callback) {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void dismissDialog() {
        dismissDialogs();
    }

    @Override
    public boolean isNotificationEnabled() {
        return true;
    }

    public Dynamic getCachedDynamic(String key) {
        return getDynamic(key);
    }

    public void openUserDetail(int userId) {
        // Only the id is set on the form; its other two fields are null.
        showUserForm(new UserForm(userId, null, null));
    }

    public void openDynamicDetail(UserForm form) {
        showUserFormAction(form);
    }

    public void openDynamicDetail(String dynamicId) {
        showDynamicDetail(dynamicId);
    }

    public void openDynamic(Dynamic dynamic) {
        showDynamicCard(dynamic);
    }

    public void shareFeed(Dynamic dynamic) {
        showDynamicCard(dynamic);
    }

    /**
     * The title a chat screen shows in place of its own (null: its own), kept while it is open.
     */
    public Object chatTitle;

    public void setupTitle(Object title) {
        // Set by a chat screen; onDestroy sets it back to null.
        chatTitle = title;
    }

    public void onDestroy() {
        chatTitle = null;
    }

    public void openTopic(TopicSquare topic) {
        showTopicSquare(topic);
    }

    public void openPhotoList(PhotoListForm form) {
        showPlayerInfo(form);
    }

    /** Values kept for the next screen, in the core API's store. */
    public void putCache(String key, Object value) {
        // Goes into RootApiHolder's store, so the core API's clearSession removes it unless its
        // key is the one entry kept there.
        ApiProvider.getCoreApi().saveValue(key, value);
    }

    public boolean hasCache(String key) {
        // A key stored with a null value counts as absent.
        return ApiProvider.getCoreApi().loadStoredObject(key, false) != null;
    }

    public <T> T getCache(String key) {
        // Cast unchecked to the caller's type, so a mismatch fails only at the caller's
        // assignment.
        return ApiProvider.getCoreApi().loadStoredObject(key, false);
    }

    public void removeCache(String key) {
        // Takes the value out and discards it; a missing key changes nothing.
        ApiProvider.getCoreApi().loadStoredObject(key, true);
    }

    public boolean isCalling() {
        return app.session.AppSession.getInstance().isInCall();
    }

    public boolean isBusy() {
        return app.session.AppSession.getInstance().isBusy();
    }

    /** The swipe cards of the users a list handed over. */
    public void openUserDialog() {
        showRecommendations();
    }

    public void openVideo(VideoForm form) {
        showVideoForm(form);
    }

    public void openCreateDynamic() {
        showDialogClose();
    }

    public void toReport(int userId) {
        openReport(userId);
    }

    public void toUserDetail(int userId) {
        openUserDetail(userId);
    }

    public void registerPush(int userId) {
        openUserDetail(userId);
    }

    public void openTopicList() {
        showLoginForm();
    }

    public void trackCreateClick() {
        openCreateDynamic();
    }

    public void trackUnreadClick() {
        openUnreadNotice();
    }

    public void openUnreadNotice() {
        showUserDetail();
    }

    public void openChat(int userId) {
        showUserFormSubmit(new UserForm(userId, null, null));
    }

    /**
     * Opens the chat with the given action ("dialog_chat" opens it as the quick-message dialog).
     */
    public void openChat(int userId, String action) {
        UserForm form = new UserForm(userId, null, null);
        // The action goes on the form so the chat screen can read it.
        form.action = action;
        showUserFormSubmit(form);
    }

    public void openGroupChat(GroupChat groupChat) {
        showGroupChat(groupChat);
    }

    public void showSecretlySee(String url) {
        openUrl(url);
    }

    public void sendFamily(Family family) {
        showAbilities(family);
    }

    public RouterBaseActivity getNavigator() {
        return this;
    }

    public void openFamily(Family family) {
        // The id is turned into text, e.g. 12 gives "12", and ends in showGeneralText.
        openFamilyDetail(String.valueOf(family.getId()));
    }

    public void openFamily(String familyId) {
        openFamilyDetail(familyId);
    }

    public void openFamilyDetail(Family family) {
        // Goes through openFamily(Family) and then openFamilyDetail(String), so all four family
        // openers end in showGeneralText.
        openFamily(family);
    }

    public void openFamilyDetail(String familyId) {
        showGeneralText(familyId);
    }

    public void openClientUrl(String url) {
        openUrl(url);
    }

    public void navigateToUrl(String url) {
        openUrl(url);
    }

    public void openReport(UserForm form) {
        showUploadForm(form);
    }

    public void submitForm(UserForm form) {
        openReport(form);
    }

    public void share(ShareParam param) {
        showShare(param);
    }

    public void openTalk(TopicSquare topic) {
        openTopic(topic);
    }

    public void open(Class<?> target) {
        openActivity(target);
    }

    /**
     * Feed videos stay still while a call or voice room holds the audio.
     */
    public boolean canPlayVideo() {
        // True while AppSession is not busy, the same state isBusy reports.
        return !AppSession.getInstance().isBusy();
    }

    public void openAboutUs() {
        showEmptyList();
    }

    public void openWriteOff() {
        showGuardRemoval();
    }

    /**
     * The reason picked before logging out, kept on the device.
     */
    public void handleFinishOption(int position) {
        // The position is saved as text, so 2 is stored as "2" under finish_reason.
        saveUserInfo("finish_reason", String.valueOf(position));
    }

    public void navigate(String url, boolean newTask) {
        // A link that handleLink takes is not passed on; only unhandled links, an empty url
        // included, go to openWebPage with newTask.
        if (!handleLink(url, null, null)) {
            openWebPage(url, newTask);
        }
    }

    public void openFollowList(String tab) {
        showInputHint(tab);
    }

    public void openEditInfoDetail() {
        showResultNotice();
    }

    public void openMonologue(String text) {
        showBaseTag(text);
    }

    public void openOccupation() {
        showFastWords();
    }

    public void openAudio() {
        showDynamicComment();
    }

    public void openVideo() {
        showUserListEmpty();
    }

    public void openUserInfo(User user) {
        showUserBadge(user);
    }

    public void openChat(UserForm form) {
        showUserFormSubmit(form);
    }

    public void openMyDynamics() {
        showEmptyState();
    }

    public void openReport(int userId) {
        // Unlike openUserDetail, this fills the form's other two fields with empty strings.
        showUploadForm(new UserForm(userId, "", ""));
    }

    public void openRingPopup(RingPopupForm form) {
        showMatchingInfo(form);
    }

    public void openPhotoPreview(PhotoListForm form) {
        showPlayerInfo(form);
    }

    /**
     * The abstract methods from here on are the screens and hooks a subclass must supply. The
     * methods above reach them: onLogout calls showSettings, the push listener calls showChatTip,
     * sendRedPacket and showInterAction's handlers, and addGift calls showGift.
     */
    public abstract void call(AgoraDialog agoraDialog);

    public abstract void call(AgoraDialog agoraDialog, boolean refuse);

    public abstract void call(User user, String phone);

    public abstract void call(User user, String phone, String signal);

    public abstract void call(UserState userState);

    public abstract boolean canSendRedPacket(RedPacket redPacket);

    public abstract String getCurrentTab();

    public abstract Dynamic getDynamic(String userId);

    public abstract Map<String, Dynamic> getDynamicMap();

    public abstract View getLoadingView();

    public abstract UserListP getUserList(String toUserId);

    public abstract boolean isAdAllowed();

    public abstract boolean isPluginReady();

    public abstract boolean isWebPageShowing();

    public abstract void loadClientThemes(RequestDataCallback<ClientThemesP> callback);

    public abstract void loadUserInfo(String userId, DownloadCallback callback);

    public abstract void onCodeReceived(String toUserId);

    public abstract void onDataReset();

    public abstract void onDynamicUpdated(String userId, Dynamic dynamic);

    public abstract void onHostDestroyed();

    public abstract void onMedalShown(MedalWS medal);

    public abstract void onPageClosed();

    public abstract void onPanelClose();

    public abstract void onResumeAds();

    public abstract void onShare(ShareB share);

    public abstract void onUserListLoaded(String toUserId, UserListP userListP);

    public abstract void onUserLoaded(User user);

    public abstract void openWebPage(String url, boolean cutOff);

    public abstract void resumeCallDialog();

    public abstract void sendRedPacket(RedPacket redPacket);

    public abstract boolean shouldInterceptUrl(String toUserId);

    public abstract void showAbilities(Family args);

    public abstract void showAdBanner(AdBean bean);

    public abstract void showAlert(int user_id, String comment_id);

    public abstract void showAuthForm(AuthInfoForm infoForm);

    public abstract void showAuthFormError(AuthInfoForm authInfoForm);

    public abstract void showAuthResult(RealPersonAuth realPersonAuth);

    public abstract void showBaseCode(int key);

    public abstract void showBaseDialog();

    public abstract void showBaseEmpty();

    public abstract void showBaseId(String idCard);

    public abstract void showBaseLoad();

    public abstract void showBaseMessage(String text);

    public abstract void showBaseNotice();

    public abstract void showBaseTag(String text);

    public abstract void showBindMobile();

    public abstract void showChatTip(Notify notify);

    public abstract void showCommentList();

    public abstract void showConfirm(String confirm, String describe);

    public abstract void showCountIndex(int position);

    public abstract void showCountdown(int user_id);

    public abstract void showCreateFamily();

    public abstract void showDailyBonus(InterAction interAction);

    public abstract void showDialogClose();

    public abstract void showDynamicCard(Dynamic args);

    public abstract void showDynamicComment();

    public abstract void showDynamicDetail(String dynamicId);

    public abstract void showDynamicRefresh();

    public abstract void showDynamicTag(int familyId, String rpId);

    public abstract void showEmptyList();

    public abstract void showEmptyState();

    public abstract void showErrorDialog();

    public abstract void showErrorToast(String tab);

    public abstract void showFamily(Family family);

    public abstract void showFamilyAt(Family args, int requestCode);

    public abstract void showFamilyEdit(Family args);

    public abstract void showFamilyInvite(Family args);

    public abstract void showFamilyLantaRen(FamilyLantaRenP lantaRen);

    public abstract void showFamilyRecord(Family args);

    public abstract void showFastWords();

    public abstract void showFeedbackTypes();

    public abstract void showFormError(Form user);

    public abstract void showGeneralEmpty();

    public abstract void showGeneralResult();

    public abstract void showGeneralText(String s);

    public abstract void showGift(Gift gift);

    public abstract void showGiftDialog(Gift gift);

    public abstract void showGrabBallDialog(InterAction interAction);

    public abstract void showGroupChat(GroupChat gp);

    public abstract void showGroupChatDetail(GroupChat args);

    public abstract void showGuardList();

    public abstract void showGuardRemoval();

    public abstract void showHandoff(InterAction args);

    public abstract void showInputHint(String id);

    public abstract void showInteraction2(InterAction interaction);

    public abstract void showInteractionAd(InterAction interAction);

    public abstract void showInteractionDialog(InterAction intera);

    public abstract void showLantaRen(LantaRenBaseP lantaRen);

    public abstract void showLantaRenManager(User user);

    public abstract void showLikeCount();

    public abstract void showLiveRoom(LiveRoomP liveRoom);

    public abstract void showLivingCamera();

    public abstract void showLoginForm();

    public abstract void showMatchingInfo(RingPopupForm args);

    public abstract void showMedalsByName(String name, String imageUrl, int msgType);

    public abstract void showMedalsEmpty();

    public abstract void showMedalsRefresh();

    public abstract void showMoreOptions();

    public abstract void showNetworkError();

    public abstract void showNextPage();

    public abstract void showPageIndex(int pageId);

    public abstract void showPhoneLogin();

    public abstract void showPlayerInfo(PhotoListForm date);

    public abstract void showPluginUpdate();

    public abstract void showProgress(int requestCode);

    public abstract void showRealPersonAuth();

    public abstract void showRecharge(Recharge recharge);

    public abstract void showRecommendations();

    public abstract void showRedPacketRain(InterAction action);

    public abstract void showRefresh();

    public abstract void showResultNotice();

    public abstract void showResultText(String args);

    public abstract void showRetry();

    public abstract void showRing(Ring ring, boolean receive);

    public abstract void showRingByName(String ringId);

    public abstract void showRingDetail(String ringId);

    public abstract void showSearchText(String groupID);

    public abstract void showSettings();

    public abstract void showShare(ShareParam shareParam);

    public abstract void showShareAgain(ShareParam shareParam);

    public abstract void showSignIn();

    public abstract void showSignInList();

    public abstract void showStartup();

    public abstract void showSubtitle(String args);

    public abstract void showTakePhoto(TakePhotoForm date);

    public abstract void showThirdLogin();

    public abstract void showThrowBall(ThrowBallDialogInfo throwBallDialogInfo);

    public abstract void showTipPopup(TipPopup tipPopup);

    public abstract void showTipPopupDialog(TipPopup tipPopup);

    public abstract void showTitle(String g);

    public abstract void showTopicDetail();

    public abstract void showTopicSquare(TopicSquare args);

    public abstract void showTopicSquareTitle(String g);

    public abstract void showUploadForm(UserForm user);

    public abstract void showUploadResult(String path);

    public abstract void showUserBadge(User args);

    public abstract void showUserCard(User args);

    public abstract void showUserDetail();

    public abstract void showUserForm(UserForm user);

    public abstract void showUserFormAction(UserForm user);

    public abstract void showUserFormDraft(UserForm data);

    public abstract void showUserFormRetry(UserForm user);

    public abstract void showUserFormSubmit(UserForm user);

    public abstract void showUserListEmpty();

    public abstract void showUserListPage(int key, String state);

    public abstract void showUserListRefresh();

    public abstract void showUserMap();

    public abstract void showUserOption(UserOptionP userOption, String comment);

    public abstract void showUserOptionKey(String id);

    public abstract void showUserRecord(User args);

    public abstract void showUserRefresh();

    public abstract void showVideoForm(VideoForm videoForm);

    public abstract void showVipHint();

    public abstract void showBlockLoginDialog(String title, String desc);

    /**
     * The voice room the session is in, as the room screens last set it.
     */
    public String voiceRoomId;

    public void updateRoomId(String roomId) {
        // Overwrites the room the session holds; null is stored as given.
        voiceRoomId = roomId;
    }

    /**
     * The last gift shown in a room, kept for the room's overlays.
     */
    public Gift lastRoomGift;

    /**
     * A gift given in the room: kept, and played over the screen.
     */
    public void addGift(Gift gift) {
        // Kept before it is shown, so the overlays can read it while showGift runs; this class's
        // clearSession drops it.
        lastRoomGift = gift;
        showGift(gift);
    }

    /**
     * The room screen goes to the background; nothing the session holds must stop.
     */
    public void pause() {
    }

    public void openChatList() {
        showRefresh();
    }

    public void showUserCard(int userId) {
        // A new User with only the id set is passed, so the card gets no other user data from
        // here.
        User user = new User();
        user.setId(userId);
        showUserCard(user);
    }

    public void sendPrivateGift(UserForm form) {
        // Only the form's userid is used.
        showUserCard(form.userid);
    }

    /**
     * The room's online users and rankings.
     */
    public void setPresenterRoom(FamilyLantaRenP room) {
        // A null room opens nothing.
        if (room != null) {
            openActivityWithData(LantaRenRankActivityDialog.class, room);
        }
    }

    /**
     * The room's background.
     */
    public void updateGiftInfo(FamilyLantaRenP room) {
        openActivityWithData(VoiceRoomSetBackGroundActivityDialog.class, room);
    }

    /**
     * The room's members, for a user whose family is set.
     */
    public void showBackpack(User user) {
        // Opens only for a non-null user whose family is set; in any other case nothing happens.
        if (user != null && user.getFamily() != null) {
            openActivityWithData(LantaRenManageActivityDialog.class, user);
        }
    }

    /**
     * A gift the room screen sends on into a live room; live rooms are not in this build.
     */
    public void sendLiveGift(LiveRoomP liveRoomP) {
    }
}
