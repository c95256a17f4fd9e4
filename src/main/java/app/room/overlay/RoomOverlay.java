/*
 * Abstract activity-level base that turns room events into UI on whatever activity RuntimeData
 * reports as current: gift messages become entries in a lazily built GiftAnimationController, and
 * red packets, interactions and upgrades become dialogs. It also keeps two per-user caches,
 * dynamicMap keyed by userId and lastMap keyed by toUserId, which callbacks fill and getters read.
 * Outgoing calls for a known user whose isMan() is false first pass through a plugin-update check,
 * with an EngineCallback and the pluginUpdateBlocked flag deciding when AppSession finally places
 * the call. The gift controller is released and nulled in onPageClosed, and gets its container
 * from AppSession or from an rl_gift_container view added to the content root.
 */
package app.room.overlay;

import app.session.AppSession;

import app.api2.RouterBaseActivity;

import event.AppStateManager;

import app.api.ApiProvider;

import app.engine.callback.EngineCallback;

import app.executor.ExecutorFacade;

import app.ui2.DialogCallback;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.WebActivity;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.DialogCallbacks;
import com.app.dialog.GeneralDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.GrabBallDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.dialog.SystemRedPacketDialog;
import com.bravatro.kiwi.dialog.TodayFateDialog;
import com.bravatro.kiwi.view.RingGiftView;

import app.gift.GiftAnimationBuilder;
import app.gift.ImageUtil2;

import download.DownloadCallback;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class RoomOverlay extends RouterBaseActivity {

    /**
     * Created on the first gift by showGift or showGiftDialog and set back to null by
     * onPageClosed, so the next gift after a page close builds a fresh controller.
     */
    public GiftAnimationController giftAnimation;
    public boolean pluginUpdateBlocked = false;

    /**
     * Starts empty; showErrorToast overwrites it with any value, including null, and getCurrentTab
     * returns it.
     */
    public String mCurrentTab = "";
    public SignInDialog signInDialog;
    /**
     * A Hashtable rejects null keys and values, so onDynamicUpdated with a null userId or dynamic
     * throws NullPointerException.
     */
    public Map<String, Dynamic> dynamicMap = new Hashtable<>();
    /**
     * The presence of a key, not its value, drives shouldInterceptUrl; onUserListLoaded adds
     * entries and onCodeReceived removes them.
     */
    public HashMap<String, UserListP> lastMap = new HashMap<>();

    @Override
    public void onDynamicUpdated(String userId, Dynamic dynamic) {
        // A later update for the same userId replaces the earlier Dynamic.
        dynamicMap.put(userId, dynamic);
    }

    @Override
    public Dynamic getDynamic(String userId) {
        return dynamicMap.get(userId);
    }

    @Override
    public Map<String, Dynamic> getDynamicMap() {
        // Returns the live map rather than a copy, so callers see later updates and can change the
        // stored entries.
        return dynamicMap;
    }

    @Override
    public String getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    public void call(User user, String phone) {
        // Same as the three-argument call with a null signal.
        call(user, phone, null);
    }

    @Override
    public void call(User user, String phone, String signal) {
        // Clear any callback and block flag left by an earlier call so a stale state neither
        // places nor swallows this call.
        setActivityCallback(null);
        pluginUpdateBlocked = false;
        // 当前用户为男性时不检查插件更新，直接呼叫
        User u = BaseRuntimeData.getInstance().getUser();
        // The plugin check runs only when a user is cached and isMan() is false; a null user or a
        // man goes straight to AppSession at the else branch.
        if (u != null && !u.isMan()) {
            // The callback is installed before the request so events arriving while a tip popup is
            // showing end up placing the call.
            setActivityCallback(new EngineCallback() {
                @Override
                public boolean onFilter(Object param) {
                    // Only String params are inspected, and onFilter returns false in every case;
                    // its sole effect is raising the block flag.
                    if (param instanceof String) {
                        String fromUrl = (String) param;
                        //跳转浏览器或应用内链接时，跳过下一次回调
                        if (fromUrl.contains("browser") || fromUrl.contains("app://")) {
                            pluginUpdateBlocked = true;
                        }
                    }
                    return false;
                }

                @Override
                public void onEvent(Object param) {
                    if (pluginUpdateBlocked) {
                        pluginUpdateBlocked = false;
                        return;
                    }
                    // The callback is removed before calling so later events cannot trigger a
                    // second call for the same user.
                    setActivityCallback(null);
                    AppSession.getInstance().call(user, phone, signal);
                }
            });

            ApiProvider.getMainApi().showPluginUpdate("", new RequestDataCallback<PluginUpdateP>() {
                @Override
                public void dataCallback(PluginUpdateP p) {
                    // Only a non-null response carrying a tip popup defers the call and leaves the
                    // callback installed; a null response or no popup places the call at once.
                    if (p != null && p.getTip_popup() != null) {
                        showTipPopupDialog(p.getTip_popup());
                    } else {
                        setActivityCallback(null);
                        AppSession.getInstance().call(user, phone, signal);
                    }
                }
            });
        } else {
            AppSession.getInstance().call(user, phone, signal);
        }
    }

    @Override
    public boolean isPluginReady() {
        return AppSession.getInstance().isPluginReady();
    }

    /**
     * 展示礼物动画
     */
    @Override
    public synchronized void showGift(Gift gift) {
        // Handles room, group, family and full-lanta gifts; showGiftDialog takes every other
        // non-null gift, so each gift reaches at most one of the two.
        if (gift != null && (gift.isRoomGift() || gift.isGroupGift()
                || gift.isFamilyGift() || gift.isFullLantaRenGift())) {
            // The current user's settings change the gift in place: shielding blanks both SVGA
            // URLs, and the "dim" type passes the SVGA URL through ImageUtil2.dim with 50.
            final User user = cardProvider.getUser();
            if (user.isGiftSpecialEffectShieldingClose()) {
                gift.setSvga_url("");
                gift.setBanner_svga_url("");
            } else if (TextUtils.equals(user.getSpecial_effects_type(), "dim")) {
                gift.setSvga_url(ImageUtil2.dim(gift.getSvga_url(), 50));
            }
            // Built with the application context; the container callback lets the controller ask
            // for a view to draw into through refreshGiftContainer.
            if (giftAnimation == null) {
                giftAnimation = new GiftAnimationController(RuntimeData.getInstance().getContext());
                giftAnimation.setContainerCallback(new GiftAnimationController.ContainerCallback() {
                    @Override
                    public void onContainerRequired() {
                        refreshGiftContainer();
                    }

                });
            }

            // Sender and receiver must be non-null; setNum and setTotalNum both get getNum, and
            // setSpecial is true for any type other than "normal", including a null type.
            GiftAnimationBuilder builder = new GiftAnimationBuilder()
                    .setSenderName(gift.getSender().getNickname())//消息发送着名称
                    .setSenderAvatar(gift.getSender().getAvatar_url())//消息发送着头像
                    .setSenderId(gift.getSender().getId())//消息发送着id
                    .setReceiverId(gift.getReceiver().getId())//消息接收者id
                    .setName(gift.getName())//名称
                    .setNum(gift.getNum())//数量
                    .setIconUrl(gift.getImage_url())//礼物icon路径
                    .setSvgaUrl(gift.getSvga_url())//svga礼物动画路径
                    .setContent(gift.getContent())//文本内容
                    .setSpecial(!"normal".equals(gift.getType()))//是否非普通礼物
                    .setHighlight(gift.getHighlight())//标题高亮文本信息
                    .setReceiverName(gift.getReceiver().getNickname())//接收者姓名
                    .setFrom(gift.getFrom())
                    .setBannerSvgaUrl(gift.getBanner_svga_url())
                    .setTotalNum(gift.getNum());
            giftAnimation.addGift(builder);
            MLog.d("shizhe", "\"gift\" id: " + gift.getId() + ", " +
                    "name: " + gift.getName() + ", num " + gift.getNum());

            // The custom ring animation runs only with a non-empty image URL and the flag set, and
            // uses the unforced path.
            if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {//自定义动画
                showAccostAnimation(gift.getImage_url(), gift.isMyReceive(), false);
            }
        }
    }

    @Override
    public synchronized void showGiftDialog(Gift gift) {
        // Takes the complement of showGift's categories, and asks shouldSkipGift before changing
        // anything on the gift.
        if (gift != null && !gift.isGroupGift() && !gift.isRoomGift()
                && !gift.isFamilyGift() && !gift.isFullLantaRenGift()) {
            if (shouldSkipGift(gift)) return;
            final User user = cardProvider.getUser();
            if (user.isGiftSpecialEffectShieldingClose()) {
                gift.setSvga_url("");
                gift.setBanner_svga_url("");
            } else if (TextUtils.equals(user.getSpecial_effects_type(), "dim")) {
                gift.setSvga_url(ImageUtil2.dim(gift.getSvga_url(), 50));
            }
            if (giftAnimation == null) {
                giftAnimation = new GiftAnimationController(RuntimeData.getInstance().getContext());
                giftAnimation.setContainerCallback(new GiftAnimationController.ContainerCallback() {
                    @Override
                    public void onContainerRequired() {
                        refreshGiftContainer();
                    }

                });
            }

            GiftAnimationBuilder builder = new GiftAnimationBuilder()
                    .setSenderName(gift.getSender().getNickname())//消息发送着名称
                    .setSenderAvatar(gift.getSender().getAvatar_url())//消息发送着头像
                    .setSenderId(gift.getSender().getId())//消息发送着id
                    .setReceiverId(gift.getReceiver().getId())//消息接收者id
                    .setName(gift.getName())//名称
                    .setNum(gift.getNum())//数量
                    .setIconUrl(gift.getImage_url())//礼物icon路径
                    .setSvgaUrl(gift.getSvga_url())//svga礼物动画路径
                    .setContent(gift.getContent())//文本内容
                    .setSpecial(!"normal".equals(gift.getType()))//是否非普通礼物
                    .setHighlight(gift.getHighlight())//标题高亮文本信息
                    .setReceiverName(gift.getReceiver().getNickname())//接收者姓名
                    .setFrom(gift.getFrom())
                    .setBannerSvgaUrl(gift.getBanner_svga_url())
                    .setTotalNum(gift.getNum());
            giftAnimation.addGift(builder);
            MLog.d("shizhe", "\"gift\" id: " + gift.getId() + ", " +
                    "name: " + gift.getName() + ", num " + gift.getNum());

            if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {//自定义动画
                showAccostAnimation(gift.getImage_url(), gift.isMyReceive(), false);
            }
        }
    }

    /**
     * Returns false, so no gift is skipped unless a subclass overrides this.
     */
    public boolean shouldSkipGift(Gift gift) {
        return false;
    }

    /**
     * 显示礼物飘动动画
     */
    public synchronized void showAccostAnimationForced(String animationUrl, boolean isReceive) {
        // The forced entry point used by showRing; it passes true as isForce.
        showAccostAnimation(animationUrl, isReceive, true);
    }

    /**
     * Usability is checked on the calling thread and the activity captured then; the view work is
     * posted to the main executor.
     */
    public synchronized void showAccostAnimation(String url, final boolean receive, boolean isForce) {
        MLog.e("ring","showAccostAnimation " + receive);
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Each call adds a new RingGiftView with the id fl_ring_gift to the content root
                // and starts it on the given URL.
                ViewGroup decorView = (ViewGroup) currentActivity.findViewById(android.R.id.content);
                RingGiftView ringGiftView = new RingGiftView(currentActivity);
                ringGiftView.setId(R.id.fl_ring_gift);
                ringGiftView.setReceiver(receive);
                decorView.addView(ringGiftView);
                MLog.i("ansen","图片url:" + url);
                ringGiftView.play(url);
            }
        });
    }

    @Override
    public boolean isWebPageShowing() {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // True only when the current activity is a WebActivity or a subclass of it; a null
        // activity gives false.
        if (currentActivity instanceof WebActivity) {
            return true;
        }
        return false;
    }

    @Override
    public void openWebPage(String url, boolean cutOff) {
        openActivity(WebActivity.class, url, cutOff);
    }

    @Override
    public void sendRedPacket(RedPacket redPacket) {
        // Posting lets RedPacketRunnable check the current activity on the main thread before any
        // dialog is built.
        ExecutorFacade.getInstance().getMainExecutor().execute(new RedPacketRunnable(this, redPacket));
    }

    /**
     * Requires a non-null packet, since getId is read before branching. System packets always get
     * SystemRedPacketDialog; other packets need canSendRedPacket and a user or send type,
     * otherwise nothing is shown.
     */
    public final void displayRedPacket(RedPacket packet) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        MLog.i("红包收到id: " + packet.getId());
        if (packet.isSystemRedPacket()) {
            new SystemRedPacketDialog(currentActivity, packet).show();
        } else if (canSendRedPacket(packet)) {
            if (packet.isUserRedPacket() || packet.isSendRedPacket()) {
                new RedPacketDialog(currentActivity, packet).show();
            }
        }
    }

    @Override
    public void dismissDialogs() {
        // The field is nulled after dismissal so showDailyBonus builds a new SignInDialog next
        // time.
        super.dismissDialogs();
        if (signInDialog != null && signInDialog.isShowing()) {
            signInDialog.dismiss();
            signInDialog = null;
        }
    }

    @Override
    public synchronized void onPageClosed() {
        // After release the field is nulled so the next gift builds a new controller;
        // getLoadingView creates root_top_view if it is missing, so this can add an empty view
        // before clearing it.
        if (null != giftAnimation) {
            giftAnimation.release();
        }
        giftAnimation = null;
        View view = getLoadingView();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onHostDestroyed() {

    }

    @Override
    public void onDataReset() {

    }

    /**
     * Does nothing and never invokes the callback.
     */
    @Override
    public void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {

    }

    @Override
    public void loadClientThemes(RequestDataCallback<ClientThemesP> callback) {

    }

    @Override
    public void onLogout(String tip, String describe) {
        // Superclass handling runs first, then the language field update, the logged-out flag and
        // the state reset, with finishLogout last.
        super.onLogout(tip, describe);
        updateLanguage();
        BaseRuntimeData.getInstance().setLoginStatus(false);
        AppStateManager.getInstance().reset();
        finishLogout();
    }

    // 退出登录时更新公共参数中的语言
    public final void updateLanguage() {
        // Copies the current lang value into the shared request field named "lang".
        RuntimeData.getInstance().updateCommonField("lang", RuntimeData.getInstance().getLang());
    }

    @Override
    public void showStartup() {

    }

    @Override
    public void onCodeReceived(String toUserId) {
        // Removing the key makes shouldInterceptUrl false for this user until a list is loaded
        // again.
        lastMap.remove(toUserId);
    }

    @Override
    public void onUserListLoaded(String toUserId, UserListP userListP) {
        // Replaces any earlier list for the same id; a null list is stored too and still counts
        // for shouldInterceptUrl.
        lastMap.put(toUserId, userListP);
    }

    @Override
    public UserListP getUserList(String toUserId) {
        return lastMap.get(toUserId);
    }

    @Override
    public boolean shouldInterceptUrl(String toUserId) {
        // True from the first onUserListLoaded for the id until onCodeReceived removes it, even
        // when the stored list is null.
        return lastMap.containsKey(toUserId);
    }

    @Override
    public void showErrorToast(String tab) {
        // A null or empty tab skips the timer but is still stored as the current tab.
        if (!TextUtils.isEmpty(tab)) {
            startTopAppTimer();
        }
        this.mCurrentTab = tab;
    }

    public final void startTopAppTimer() {
        // With 6000 ms total and a 2000 ms interval, onTick calls setTopApp false at the start and
        // about every 2 s, and onFinish calls it with true near 6 s; each call starts its own
        // timer.
        CountDownTimer timer = new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("ansen","AppUtil.setTopApp false");
                BaseUtil.setTopApp(context, false);
            }

            @Override
            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("ansen","AppUtil.setTopApp true");
                BaseUtil.setTopApp(context, true);
            }
        };
        timer.start();
    }

    @Override
    public void showDailyBonus(InterAction interAction) {
        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the main executor; no current activity, or a sign-in dialog already
                // showing, means nothing new is created, so this field holds at most one.
                AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }
                if (signInDialog != null && signInDialog.isShowing()) {
                    return;
                }
                signInDialog = new SignInDialog(currentActivity);
                signInDialog.show();
            }
        });
    }

    @Override
    public void showInteractionAd(InterAction interAction) {
        AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // The message uses describe, falling back to content when describe is null or empty.
        CustomConfirmDialog dialog = new CustomConfirmDialog(currentActivity,
                interAction.getTitle(), TextUtils.isEmpty(interAction.getDescribe()) ? interAction.getContent() : interAction.getDescribe());
        dialog.setCallback(new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // Confirming logs out, passing the interaction's sid as the tip and an empty
                // description.
                onLogout(interAction.getSid(), "");
            }
        });
        dialog.show();
    }

    @Override
    public void showInteractionDialog(InterAction intera) {
        // Activity usability is checked before the null check on the interaction, so either
        // failure returns silently.
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (intera == null) {
            return;
        }
        GeneralDialog dialog = new GeneralDialog(activity, intera.getContent(), "open_disturb", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onDismiss(String result) {
                DialogCallbacks.onDismiss(this, result);
            }

            @Override
            public void onConfirm(String result, String value) {
                // On confirm the user detail is fetched again; a successful reply copies
                // disturb_status into the cached user, which must be non-null, and posts the
                // integer 26 on EventBus.
                ApiProvider.getMainApi().showUserDetail(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        super.dataCallback(user);
                        if (user != null && user.isSuccess()) {
                            BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });
            }

            @Override
            public void onCancel(String result) {
            }
        });
        // Cancel reads "否" (no) and confirm reads "是" (yes).
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void onInteractionShown(InterAction inta) {
        super.onInteractionShown(inta);

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // The upgrade dialog is shown only when upgrade info is present; inta itself is assumed
        // non-null.
        if (inta.getUpgrade_info() == null) {
            return;
        }

        FortuneOrCharmUpgradeDialog dialog = new FortuneOrCharmUpgradeDialog(activity);
        dialog.update(inta);

        dialog.show();
    }

    @Override
    public void onMedalShown(MedalWS medal) {

    }

    @Override
    public void onMedalHidden(MedalWS medal) {
        super.onMedalHidden(medal);

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // A hidden medal with upgrade info opens the light-up reminder filled from that info;
        // medal must be non-null.
        if (medal.getUpgrade_info() == null) {
            return;
        }

        MedalLightUpRemindDialog dialog = new MedalLightUpRemindDialog(activity);
        dialog.update(medal.getUpgrade_info());

        dialog.show();
    }

    @Override
    public void onPanelClose() {

    }

    @Override
    public void loadUserInfo(String userId, DownloadCallback callback) {

    }

    @Override
    public void showInteraction2(InterAction interaction) {
        // Only a null activity is rejected here; usability is not checked, unlike the other dialog
        // methods.
        AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        new TodayFateDialog(currentActivity, interaction).show();
    }

    @Override
    public void showGrabBallDialog(InterAction interAction) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // If the activity is unusable, one retry runs after 200 ms; if it is still unusable then,
        // the dialog is dropped.
        if (Util.isActivityUseable(currentActivity)) {
            new GrabBallDialog(currentActivity, interAction).show();
        } else {
            //页面不可用时稍后再尝试显示
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                    if (!Util.isActivityUseable(activity)) {
                        return;
                    }
                    new GrabBallDialog(activity, interAction).show();
                }
            }, 200L);
        }
    }

    @Override
    public void call(AgoraDialog agoraDialog) {
        // Defaults refuse to false.
        call(agoraDialog, false);
    }

    @Override
    public void call(AgoraDialog agoraDialog, boolean refuse) {
        AppSession.getInstance().call(agoraDialog, refuse);
    }

    public final void refreshGiftContainer() {
        // An AppSession container takes priority; otherwise the container is found or created in
        // the content root. Requires giftAnimation to be non-null, which holds when the
        // controller's callback calls this.
        if (AppSession.getInstance().getGiftContainer() != null) {
            giftAnimation.setContainer(AppSession.getInstance().getGiftContainer());
        } else {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            //从根部寻找rl_gift_container布局，没有则创建，作为UI容器
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup giftContainer = decorView.findViewById(R.id.rl_gift_container);
            if (giftContainer == null) {
                //解析布局文件
                giftContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, null);
                decorView.addView(giftContainer, new ViewGroup.LayoutParams(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels()));
            }
            giftAnimation.setContainer(giftContainer);
            View view = getLoadingView();
            if (view != null) {
                // Raising the loading view's translationZ to 1 keeps it drawn above the newly
                // attached gift container; the AppSession path does not do this.
                view.setTranslationZ(1.0f);
            }

        }
    }

    @Override
    public View getLoadingView() {
        // Returns null only when there is no current activity; otherwise it finds root_top_view or
        // adds a full-size LinearLayout with that id.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }

        ViewGroup decorView = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        View view = decorView.findViewById(R.id.root_top_view);
        if (view == null) {
            view = new LinearLayout(RuntimeData.getInstance().getContext());
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            view.setId(R.id.root_top_view);
            decorView.addView(view, params);
        }
        return view;
    }

    @Override
    public void showConfirm(String confirm, String describe) {

    }

    @Override
    public void onShare(ShareB share) {

    }

    @Override
    public synchronized void showRing(Ring ring, boolean receive) {
        // A null ring or an empty image URL is ignored; otherwise the forced animation path plays
        // the ring image.
        if(ring != null && !TextUtils.isEmpty(ring.getImage_url())) {
            showAccostAnimationForced(ring.getImage_url(), receive);
        }
    }
}
