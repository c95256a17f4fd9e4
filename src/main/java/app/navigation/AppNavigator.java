/*
 * Routes app-wide UI requests to concrete screens and dialogs. Most overridden callbacks either
 * start an activity through inherited open helpers (plain, with a string parameter, with a data
 * object, or for a result with a request code) or build a dialog on the foreground activity that
 * RuntimeData reports. Many routes choose between three screen sets: they test checkAuthVersion
 * first, then isAuthBlockDistrict, and otherwise use a default. Fields keep the dialogs and tip
 * view it last created, so a later call can skip a duplicate or dismiss one. Call setup, family
 * entry, account recovery and ad preloading go through ApiProvider requests whose callbacks choose
 * the next step.
 */
package app.navigation;

import app.permission.PermissionItem;

import base.BaseView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.session.AppSession;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.AnchorEvaluateActivityCMM;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.BlackListActivityCMM;
import c.m.m.activity.CMMChatMenuActivity;
import c.m.m.activity.CMMRedpacketRainActivity;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.CmmTopicSquareDetailsActivity;
import c.m.m.activity.CmmTopicSquareListActivity;
import c.m.m.activity.CommondWordsActivityCMM;
import c.m.m.activity.CoverVideoActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMMAu;
import c.m.m.activity.CreateFamilyActivityCMM;
import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.DynamicDetailActivityCMM;
import c.m.m.activity.DynamicNotifyActivityCMM;
import c.m.m.activity.PellaLinActivity;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.FamilyApplyActivityCMM;
import c.m.m.activity.FamilyBlackActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyJoinConditionActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;
import c.m.m.activity.FamilyMembersActivityCMM;
import c.m.m.activity.FamilyUpdateActivityCMM;
import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.FeedBackActivityCMM;
import c.m.m.activity.FullScreenPlayActivityCMM;
import c.m.m.activity.GeneralSettingActivity;
import c.m.m.activity.GoddessSettingActivityCMM;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupChatListActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import c.m.m.activity.GuardActivityCMM;
import c.m.m.activity.KiwiGiftWallActivity;
import c.m.m.activity.LivingCameraActivityCMM;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.LivingCertifResultCmmActivity;
import c.m.m.activity.MedalActivity;
import c.m.m.activity.MineDynamicActivityCMM;
import c.m.m.activity.MineDynamicActivityCMMAu;
import c.m.m.activity.PelteLorLantaRenActivity;
import c.m.m.activity.MonologueActivityCMM;
import c.m.m.activity.MyAlbumActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.NickNameActivityCMM;
import c.m.m.activity.NobleSettingActivityCMM;
import c.m.m.activity.NotificationSettingActivityCMM;
import c.m.m.activity.OccupationActivityCMM;
import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.PerfectInformationActivityCMM;
import c.m.m.activity.PermissionSettingActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;
import c.m.m.activity.PrivacySettingActivityCMM;
import c.m.m.activity.QuickReplyActivity;
import c.m.m.activity.RealNameAuthenticationActivityCMM;
import c.m.m.activity.RelationshipActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.SayHelloActivityCMM;
import c.m.m.activity.SpeedDatingActivityCMM;
import c.m.m.activity.SystemChatActivityCMM;
import c.m.m.activity.TagActivityCMM;
import c.m.m.activity.TeenagersActivityCMM;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import c.m.m.activity.TeenagersStatusActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;
import c.m.m.activity.UserDynamicActivityCMM;
import c.m.m.activity.UserGuardActivityCMM;
import c.m.m.activity.UserTransitionActivityCMM;
import c.m.m.activity.VideoGoddessActivityCMM;
import c.m.m.activity.LantaRenFinishActivityCmm;
import c.m.m.activity.WatcherTabActivityCMM;
import c.m.m.activity.a.CallLogActivity;
import c.m.m.activity.a.CytChatAuActivity;
import c.m.m.activity.a.CytSystemChatAuActivity;
import c.m.m.activity.a.MyGiftAuActivity;
import c.m.m.module.share.ShareLinksDialogCMM;
import c.m.m.module.share.ShareMenuDialogCMM;
import c.m.m.module.share.SharePosterDialogCMM;
import c.m.m.permissionmanager.SystemPermissionManagerActivityCMM;
import c.m.m.share.select.ShareSelectActivity;

import ckw.kwlh.qskhvn.takephoto.AuthTakePhotoActivityMoLiao;

import cm.a.relation.ship.AuRelationShipBaseActivity;
import cm.t.m.perfectinformation.AuPerfectinfomationBaseActivity;

import com.app.util.BaseConst;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDialogEvent;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.bean.LantaRenPrepare;
import com.app.model.protocol.form.AuthInfoForm;
import com.app.model.protocol.form.TakePhotoForm;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SceneFromConst;
import com.app.util.Util;
import com.chat.dialog.QuickMessagesDialogActivity;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.lantaren.dialog.manage.LantaRenManageActivityDialog;
import com.module.lantaren.dialog.rank.LantaRenRankActivityDialog;
import com.module.voiceroom.dialog.setting.setbackground.VoiceRoomSetBackGroundActivityDialog;
import com.peltelor.at.activity.AboutUsActivityAuthT;
import com.peltelor.at.activity.AlbumActivityAuthT;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.at.activity.EditInfoActivityAuthT;
import com.peltelor.at.activity.LivingCameraActivityA;
import com.peltelor.at.activity.LivingCertifActivityA;
import com.peltelor.at.activity.LivingCertifResultCmmActivityA;
import com.peltelor.at.activity.MyAuthenticationActivityA;
import com.peltelor.at.activity.SystemChatActivityAuthT;
import com.peltelor.at.activity.UserDetailActivityAuthT;
import com.peltelor.at.dynamic.all.UserDynamicActivityT;
import com.peltelor.at.dynamic.create.CreateDynamicActivityT;
import com.peltelor.at.dynamic.detail.DynamicDetailActivityT;
import com.peltelor.at.dynamic.notify.DynamicNotifyAuthActivityT;
import com.peltelor.at.setting.SettingAuthActivityT;
import com.fenmevio.msblkn.ChatListDialog;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.dialog.InvitationJoinFamilyDialog;
import com.bravatro.kiwi.dialog.JoinFamilyLimitDialog;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.LogOutConfirmDialog;
import com.bravatro.kiwi.dialog.LoveFlowerDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.view.TopTipView;

import app.video.VideoWorkerManager;

import java.util.List;

import k.i.w.i.m.ads.reward.AdsKindContainerActivity;
import k.i.w.i.m.authinfo.AuthInfoActivityPelteLor;

import org.greenrobot.eventbus.EventBus;

import app.album.PhotoListForm;
import app.album.RingPopupForm;
import app.album.UserState;

import app.room.overlay.RoomOverlay;
import app.permission.PermissionCallback;
import app.permission.PermissionRequester;
import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;
import app.executor.ExecutorFacade;
import app.engine.callback.EngineCallback;
import app.ui2.DialogCallback;
import app.ads.AdManagerHolder;
import app.adpreload.AdsManager;
import download.DownloadCallback;
import app.lantaren.LantaRenManager;
import app.family.FamilyRuntimeConfig;

/**
 * The open helpers, checkAuthVersion, isAuthBlockDistrict, showToast, presenter, dialogListener,
 * getAppData and setActivityCallback used throughout are inherited members. They are not declared
 * here.
 */
public class AppNavigator extends RoomOverlay {

    /**
     * Holds the last ThrowBallDialog shown by showThrowBall so that hideLoading can dismiss it. It
     * is reset to null only when hideLoading finds it still showing.
     */
    public ThrowBallDialog throwBallDialog = null;


    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void showInputHint(String id) {
        // The id goes to the relationship screen as a string parameter. The district check picks
        // the AuRelationShip screen; otherwise the RelationshipActivityCMM screen opens.
        if (isAuthBlockDistrict()) {
            openActivityWithParam(AuRelationShipBaseActivity.class,id);
        } else {
            openActivityWithParam(RelationshipActivityCMM.class,id);
        }

    }

    @Override
    public void showBaseEmpty() {
        openActivity(CoverVideoActivityCMM.class);
    }

    @Override
    public void onUserLoaded(User user) {
        // Builds no UI itself. It wraps the user in a LogOutTask and runs it on ExecutorFacade's
        // main executor. The task looks up the current activity only when it runs, not when this
        // method is called.
        ExecutorFacade.getInstance().getMainExecutor().execute(new AppNavigator.LogOutTask(user));
    }

    /**
     * Kept so that showChatTip can stop a second tip while this one is still displaying. Each tip
     * that gets past the guards replaces the reference.
     */
    public TopTipView chatTipView;
    /**
     * Reused while it is showing, so repeated isAdAllowed calls do not stack chat list dialogs.
     */
    public ChatListDialog chatListDialog;
    /**
     * Holds the generic popup built in the last branch of showTipPopupDialog. The styled popups
     * are local and are not kept.
     */
    public TipPopupDialog tipPopupDialog;
    /**
     * Lets showWebRecharge refuse a second web recharge dialog while one is still showing.
     */
    public WebRechargeDialog webRechargeDialog;


    @Override
    public boolean isAdAllowed() {
        // Despite its name, this method shows a ChatListDialog. It returns false only when the
        // current activity is unusable; otherwise it returns true, whether it reused a showing
        // dialog or created one.
        FragmentActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return false;
        }
        if (null != chatListDialog && chatListDialog.isShowing()) {
            return true;
        }
        // A reference that is not showing is dropped and replaced. The new dialog is added through
        // the activity's support fragment manager under the tag "chat_list_dialog".
        chatListDialog = null;
        chatListDialog = new ChatListDialog();
        chatListDialog.show(currentActivity.getSupportFragmentManager(),
                "chat_list_dialog");

        return true;
    }

    @Override
    public void showChatTip(final Notify notify) {
        // Tips are suppressed entirely while the app is in the background. This check runs before
        // any activity lookup.
        if (RuntimeData.getInstance().getBack()) {
            MLog.d("kaelen", "showChatTip 软件在后台");
            return;
        }
        //正在显示中
        if (null != chatTipView && chatTipView.isDisplaying()) {
            MLog.d("kaelen", "shtv_contentowChatTip 正在显示中");
            return;
        }
        // From here each guard returns early. A tip is built only when none of them applies to the
        // foreground activity and the notify.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        // A notify that is not a chat-list one is dropped when MainActivity reports through
        // shouldHideChatTip that tips should be hidden.
        if (!notify.isChat_list_show() && (currentActivity instanceof MainActivity && ((MainActivity) currentActivity).shouldHideChatTip())) {
            return;
        }
        // Inside ChatActivityCMM only chat-list notifies from someone other than the open
        // conversation get through. Example: sender 42 while getCurrentChatUserId returns -42
        // gives Math.abs equal to 42, so the tip is skipped. Math.abs lets a negative stored id
        // still match.
        if (currentActivity instanceof ChatActivityCMM) {
            if (notify.isChat_list_show()) {
                if (notify.getSender_id() == Math.abs(ChatListDM.getCurrentChatUserId())) {
                    return;
                }
            } else {
                return;
            }
        } else if (!notify.isChat_list_show() && currentActivity instanceof SystemChatActivityCMM) {
            // 处于消息页面无通知类消息不显示tip
            return;
        } else if (!notify.isChat_list_show() && currentActivity instanceof FamilyChatActivityCMM) {
            // 处于家族房间页面无通知类消息不显示tip
            return;
        } else if (!notify.isChat_list_show() && currentActivity instanceof GroupChatActivityCMM) {
            // 处于群聊房间页面无通知类消息不显示tip
            return;
        } else if (VideoWorkerManager.getInstance().isCalling() && !VideoWorkerManager.getInstance().isMinimized()) {
            // 视频通话中不显示 Notify
            return;
        }
        // A new TopTipView is created for every tip that passes the guards. The field then points
        // at it for the isDisplaying check on the next call.
        chatTipView = new TopTipView(currentActivity);
        // Style one and style two share the "normal one" layout; every other style uses the
        // default tip layout. The layout must be attached before bindNotify fills it.
        if (notify.isNormalStyleOne() || notify.isNormalStyleTwo()) {
            chatTipView.attach(R.layout.layout_chat_top_tip_normal_one, currentActivity);
        } else {
            chatTipView.attach(R.layout.layout_chat_top_tip, currentActivity);
        }
        chatTipView.bindNotify(notify);
    }

    @Override
    public void onResumeAds() {
        // Only users who are not women reach the reminder. getUser is assumed non-null here.
        User user = BaseRuntimeData.getInstance().getUser();
        if (user.isWomen()) {
            return;
        }
        // The per-user flag defaults to true, so the like-dynamic reminder appears at most once
        // per user. The flag is written false before the activity check, so an unusable activity
        // at this moment also consumes the reminder.
        boolean hasRemind = SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true);
        if (hasRemind) {
            SPManager.getInstance().putUserIdBoolean("like_dynamic_remind", false);
            AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(currentActivity)) {
                return;
            }
            new LikeDynamicRemindDialog(currentActivity).show();
        }
    }


    @Override
    public void showLantaRen(LantaRenBaseP lantaRen) {
        // The LantaRen payload goes to the rank dialog activity as its data object. The next two
        // methods route the family payload and the user the same way, to other dialog activities.
        openActivityWithData(LantaRenRankActivityDialog.class, lantaRen);
    }

    @Override
    public void showFamilyLantaRen(FamilyLantaRenP lantaRen) {
        openActivityWithData(VoiceRoomSetBackGroundActivityDialog.class, lantaRen);
    }

    @Override
    public void showLantaRenManager(User user) {
        openActivityWithData(LantaRenManageActivityDialog.class, user);
    }

    @Override
    public void call(AgoraDialog dialog) {
        // The one-argument form passes false for canShowFreeCallDialogin. Both forms leave the
        // whole call handling to AppSession.handleCall.
        call(dialog, false);
    }

    @Override
    public void call(AgoraDialog dialog, boolean canShowFreeCallDialogin) {
        AppSession.getInstance().handleCall(dialog, canShowFreeCallDialogin);
    }


    public boolean pendingAppRedirect = false;

    @Override
    public void call(@NonNull final UserState userState) {
        // Clears any callback and flag left by an earlier attempt, so a stale listener cannot
        // start an old call.
        setActivityCallback(null);
        pendingAppRedirect = false;
        User currentUser = BaseRuntimeData.getInstance().getUser();
        // Only a logged-in user who is not a man goes through the plugin-update check. A null user
        // or a man starts the call at once in the else branch.
        if (null != currentUser && !currentUser.isMan()) {
            setActivityCallback(new EngineCallback() {
                @Override
                public void onEvent(Object object) {
                    // The event that follows a browser or app-link redirect is consumed here. The
                    // call starts on a later event, after the callback has been removed.
                    if (pendingAppRedirect) {
                        pendingAppRedirect = false;
                    } else {
                        setActivityCallback(null);
                        AppSession.getInstance().startCall(userState);
                    }
                }

                @Override
                public boolean onFilter(Object object) {
                    if (object instanceof String) {
                        String url = (String) object;
                        if (url.contains("browser") || url.contains("app://")) {
                            pendingAppRedirect = true;
                        }
                    }
                    // The filter only records the redirect flag. It always returns false, so it
                    // never itself claims the object.
                    return false;
                }
            });
            // Checks for a tip popup before the call. When one comes back it is shown, and the
            // call waits for the engine callback's onEvent. Example: tip returned, then a dismiss
            // event arrives with no redirect seen, so onEvent starts the call.
            ApiProvider.getMainApi().checkPluginUpdate("", new RequestDataCallback<PluginUpdateP>() {
                @Override
                public void dataCallback(PluginUpdateP object) {
                    if (object != null && null != object.getTip_popup()) {
                        showTipPopupDialog(object.getTip_popup());
                    } else {
                        // With no tip popup, the callback is cleared before startCall so that a
                        // later engine event cannot start the same call a second time.
                        setActivityCallback(null);
                        AppSession.getInstance().startCall(userState);
                    }
                }
            });
        } else {
            AppSession.getInstance().startCall(userState);
        }
    }

    /**
     * Set by LogOutTask so that recoverAccount's callback can dismiss the dialog after the server
     * replies.
     */
    public LogOutConfirmDialog mLogOutConfirmDialog;

    @Override
    public void call(User user, String sessionId) {
        // Delegates with a null channelId, which the three-argument form turns into an empty
        // avatar value.
        call(user, sessionId, null);
    }

    @Override
    public void call(User user, String sessionId, String channelId) {
        // Packs the arguments into a UserState as the setters stand: sessionId goes through
        // setNickname and channelId through setAvatar. A null channelId is stored as "", for
        // example call(u, "s1", null) gives avatar "".
        UserState userState = new UserState();
        userState.setUser(user);
        userState.setNickname(sessionId);
        if (channelId == null) {
            userState.setAvatar("");
        } else {
            userState.setAvatar(channelId);
        }
        call(userState);
    }


    @Override
    public void showUserOptionKey(String id) {
        // The id is handed on unchanged as the screen's string parameter.
        openActivityWithParam(FamilyApplyActivityCMM.class, id);
    }

    @Override
    public void showUserRecord(User args) {
        openActivityWithData(CMMChatMenuActivity.class, args);
    }

    @Override
    public void showFamilyRecord(Family args) {
        openActivityWithData(FamilyManagementActivityCMM.class, args);
    }

    @Override
    public void showFamilyEdit(Family args) {
        openActivityWithData(FamilyJoinConditionActivityCMM.class, args);
    }

    @Override
    public void showFamilyAt(Family args, int requestCode) {
        // Unlike its neighbours, this uses the caller's request code, so the caller's
        // onActivityResult must expect that same value.
        openActivityForResultWithData(FamilyUpdateActivityCMM.class, args, requestCode);
    }

    @Override
    public void showFamily(final Family family) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Checks null first and then usability through Util.isActivityUseable, before the
        // invitation dialog is attached to the activity.
        if (currentActivity == null) {
            return;
        }
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        new InvitationJoinFamilyDialog(currentActivity, family).show();
    }

    @Override
    public void showUserCard(User args) {
        openActivityWithData(KiwiGiftWallActivity.class, args);
    }


    @Override
    public void showFamilyInvite(Family args) {
        openActivityWithData(FamilyMembersActivityCMM.class, args);
    }

    @Override
    public void showGroupChatDetail(GroupChat args) {
        openActivityWithData(GroupMembersActivityCMM.class, args);
    }


    /**
     * Public so that showTopicDetail and other callers can reach the call log screen directly.
     */
    public void openCallLog() {
        openActivity(CallLogActivity.class);
    }


    @Override
    public void showGroupChat(GroupChat gp) {
        // openActivity carries no payload here. The group is placed in getAppData() under
        // "groupChat" just before the screen starts.
        getAppData().put("groupChat", gp);
        openActivity(GroupChatActivityCMM.class);
    }


    @Override
    public void showLiveRoom(LiveRoomP liveRoom) {

    }


    @Override
    public void showResultNotice() {
        // Tag, occupation and common-words editing use request codes from BaseConst.RequestCode.
        // The monologue and quick-reply screens below use the literal codes 16 and 31.
        openActivityForResult(TagActivityCMM.class, BaseConst.RequestCode.EDIT_TAGS);
    }

    @Override
    public void showBaseTag(String text) {
        // The text is passed as the screen's initial string. The result comes back with request
        // code 16.
        openActivityForResultWithParam(MonologueActivityCMM.class, text, 16);
    }

    @Override
    public void showFastWords() {
        openActivityForResult(OccupationActivityCMM.class, BaseConst.RequestCode.EDIT_OCCUPATION);
    }

    @Override
    public void showBaseMessage(String text) {
        // The current text goes in as the parameter, and the edited result returns with request
        // code 31.
        openActivityForResultWithParam(QuickReplyActivity.class, text, 31);
    }

    @Override
    public void showBaseNotice() {
        openActivity(WatcherTabActivityCMM.class);
    }

    @Override
    public void showBaseDialog() {
        openActivity(SayHelloActivityCMM.class);
    }

    @Override
    public void showAbilities(Family args) {
        // If the family is already the current one in FamilyRuntimeConfig, its chat opens directly
        // with no network call. Example: args id 7 and currentFamilyId 7 opens
        // FamilyChatActivityCMM with args as given.
        if (FamilyRuntimeConfig.currentFamilyId == args.getId()) {
            openActivityWithData(FamilyChatActivityCMM.class, args);
        } else {
            // Otherwise the family id (as a string) and the red packet id are sent to enterFamily.
            // The callback opens the chat with the family object the server returns, not with
            // args.
            ApiProvider.getFamilyApi().enterFamily(String.valueOf(args.getId()), args.getRedPacketId(), new RequestDataCallback<Family>() {
                @Override
                public void dataCallback(Family object) {
                    // A null response only shows the enter-failure toast; nothing opens.
                    if (object == null) {
                        showToast("进入家族失败");
                    } else if (object.isErrorNone()) {
                        // Both branches open the same chat screen. The only difference is that
                        // LantaRenManager is resumed first when the returned voice room reports it
                        // is inside LantaRen and the id is positive.
                        if (object.getVoice_room() != null && object.getId() > 0 && object.getVoice_room().isInsideLantaRen()) {
                            LantaRenManager.getInstance().resume();
                            openActivityWithData(FamilyChatActivityCMM.class, object);
                        } else {
                            openActivityWithData(FamilyChatActivityCMM.class, object);
                        }
                    } else if (object.isGeneralError()) {
                        // For a general error the reason is always shown. Status 1 then stops, so
                        // no chat-list entry is removed and no event is posted.
                        showToast(object.getError_reason());
                        if (object.getStatus() == 1) {
                            return;
                        }
                        // Checks the tourist entry before the family chat-list entry, and only the
                        // first match is deleted. Each check compares the stored family_id with
                        // args id.
                        if (checkFamilyTourist(args.getId())) {//这是判断游客
                            ChatListDM.deleteByUserId(4);
                        } else if (checkFamilyChatListed(args.getId())) {

                            ChatListDM.deleteByUserId(3);
                        }
                        // The integer 24 is posted on the default EventBus after any deletion
                        // attempt, including when neither entry matched.
                        EventBus.getDefault().post(24);
                    } else {
                        // Any other error goes through the inherited presenter's protocol handling
                        // before the reason toast is shown.
                        presenter.handleProtocolResult(object, false);
                        showToast(object.getError_reason());
                    }
                }
            });
        }
    }

    @Override
    public void showDynamicTag(int familyId, String rpId) {
        // Builds a minimal Family holding only the id and red packet id. It then takes the same
        // path as a tapped family, including the enterFamily request when the id is not the
        // current family.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(rpId);
        showAbilities(family);
    }

    @Override
    public void showSearchText(String groupID) {
        openActivityWithParam(FamilyBlackActivityCMM.class, groupID);
    }

    @Override
    public void showResultText(String args) {
        // Speed dating is not opened while AppSession reports a call in progress. The argument is
        // dropped in that case.
        if (AppSession.getInstance().isInCall()) {
            return;
        }
        openActivityWithParam(SpeedDatingActivityCMM.class, args);
    }

    @Override
    public void showSubtitle(String args) {
        openActivityWithParam(FamilyListPageActivityCMM.class, args);
    }

    @Override
    public void showGeneralText(String s) {
        openActivityWithParam(FamilyDetailActivityCMM.class, s);
    }

    @Override
    public void showTopicSquareTitle(String g) {
        // The string is passed to MainActivity as its parameter.
        openActivityWithParam(MainActivity.class, g);
    }

    @Override
    public void showTitle(String g) {
        openActivityWithParam(AnchorEvaluateActivityCMM.class, g);
    }

    @Override
    public void showRingByName(String ringId) {
        openActivityWithParam(LantaRenFinishActivityCmm.class, ringId);
    }

    @Override
    public void showMedalsByName(String name, String imageUrl, int msgType) {
        // Opens nothing itself. The name, image URL and message type are posted as a
        // UserDialogEvent for EventBus subscribers to handle.
        EventBus.getDefault().post(new UserDialogEvent(name, imageUrl, msgType));
    }

    @Override
    public void showBaseCode(int key) {
        // The int key becomes a string through concatenation, so key 5 is passed as "5".
        openActivityWithParam(UserGuardActivityCMM.class, key + "");
    }

    @Override
    public void showUserFormRetry(UserForm user) {
        openActivityWithData(MedalActivity.class, user);
    }

    @Override
    public void showGeneralResult() {
        openActivity(GoddessSettingActivityCMM.class);
    }

    @Override
    public void showTopicSquare(final TopicSquare args) {
        openActivityWithData(CmmTopicSquareDetailsActivity.class, args);
    }

    @Override
    public void showEmptyList() {
        // The auth version uses its own about screen. The other two branches both open
        // AboutMeActivityCMM.
        if (checkAuthVersion()) {
            openActivity(AboutUsActivityAuthT.class);
        } else if (isAuthBlockDistrict()) {
            openActivity(AboutMeActivityCMM.class);
        } else {
            openActivity(AboutMeActivityCMM.class);
        }
    }

    @Override
    public void showSignInList() {
        // Opens the gift screen only when the auth version is off and the district check is on. In
        // every other case the call does nothing.
        if (!checkAuthVersion() && isAuthBlockDistrict()) {
            openActivity(MyGiftAuActivity.class);
        }
    }

    @Override
    public void showLikeCount() {
        openActivity(TeenagersStatusActivityCMM.class);
    }

    @Override
    public void showRecharge(Recharge recharge) {
        // A null recharge is ignored. The style checks run in order: normal web, then Android
        // diamond, then web URL. Only the first match acts, and a recharge matching none shows
        // nothing.
        if (recharge == null) {
            return;
        }
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showRechargeDialog(recharge);
        } else if (recharge.isRechargeWeb()) {
            openWebRecharge(recharge.getRecharge_url());
        }
    }

    @Override
    public void showUserOption(@NonNull UserOptionP userOption, @NonNull String comment) {
        // Despite the @NonNull marks, a null userOption is replaced with an empty one. The comment
        // text then becomes its nickname before the edit screen opens for request code 0x11.
        if (userOption == null) {
            userOption = new UserOptionP();
        }
        userOption.setNickname(comment);
        openActivityForResultWithData(NickNameActivityCMM.class, userOption, 0x11);
    }

    @Override
    public void showEmptyState() {
        if (checkAuthVersion()) {
            UserForm form = new RingPopupForm();
            // The stored user id string is parsed with Integer.parseInt, which throws
            // NumberFormatException when the string is not a plain integer. The default branch
            // passes no form at all.
            form.setUserid(Integer.parseInt(RuntimeData.getInstance().getUserId()));
            openActivityWithData(UserDynamicActivityT.class, form);
        } else if (isAuthBlockDistrict()) {
            UserForm form = new RingPopupForm();
            form.setUserid(Integer.parseInt(RuntimeData.getInstance().getUserId()));
            openActivityWithData(MineDynamicActivityCMMAu.class, form);
        } else {
            openActivity(MineDynamicActivityCMM.class);
        }
    }

    @Override
    public void showDynamicComment() {
        // The audio tag screen returns its result under request code 0x10.
        openActivityForResult(AudioTagActivityCMM.class, 0x10);
    }

    @Override
    public void showErrorDialog() {
        // The auth-version check is not used here. Only the district check chooses between the two
        // profile-completion screens.
        if (isAuthBlockDistrict()) {
            openActivity(AuPerfectinfomationBaseActivity.class);
        } else {
            openActivity(PerfectInformationActivityCMM.class);
        }
    }

    @Override
    public void showUserFormSubmit(UserForm user) {
        // Chatting with yourself is refused. The form's userid is compared with the logged-in
        // user's id, and getUser is assumed non-null.
        if (user.userid == BaseRuntimeData.getInstance().getUser().getId()) {
            return;
        }
        // Ids 1, 2 and 5 go to a system chat screen with the id as a string; every other id opens
        // a normal chat with the whole form. Example: userid 2 in the default set opens
        // SystemChatActivityCMM with "2".
        if (user.userid == 1 || user.userid == 2 || user.userid == 5) {
            if (checkAuthVersion()) {
                openActivityWithParam(SystemChatActivityAuthT.class, String.valueOf(user.userid));
            } else if (isAuthBlockDistrict()) {
                openActivityWithParam(CytSystemChatAuActivity.class, String.valueOf(user.userid));
            } else {
                openActivityWithParam(SystemChatActivityCMM.class, String.valueOf(user.userid));
            }
        } else {
            if (checkAuthVersion()) {
                openActivityWithData(ChatActivityAuthT.class, user);
            } else if (isAuthBlockDistrict()) {
                openActivityWithData(CytChatAuActivity.class, user);
            } else {
                // Only the default screen set checks action. Exactly "dialog_chat" opens the
                // quick-messages dialog activity, and an empty, null or other action opens
                // ChatActivityCMM.
                if (!TextUtils.isEmpty(user.action)) {

                    if (user.action.equals("dialog_chat")) {

                        openActivityWithData(QuickMessagesDialogActivity.class, user);
                    } else {

                        openActivityWithData(ChatActivityCMM.class, user);
                    }
                } else {
                    openActivityWithData(ChatActivityCMM.class, user);
                }
            }
        }
    }

    @Override
    public void showUserFormAction(UserForm user) {
        // When the auth version is off and the district check is on, no detail screen opens.
        if (checkAuthVersion()) {
            openActivityWithData(DynamicDetailActivityT.class, user);
        } else if (!isAuthBlockDistrict()) {
            openActivityWithData(DynamicDetailActivityCMM.class, user);
        }
    }

    @Override
    public void showDynamicDetail(String dynamicId) {
        // Wraps the dynamic id in a UserForm built with false, then uses the same routing as
        // showUserFormAction.
        showUserFormAction(new UserForm(dynamicId, false));
    }


    @Override
    public void showNextPage() {
        openActivity(PhoneLoginActivity.class);
    }

    @Override
    public void showCommentList() {
        // Only the auth version has this screen; otherwise the call does nothing.
        if (checkAuthVersion()) {
            openActivity(MyAuthenticationActivityA.class);
        }
    }

    @Override
    public void showAuthFormError(AuthInfoForm authInfoForm) {
        if (authInfoForm == null) {
            return;
        }
        // TextUtils.equals tolerates null. Only the type "normal_verify" opens the real-name form
        // with the data. Any other type, null included, opens the Ali face screen with the fixed
        // parameter "ali_face_verify".
        if (TextUtils.equals(authInfoForm.type, "normal_verify")) {
            openActivityWithData(RealNameAuthenticationActivityCMM.class, authInfoForm);
        } else {
            openActivityWithParam(AliRealNameAuthActivityCMM.class, "ali_face_verify");
        }
    }


    @Override
    public void showSignIn() {
        openActivity(PrivacySettingActivityCMM.class);
    }

    @Override
    public void showMedalsRefresh() {
        openActivity(GuardActivityCMM.class);
    }

    @Override
    public void showUserMap() {
        // Every branch returns its result under RequestCode.EDIT_INFO. The last two branches open
        // the same screen.
        if (checkAuthVersion()) {
            openActivityForResult(EditInfoActivityAuthT.class, BaseConst.RequestCode.EDIT_INFO);
        } else if (isAuthBlockDistrict()) {
            openActivityForResult(EditInfoActivityCMM.class, BaseConst.RequestCode.EDIT_INFO);
        } else {
            openActivityForResult(EditInfoActivityCMM.class, BaseConst.RequestCode.EDIT_INFO);
        }
    }

    @Override
    public void showMoreOptions() {
        // The beauty settings screen is not opened during a call.
        if (AppSession.getInstance().isInCall()) {
            return;
        }
        openActivity(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void showUserRefresh() {
        openActivity(GeneralSettingActivity.class);
    }

    @Override
    public void showUserListEmpty() {
        // Both album screens return under RequestCode.EDIT_ALBUM, so one result handler serves
        // either screen.
        if (checkAuthVersion()) {
            openActivityForResult(AlbumActivityAuthT.class, BaseConst.RequestCode.EDIT_ALBUM);
        } else {
            openActivityForResult(MyAlbumActivityCMM.class, BaseConst.RequestCode.EDIT_ALBUM);
        }
    }

    @Override
    public void showPageIndex(int pageId) {
        // Goes through showUserFormSubmit, so the self-check and the system-id routing apply.
        // Example: pageId 1 opens a system chat.
        showUserFormSubmit(new UserForm(pageId, "", ""));
    }

    @Override
    public void showProgress(int requestCode) {
        // The request code is passed as the key, which showUserListPage uses as the family id. The
        // red packet id is left empty.
        showUserListPage(requestCode,"");
    }

    @Override
    public void showGuardList() {
        openActivity(NobleSettingActivityCMM.class);
    }

    @Override
    public void showVipHint() {
        openActivity(VideoGoddessActivityCMM.class);
    }

    @Override
    public void showMedalsEmpty() {
        openActivity(SystemPermissionManagerActivityCMM.class);
    }

    @Override
    public void showUserListRefresh() {
        // The auth version has its own certification screen; the other two branches open the same
        // CMM screen.
        if (checkAuthVersion()) {
            openActivity(LivingCertifActivityA.class);
        } else if (isAuthBlockDistrict()) {
            openActivity(LivingCertifActivityCMM.class);
        } else {
            openActivity(LivingCertifActivityCMM.class);
        }
    }

    @Override
    public void showLivingCamera() {
        // All three camera screens report back under RequestCode.LIVING_PHOTO.
        if (checkAuthVersion()) {
            openActivityForResult(LivingCameraActivityA.class, BaseConst.RequestCode.LIVING_PHOTO);
        } else if (isAuthBlockDistrict()) {
            openActivityForResult(LivingCameraActivityCMM.class, BaseConst.RequestCode.LIVING_PHOTO);
        } else {
            openActivityForResult(LivingCameraActivityCMM.class, BaseConst.RequestCode.LIVING_PHOTO);
        }
    }

    @Override
    public void showDynamicRefresh() {
        openActivity(BlackListActivityCMM.class);
    }

    @Override
    public void showNetworkError() {
        openActivity(NotificationSettingActivityCMM.class);
    }

    @Override
    public void showBindMobile() {
        openActivity(BindMobileActivityCMM.class);
    }

    @Override
    public void showCreateFamily() {
        openActivity(CreateFamilyActivityCMM.class);
    }

    @Override
    public void showAlert(int user_id, String comment_id) {
        // The comment id fills the second UserForm slot before the chat routing in
        // showUserFormSubmit runs.
        showUserFormSubmit(new UserForm(user_id, comment_id, ""));
    }

    @Override
    public void showCountIndex(int position) {
        // The position is used as the user id of a new UserForm for the user detail routing.
        showUserForm(new UserForm(position, "", ""));
    }

    @Override
    public void showUserForm(UserForm user) {
        // The detail screen follows the same three-way choice as the chat screens. The form is
        // forwarded as the screen's data.
        if (checkAuthVersion()) {
            openActivityWithData(UserDetailActivityAuthT.class, user);
        } else if (isAuthBlockDistrict()) {
            openActivityWithData(UserDetailActivityCMMAuth.class, user);
        } else {
            openActivityWithData(UserDetailActivityCMM.class, user);
        }
    }

    @Override
    public void showBaseLoad() {
        openActivity(FeedBackActivityCMM.class);
    }

    @Override
    public void showUserBadge(User args) {
        // Same screen choice as showUserMap, but this path passes the user as data and asks for no
        // result.
        if (checkAuthVersion()) {
            openActivityWithData(EditInfoActivityAuthT.class, args);
        } else if (isAuthBlockDistrict()) {
            openActivityWithData(EditInfoActivityCMM.class, args);
        } else {
            openActivityWithData(EditInfoActivityCMM.class, args);
        }
    }

    @Override
    public void showUserDetail() {
        if (checkAuthVersion()) {
            // Only the auth-version check matters here; both other cases open the CMM notify
            // screen.
            openActivity(DynamicNotifyAuthActivityT.class);
        } else {
            openActivity(DynamicNotifyActivityCMM.class);
        }
    }

    @Override
    public void showMatchingInfo(RingPopupForm args) {
        // The district check is not consulted; only the auth version picks the dynamic list
        // screen.
        if (checkAuthVersion()) {
            openActivityWithData(UserDynamicActivityT.class, args);
        } else {
            openActivityWithData(UserDynamicActivityCMM.class, args);
        }
    }


    @Override
    public void showShare(final ShareParam shareParam) {
        // Posted to the main executor. The current activity is read when the task runs, so a
        // screen that closed in between causes a silent skip.
        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(currentActivity)) {
                    return;
                }
                new ShareMenuDialogCMM(currentActivity, shareParam).show();
            }
        });
    }

    @Override
    public void showAuthResult(RealPersonAuth realPersonAuth) {
        // The result object goes to the matching result screen. The two non-auth branches open the
        // same activity.
        if (checkAuthVersion()) {
            openActivityWithData(LivingCertifResultCmmActivityA.class, realPersonAuth);
        } else if (isAuthBlockDistrict()) {
            openActivityWithData(LivingCertifResultCmmActivity.class, realPersonAuth);
        } else {
            openActivityWithData(LivingCertifResultCmmActivity.class, realPersonAuth);
        }
    }

    @Override
    public boolean canSendRedPacket(RedPacket redPacket) {
        // redPacket is assumed non-null. The answer depends on where the packet came from and
        // whether the matching screen is in front. Example: a family packet while
        // GroupChatActivityCMM is in front gives false.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // A packet flagged for sending returns true before any origin check.
        if (redPacket.isSendRedPacket()) {
            return true;
        } else if (redPacket.isFromFamily()) {
            return currentActivity instanceof FamilyChatActivityCMM;
        } else if (redPacket.isFromGroup()) {
            return currentActivity instanceof GroupChatActivityCMM;
        } else if (redPacket.isFromLive()) {
        } else if (redPacket.isFromChat()) {
            return currentActivity instanceof ChatActivityCMM;
        } else if (redPacket.isFromLantaRen()) {
            return currentActivity instanceof PelteLorLantaRenActivity;
        }
        // Packets from the live origin, and packets with no recognised origin, fall through to
        // false.
        return false;
    }

    @Override
    public void showRefresh() {
        // Opens the group chat list with no payload.
        openActivity(GroupChatListActivityCMM.class);
    }


    /**
     * An inner, non-static class, so it can set mLogOutConfirmDialog and call the outer
     * confirmAccountCancel and recoverAccount. If no activity is current when it runs, nothing is
     * shown.
     */
    class LogOutTask implements Runnable {

        private final User user;

        public LogOutTask(User user) {
            this.user = user;
        }

        @Override
        public void run() {
            AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            // Stored in the outer field before the listener is attached, so that the
            // recoverAccount callback can dismiss this exact dialog later.
            mLogOutConfirmDialog = new LogOutConfirmDialog(currentActivity, user);
            mLogOutConfirmDialog.setOnLogOutListener(new LogOutDialogListener(currentActivity));
            mLogOutConfirmDialog.show();
        }

        /**
         * Maps the dialog's two buttons: cancel opens a second confirmation, and confirm asks the
         * server to recover the account for the captured user.
         */
        class LogOutDialogListener implements LogOutConfirmDialog.OnLogOutListener {

            private final Activity activity;

            public LogOutDialogListener(Activity activity) {
                this.activity = activity;
            }

            @Override
            public void onCancel() {
                confirmAccountCancel(activity, user);
            }

            @Override
            public void onConfirm() {
                recoverAccount(user.getUser_id());
            }
        }
    }

    public void confirmAccountCancel(Activity activity, final User user) {
        // A second confirmation. Only the confirm button has a callback, which passes the user id
        // as a string to cancelAccount; dismissing or cancelling does nothing.
        CustomConfirmDialog dialog = new CustomConfirmDialog(activity, "是否立即注销账号？");
        dialog.setConfirmText(activity.getString(R.string.confirm));
        dialog.setCancelText(activity.getString(R.string.cancel));
        dialog.setCallback(new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {
                cancelAccount(String.valueOf(user.getUser_id()));
            }
        });
        dialog.show();
    }

    public void recoverAccount(int userId) {
        // The user id is sent as a string. The reply is ignored when there is no current
        // CoreActivity or the response is null, and the logout dialog then stays open.
        ApiProvider.getMainApi().requestRecoverAccount(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User recoverAccountUser) {
                CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                if (activity == null || recoverAccountUser == null) {
                    return;
                }
                MLog.d("kaelen", "恢复账号成功:" + activity);
                if (recoverAccountUser.isSuccess()) {
                    // On success, the login screen in front is told which account was recovered,
                    // through a different method for each login screen type. Other screens get
                    // only the toast.
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).onAccountRecovered(recoverAccountUser);
                    } else if (activity instanceof PhoneLoginActivity) {
                        ((PhoneLoginActivity) activity).onRecoverAccountSuccess(recoverAccountUser);
                    }
                    // Success and failure both show the server's reason text and dismiss the
                    // logout dialog when there is one.
                    showToast(recoverAccountUser.getError_reason());
                    if (mLogOutConfirmDialog != null) {
                        mLogOutConfirmDialog.dismiss();
                    }
                } else {
                    showToast(recoverAccountUser.getError_reason());
                    if (mLogOutConfirmDialog != null) {
                        mLogOutConfirmDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void showUploadForm(UserForm user) {
        // The report screen returns under request code 0x22.
        openActivityForResultWithData(ReportActivityCMM.class, user, 0x22);
    }

    @Override
    public void showCountdown(int user_id) {
        // Builds a report form for the user with from set to "report_user", then opens it through
        // showUploadForm.
        UserForm userForm = new UserForm();
        userForm.setUserid(user_id);
        userForm.setFrom("report_user");
        showUploadForm(userForm);

    }

    @Override
    public void showUploadResult(final String path) {
        // Runs on the main executor and reads the activity at run time. Only the values "poster"
        // and "link" open a share dialog, and each passes the same string on; any other path shows
        // nothing.
        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(currentActivity)) {
                    return;
                }
                if (TextUtils.equals(path, "poster")) {
                    new SharePosterDialogCMM(currentActivity, path).show();
                }
                if (TextUtils.equals(path, "link")) {
                    new ShareLinksDialogCMM(currentActivity, path).show();
                }
            }
        });

    }

    @Override
    public void showGuardRemoval() {
        openActivity(DeleteAccountActivity.class);
    }

    @Override
    public void showUserListPage(int key, String state) {
        // Gives up before asking for permission when AppSession reports busy for 3.
        if (AppSession.getInstance().isBusy(3)) {
            return;
        }
        // Only a granted record-audio permission continues. Both denial callbacks just log, and no
        // screen opens.
        PermissionRequester.getInstance2().requestRecordAudio(new PermissionCallback() {
            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> per) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                // With call state 3, LantaRenManager is started if it is not already running, so a
                // second start is avoided.
                if (VideoWorkerManager.getInstance().getCallState() == 3) {
                    if (!LantaRenManager.getInstance().isRunning()) {
                        LantaRenManager.getInstance().start();
                    }
                }
                // Key becomes the family id and state the red packet id of the Family handed to
                // the voice room screen.
                Family family = new Family();
                family.setId(key);
                family.setRedPacketId(state);
                openActivityWithData(PelteLorLantaRenActivity.class, family);
            }
        }, true);
    }

    @Override
    public void showShareAgain(ShareParam shareParam) {
        // The share parameters go to the share target picker as its data.
        openActivityWithData(ShareSelectActivity.class, shareParam);
    }

    public void showBlockLoginDialog(String title, String desc) {
        // Uses BaseRuntimeData's current activity and checks only for null, not usability. The
        // confirm callback does nothing beyond the dialog's own handling.
        final AppCompatActivity mContext = BaseRuntimeData.getInstance().getCurrentActivity();
        if (mContext == null) {
            return;
        }
        CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, title, desc);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {

            }
        });
        dialog.show();
    }

    @Override
    public void showPlayerInfo(PhotoListForm date) {
        // The photo list comes back from the preview screen under request code 0x19.
        openActivityForResultWithData(PicturePreviewActivityCMM.class, date, 0x19);
    }


    @Override
    public void onMedalShown(MedalWS videoForm) {
        if (!Util.isActivityUseable(RuntimeData.getInstance().getCurrentActivity())) {
            return;
        }
        videoForm.getUpgrade_info();
    }


    @Override
    public void onWebRedirect(final String url) {
        // The base redirect handling runs first. Preloading is only an extra step for URLs
        // containing "support_ads=1".
        super.onWebRedirect(url);
        MLog.d("webviewRedirect", "FUCK");
        if (url != null && url.contains("support_ads=1")) {
            //预下载广告
            ApiProvider.getRoomApi().getAdInfo(SceneFromConst.PRELOAD, new RequestDataCallback<AdBean>() {
                @Override
                public void dataCallback(AdBean ad) {
                    // A preload needs a successful response with a non-empty slot id. Reward and
                    // insert ads go to their own AdsManager preload; other ad kinds are ignored
                    // without logging.
                    if (ad != null && ad.isSuccess() && !TextUtils.isEmpty(ad.getAd_slot_id())) {
                        if (ad.isRewardAd()) {
                            AdsManager.Companion.preloadRewardAd(RuntimeData.getInstance().getCurrentActivity(), ad.getAd_slot_id());
                        } else if (ad.isInsertAd()) {
                            AdsManager.Companion.preloadInsertAd(RuntimeData.getInstance().getCurrentActivity(), ad.getAd_slot_id());
                        }
                    } else {
                        MLog.d("广告预加载", "广告预加载失败");
                    }
                }
            });
        }
    }

    @Override
    public void showInteractionDialog(InterAction data) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is shown when the activity is unusable or there is no interaction data.
        if (!Util.isActivityUseable(activity) || data == null) {
            return;
        }

        GeneralDialog dialog = new GeneralDialog(activity, data.getContent(), "open_disturb", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirm(String type, String from) {
                // Confirming sends false to updateDisturbStatus. Only a successful reply copies
                // the returned status onto the runtime user and posts 26 on EventBus.
                ApiProvider.getMainApi().updateDisturbStatus(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User object) {
                        super.dataCallback(object);
                        if (object != null && object.isSuccess()) {
                            BaseRuntimeData.getInstance().getUser().setDisturb_status(object.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });
            }

            @Override
            public void onCancel(String type) {
            }

        });
        // The button labels are set after construction and before show, replacing the dialog's own
        // labels.
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void showThrowBall(ThrowBallDialogInfo throwBallDialogInfo) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // The dialog is shown only on a SimpleCoreActivity. A new dialog replaces the field
        // reference without dismissing any earlier one.
        if (throwBallDialogInfo != null && activity instanceof SimpleCoreActivity) {
            throwBallDialog = new ThrowBallDialog(activity, throwBallDialogInfo);
            throwBallDialog.show();
        }
    }

    @Override
    public void openWebView(String url, String title, String content, DownloadCallback downloadCallback, boolean isShowToolBar, boolean isShowTitle) {
        // The ad SDK is initialised with the app context before the page loads when the URL
        // supports ads. The base class then opens the web view.
        if (null != url && url.contains("support_ads=1")) {

            AdManagerHolder.init(RuntimeData.getInstance().getContext());
        }
        super.openWebView(url, title, content, downloadCallback, isShowToolBar, isShowTitle);
    }

    @Override
    public boolean handleLink(String url, String api, DownloadCallback downloadCallback) {
        // Always returns true. A link that the base class does not handle falls back to opening
        // MainActivity.
        if (super.handleLink(url, api, downloadCallback)) {
            return true;
        } else {
            openActivity(MainActivity.class);
        }

        return true;
    }

    @Override
    public void showAuthForm(AuthInfoForm infoForm) {
        openActivityWithData(AuthInfoActivityPelteLor.class, infoForm);
    }

    @Override
    public void showRedPacketRain(InterAction action) {
        // The interaction data is passed to the red packet rain screen as its payload.
        openActivityWithData(CMMRedpacketRainActivity.class, action);
    }

    @Override
    public void showHandoff(InterAction args) {
    }

    @Override
    public void showRealPersonAuth() {
        // The common-words screen returns under RequestCode.SELECT_COMMONWORDS.
        openActivityForResult(CommondWordsActivityCMM.class, BaseConst.RequestCode.SELECT_COMMONWORDS);
    }

    @Override
    public void showRetry() {
        openActivity(FeeSettingActivityCMM.class);
    }

    @Override
    public void showFeedbackTypes() {
        openActivity(P2pVideoActivityCMM.class);
    }

    @Override
    public void showLoginForm() {
        openActivity(CmmTopicSquareListActivity.class);
    }

    @Override
    public void showThirdLogin() {
        // Opens the teenagers screen through openActivityWithOption with true.
        openActivityWithOption(TeenagersActivityCMM.class, true);
    }

    @Override
    public void showDialogClose() {
        // The default branch goes through showUserFormDraft with null, so it also records the
        // guide time before the create screen opens.
        if (checkAuthVersion()) {
            openActivity(CreateDynamicActivityT.class);
        } else if (isAuthBlockDistrict()) {
            openActivity(CreateDynamicActivityCMMAu.class);
        } else {
            showUserFormDraft(null);
        }
    }

    @Override
    public void showTakePhoto(TakePhotoForm date) {
        // The photo form is forwarded, and the result comes back under request code 0x24.
        openActivityForResultWithData(AuthTakePhotoActivityMoLiao.class, date, 0x24);
    }

    @Override
    public void showFormError(Form user) {
        openActivityWithData(TeenagersPasswordActivityCMM.class, user);
    }

    @Override
    public void showRingDetail(String ringId) {
        // The ring id is sent to prepareLantaRen. The reply first goes through an anonymous
        // BaseProtocolPresenter whose view is null.
        ApiProvider.getBadgeApi().prepareLantaRen(ringId, new RequestDataCallback<LantaRenPrepare>() {
            @Override
            public void dataCallback(LantaRenPrepare object) {
                if (new BaseProtocolPresenter() {
                    @Override
                    public BaseView getView() {
                        return null;
                    }
                }.handleProtocolResult(object, false)) {
                    // Only when protocol handling returns true is success checked. The ring id is
                    // then copied onto the response before it is passed to the create voice room
                    // screen; otherwise the reason is shown.
                    if (object.isSuccess()) {
                        object.setId(ringId);
                        openActivityWithData(CreateVoiveRoomActivityCMM.class, object);
                    } else {
                        showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void showAdBanner(@Nullable AdBean bean) {
        // A null bean is passed on as is, as the @Nullable annotation allows.
        openActivityWithData(AdsKindContainerActivity.class, bean);
    }

    @Override
    public void hideLoading() {
        // Only a dialog that is still showing is dismissed and forgotten. A reference to one that
        // is already closed stays in the field.
        if (null != throwBallDialog) {
            if (throwBallDialog.isShowing()) {
                throwBallDialog.dismiss();
                throwBallDialog = null;
            }
        }
    }

    @Override
    public void showTopicDetail() {
        // Same target as openCallLog.
        openCallLog();
    }

    @Override
    public void showDynamicCard(Dynamic args) {
        // The dynamic card screen is not opened during a call.
        if (AppSession.getInstance().isInCall()) {
            return;
        }
        openActivityWithData(PellaLinActivity.class, args);
    }

    @Override
    public void showTipPopup(TipPopup tipPopup) {
        showTipPopupDialog(tipPopup);
    }

    @Override
    public void resumeCallDialog() {
        // An existing dialog is resumed only if it is not closed, cancelled or rejected, and
        // AppSession reports no active call.
        AgoraDialog dialog = AppSession.getInstance().getCurrentDialog();
        if (dialog != null && !dialog.isClose() && !dialog.isCancel() && !dialog.isReject() && !AppSession.getInstance().isCallActive()) {
            AppSession.getInstance().resumeCall(dialog);
        }
    }

    @Override
    public void showPluginUpdate() {
        openActivity(PermissionSettingActivityCMM.class);
    }

    @Override
    public void showPhoneLogin() {
        openActivity(AccountSettingActivity.class);
    }

    @Override
    public void showBaseId(String idCard) {
        // Builds a form with the take-photo status and idCard as its type, then routes it through
        // showAuthFormError. Example: "normal_verify" opens the real-name screen, and anything
        // else opens the Ali screen.
        AuthInfoForm form = new AuthInfoForm();
        form.select_photo_status = AuthInfoForm.STATUS_TAKE_PHOTO;
        form.type = idCard;
        showAuthFormError(form);
    }

    @Override
    public void showUserFormDraft(UserForm data) {
        // The current time is saved under the user id followed by "create_dynamic_guide_time".
        // Example: user "1001" writes "1001create_dynamic_guide_time". data may be null.
        SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time", System.currentTimeMillis());
        openActivityWithData(CreateDynamicActivityCMM.class, data);
    }

    @Override
    public void showTipPopupDialog(TipPopup tipPopup) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // Checked after the activity test, so a null popup with a usable activity just returns.
        if (tipPopup == null)
            return;
        // Styles are matched by their exact strings. A null or unknown style falls through to the
        // generic TipPopupDialog, which uses the inherited dialogListener.
        if ("first_recharge".equals(tipPopup.getStyle())) {
            FirstRechargeDialog firstRechargeDialog = new FirstRechargeDialog(activity, tipPopup);
            firstRechargeDialog.show();
        } else if ("block_login".equals(tipPopup.getStyle())) {
            // The block-login style uses the popup's title and content in a simple confirm dialog
            // instead of a popup class.
            showBlockLoginDialog(tipPopup.getTitle(), tipPopup.getContent());
        } else if ("join_family_limit".equals(tipPopup.getStyle())) {
            JoinFamilyLimitDialog joinFamilyLimitDialog = new JoinFamilyLimitDialog(activity, tipPopup);
            joinFamilyLimitDialog.show();
        } else if ("love_tree".equals(tipPopup.getStyle())) {
            //爱情树弹窗
            MLog.d("kaelen", "爱情树弹窗");
            LoveFlowerDialog loveFlowerDialog = new LoveFlowerDialog(activity, tipPopup);
            loveFlowerDialog.show();
        } else {
            tipPopupDialog = new TipPopupDialog(activity, tipPopup);
            tipPopupDialog.setDialogListener(dialogListener);
            tipPopupDialog.show();
        }
    }

    public final void showWebRecharge(Recharge recharge) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            MLog.i("recharge", "activity 不可用");
            return;
        }
        // A second call while the dialog is still showing is logged and ignored, and the new
        // recharge is dropped.
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            MLog.i("recharge", "webRechargeDialog 已经显示过了");
            return;
        }
        // The recharge is set and the inherited dialogListener attached before show.
        webRechargeDialog = new WebRechargeDialog(activity);
        webRechargeDialog.setRecharge(recharge);
        webRechargeDialog.setRechargeListener(dialogListener);
        webRechargeDialog.show();

    }

    public final void showRechargeDialog(Recharge recharge) {
        if (recharge == null) {
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // A new RechargeDialog is built on every call and is not stored, so nothing stops two of
        // them showing together.
        RechargeDialog rechargeDialog = new RechargeDialog(activity);
        rechargeDialog.bindRecharge(recharge);
        rechargeDialog.show();
    }

    public final boolean checkFamilyTourist(int familyId) {
        // True only when a family tourist chat-list entry exists and its ext info holds the same
        // family id. getExtInfo is assumed non-null for a stored entry.
        ChatListDM familyTourist = ChatListDM.getFamilyTourist();
        return null != familyTourist && familyTourist.getExtInfo().getFamily_id() == familyId;
    }

    public final boolean checkFamilyChatListed(int familyId) {
        // Same comparison against the family chat-list entry. showAbilities runs this only when
        // the tourist check fails.
        ChatListDM familyChatList = ChatListDM.getFamilyChatList();
        return null != familyChatList && familyChatList.getExtInfo().getFamily_id() == familyId;
    }

    @Override
    public void showGeneralEmpty() {
        // The auth version has its own settings screen; the other two branches open
        // MySettingActivityCMM.
        if (checkAuthVersion()) {
            openActivity(SettingAuthActivityT.class);
        } else if (isAuthBlockDistrict()) {
            openActivity(MySettingActivityCMM.class);
        } else {
            openActivity(MySettingActivityCMM.class);
        }
    }


    @Override
    public void showSettings() {
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the current task before
        // LoginActivity starts, so back cannot return to earlier screens.
        openActivityWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }


    @Override
    public void showRecommendations() {
        openActivity(UserTransitionActivityCMM.class);
    }


    @Override
    public void showVideoForm(VideoForm videoForm) {
        // Full-screen playback is refused during a call. Otherwise the video form goes to the
        // player as its data.
        if (AppSession.getInstance().isInCall()) {
            return;
        }
        openActivityWithData(FullScreenPlayActivityCMM.class, videoForm);
    }

}
