/*
 * Groups static helpers that take a PageView and an optional payload to show on it. Only
 * applyAuthInfo has a body. Every other method returns without reading its arguments, so calls to
 * those change nothing on the view. Several names are overloaded, so the arguments decide which
 * version runs, and passing a bare null can make a call ambiguous.
 */
package app.api;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.form.AuthInfoForm;
import com.app.model.protocol.form.TakePhotoForm;

import app.album.PhotoListForm;
import app.album.RingPopupForm;

/**
 * Declared final, so no subclass can add to or replace these static helpers.
 */
public final class ViewActions {
   public static void showBarrage(PageView view, String message) {
   }

   public static void showPkHistory(PageView view) {
   }

   public static void showOwnerForm(PageView view, UserForm form) {
   }

   public static void showLockedUser(PageView view, User user) {
   }

   public static void showSeatQuit(PageView view) {
   }

   /**
    * Takes two strings and an int color. A call with only one string resolves to showSubtitle
    * instead, since no one-string overload of this name exists.
    */
   public static void showTwoLines(PageView view, String first, String second, int color) {
   }

   public static void showRefresh(PageView view) {
   }

   public static void showInteractionDetail(PageView view, InterAction action) {
   }

   public static void showGroupDetail(PageView view, GroupChat chat) {
   }

   public static void showRealPersonAuth(PageView view, RealPersonAuth form) {
   }

   public static void showWarning(PageView view) {
   }

   /**
    * Overloaded with a one-argument form further down, so the call picks this version only when a
    * UserForm is passed.
    */
   public static void showInviteForm(PageView view, UserForm form) {
   }

   public static void showMessageBox(PageView view) {
   }

   /**
    * Overloaded with showDialogClose(PageView, String), and the argument count picks the version.
    */
   public static void showDialogClose(PageView view) {
   }

   public static void showRetryDialog(PageView view) {
   }

   public static void showRetry(PageView view) {
   }

   public static void showPhotoForm(PageView view, TakePhotoForm form) {
   }

   public static void showInviteForm(PageView view) {
   }

   public static void showRoomLabel(PageView view, String title) {
   }

   /**
    * Overloaded with showInteraction(PageView, String). A call passing a bare null matches both
    * and fails to compile unless the null is cast to one type.
    */
   public static void showInteraction(PageView view, InterAction action) {
   }

   public static void showRoomEnd(PageView view) {
   }

   public static void showFamilyMember(PageView view, Family form) {
   }

   public static void showShareDialog(PageView view, ShareParam param) {
   }

   public static void showVideoForm(PageView view, VideoForm form) {
   }

   public static void showFamilyInvite(PageView view, Family form) {
   }

   public static void showMessage(PageView view, String text) {
   }

   /**
    * The int rank travels alongside the Family object.
    */
   public static void showFamilyRank(PageView view, Family form, int rank) {
   }

   public static void showSubtitle(PageView view, String first) {
   }

   public static void hidePanel(PageView view) {
   }

   public static void showBadge(PageView view, int count) {
   }

   public static void showThrowBall(PageView view, ThrowBallDialogInfo info) {
   }

   public static void showAd(PageView view, AdBean adBean) {
   }

   public static void showSplash(PageView view) {
   }

   /**
    * Also has a (PageView, String) overload. The arity decides which one runs.
    */
   public static void showEmpty(PageView view) {
   }

   public static void hideKeyboard(PageView view) {
   }

   public static void showGiftPanel(PageView view) {
   }

   public static void showModeMenu(PageView view) {
   }

   public static void showConnecting(PageView view) {
   }

   public static void showReconnect(PageView view) {
   }

   /**
    * The PhotoListForm parameter is named text. Callers must pass that form type, not a string.
    */
   public static void showRoomMessage(PageView view, PhotoListForm text) {
   }

   public static void showCancel(PageView view) {
   }

   /**
    * Takes a RingPopupForm, one of the two app.album form types used in this class.
    */
   public static void showRoomState(PageView view, RingPopupForm form) {
   }

   public static void showSeatIndex(PageView view, int score) {
   }

   public static void showBackgroundForm(PageView view, UserForm form) {
   }

   public static void showName(PageView view, String text) {
   }

   public static void refreshView(PageView view) {
   }

   public static void showFooter(PageView view) {
   }

   public static void showInteractionMenu(PageView view, InterAction form) {
   }

   public static void showPopup(PageView view) {
   }

   public static void showFamilyName(PageView view, String name) {
   }

   public static void showSeatMenu(PageView view) {
   }

   public static void showRoomChat(PageView view, String roomId) {
   }

   public static void showProgress(PageView view, int progress) {
   }

   public static void showEmptyState(PageView view) {
   }

   public static void showLantaRen(PageView view, LantaRenBaseP room) {
   }

   /**
    * The one-argument showDialogClose is the other overload. Passing null as the action still
    * resolves here because only this version has two parameters.
    */
   public static void showDialogClose(PageView view, String action) {
   }

   public static void showRoomMenu(PageView view) {
   }

   public static void showFightResult(PageView view) {
   }

   /**
    * The string parameter is named fight.
    */
   public static void showClose(PageView view, String fight) {
   }

   public static void showInvite(PageView view) {
   }

   /**
    * Takes a seat index and an action string, whereas showSeatIndex takes only an int.
    */
   public static void showSeat(PageView view, int seatIndex, String action) {
   }

   public static void showSeatUpdate(PageView view) {
   }

   public static void showFamilyDetail(PageView view, Family form) {
   }

   public static void showRank(PageView view) {
   }

   public static void showCount(PageView view, int maxCount) {
   }

   public static void showMuteState(PageView view) {
   }

   public static void showBanner(PageView view) {
   }

   public static void showFamilyOptions(PageView view, Family form) {
   }

   public static void showUserEdit(PageView view, UserForm form) {
   }

   public static void showLoading(PageView view) {
   }

   public static void showAuthForm(PageView view, AuthInfoForm form) {
   }

   public static void showRoomTag(PageView view, String text) {
   }

   public static void showEmoticons(PageView view) {
   }

   public static void showRoomInfo(PageView view) {
   }

   public static void showInteraction(PageView view, String nickname) {
   }

   /**
    * The single string parameter is named pkHistory, as is the string in showNotice.
    */
   public static void showTitle(PageView view, String pkHistory) {
   }

   public static void showDynamic(PageView view, Dynamic form) {
   }

   public static void showUserInfoForm(PageView view, UserForm form) {
   }

   public static void showMuteMenu(PageView view) {
   }

   public static void showAuctionHistory(PageView view) {
   }

   public static void showCountdown(PageView view) {
   }

   public static void hideLoading(PageView view) {
   }

   public static void showUserFormDialog(PageView view, UserForm form) {
   }

   public static void showFamily(PageView view, Family form) {
   }

   public static void showShare(PageView view, ShareParam form) {
   }

   public static void showUserProfile(PageView view, User form) {
   }

   public static void showTopicSquare(PageView view, TopicSquare form) {
   }

   public static void showVoiceAuth(PageView view) {
   }

   public static void showGroupChat(PageView view, GroupChat form) {
   }

   /**
    * An int condition comes before the action string.
    */
   public static void showTip(PageView view, int condition, String action) {
   }

   public static void showForm(PageView view, Form form) {
   }

   public static void dismissDialog(PageView view) {
   }

   public static void showAuctionConfig(PageView view) {
   }

   public static void showNotice(PageView view, int count, String pkHistory) {
   }

   /**
    * Does nothing when form is null. Otherwise it passes form.type to page.showBaseId, so page
    * must be non-null whenever form is present.
    */
   public static void applyAuthInfo(PageView page, AuthInfoForm form) {
      if (form != null) {
         page.showBaseId(form.type);
      }
   }

   public static void showBackButton(PageView view) {
   }

   public static void showLiveRoom(PageView view, LiveRoomP form) {
   }

   public static void showHeader(PageView view) {
   }

   public static void showEmpty(PageView view, String form) {
   }

   /**
    * Overloads the parameterless showCountdown. Passing an int selects this version.
    */
   public static void showCountdown(PageView view, int seconds) {
   }

   public static void showFamilyLantaRen(PageView view, FamilyLantaRenP room) {
   }

   public static void showUserCard(PageView view, User form) {
   }

   /**
    * Takes the UserOptionP followed by a string named presenter.
    */
   public static void showUserOption(PageView view, UserOptionP option, String presenter) {
   }
}
