/*
 * Declares display hooks. Every method returns void and takes either nothing or the data to show.
 * Several parameter types are the same beans the API interfaces return, such as Family, User,
 * GroupChat, ThrowBallDialogInfo and UserOptionP, so a callback's result of those types can be
 * passed straight through.
 */
package app.api;

import androidx.annotation.Nullable;

import app.album.PhotoListForm;
import app.album.RingPopupForm;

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

public interface PageView {
    /**
     * Takes a Family, not the AbilitiesP that MainApi.fetchAbilities returns, so that result
     * cannot be passed here directly.
     */
    void showAbilities(Family family);

    void showAdBanner(@Nullable AdBean adBean);

    /**
     * showAlbum, showInteraction and showInteractionDetail all take an InterAction.
     */
    void showAlbum(InterAction interAction);

    /**
     * showAlert, showDynamicTag and showUserListPage all take an int followed by a String, so the
     * compiler cannot tell which one the caller meant.
     */
    void showAlert(int type, String id);

    void showAuthForm(AuthInfoForm authInfoForm);

    void showAuthFormError(AuthInfoForm authInfoForm);

    void showAuthResult(RealPersonAuth realPersonAuth);

    void showBaseCode(int code);

    void showBaseDialog();

    void showBaseEmpty();

    void showBaseId(String id);

    void showBaseLoad();

    void showBaseMessage(String id);

    void showBaseNotice();

    void showBaseRetry();

    void showBaseTag(String id);

    void showCommentList();

    void showCountIndex(int index);

    /**
     * showCountdown, showProgress, showPageIndex, showCountIndex and showBaseCode each take a
     * single int, with no range declared.
     */
    void showCountdown(int seconds);

    void showCurrentUser();

    void showDialogClose();

    void showDynamicCard(Dynamic dynamic);

    void showDynamicComment();

    void showDynamicEmpty();

    void showDynamicRefresh();

    void showDynamicTag(int type, String id);

    void showEmptyList();

    void showEmptyState();

    void showErrorDialog();

    /**
     * showFamily, showFamilyEdit, showFamilyInvite and showFamilyRecord share a Family-only
     * signature; showFamilyAt adds an int position.
     */
    void showFamily(Family family);

    void showFamilyAt(Family family, int position);

    void showFamilyEdit(Family family);

    void showFamilyInvite(Family family);

    void showFamilyRecord(Family family);

    void showFamilyLantaRen(FamilyLantaRenP familyLantaRenP);

    void showFastWords();

    void showFeedbackTypes();

    void showFormError(Form form);

    void showGeneralEmpty();

    void showGeneralResult();

    void showGeneralText(String id);

    void showGreetCheck(User user);

    /**
     * showGroupChat and showGroupChatDetail both take the GroupChat that
     * GroupChatApi.fetchGroupChat returns.
     */
    void showGroupChat(GroupChat groupChat);

    void showGroupChatDetail(GroupChat groupChat);

    void showGuardList();

    void showGuardRemoval();

    void showHelp();

    void showIdCardUpload(String id);

    void showInputHint(String id);

    void showInteraction(InterAction interAction);

    void showInteractionDetail(InterAction interAction);

    void showLikeCount();

    void showLiveRoom(LiveRoomP liveRoomP);

    void showLoginForm();

    void showMatchingInfo(RingPopupForm ringPopupForm);

    /**
     * Takes two Strings and then an int; nothing but convention keeps the two Strings in the right
     * order.
     */
    void showMedalsByName(String id, String value, int type);

    void showMedalsEmpty();

    void showMedalsRefresh();

    void showMoreOptions();

    void showNetworkError();

    void showNextPage();

    void showNotification();

    void showPageIndex(int index);

    void showPhoneLogin();

    void showPlayerInfo(PhotoListForm photoListForm);

    void showPluginUpdate();

    void showProgress(int progress);

    void showRealPersonAuth();

    void showRecommendations();

    void showRefresh();

    void showResultNotice();

    void showResultText(String id);

    void showRetry();

    void showRingByName(String id);

    void showRingDetail(String id);

    void showSearchText(String id);

    void showSettings();

    void showShare(ShareParam shareParam);

    void showShareAgain(ShareParam shareParam);

    void showSignIn();

    void showSignInList();

    void showSubtitle(String id);

    void showTakePhoto(TakePhotoForm takePhotoForm);

    void showThirdLogin();

    /**
     * Takes the ThrowBallDialogInfo that CallApi.fetchThrowBallInfo returns.
     */
    void showThrowBall(ThrowBallDialogInfo throwBallDialogInfo);

    void showTitle(String id);

    void showTopicDetail();

    void showTopicSquare(TopicSquare topicSquare);

    void showTopicSquareTitle(String id);

    /**
     * showUploadForm and the five showUserForm methods all take a UserForm, so the compiler
     * accepts a call to the wrong one.
     */
    void showUploadForm(UserForm userForm);

    void showUploadResult(String id);

    void showUserBadge(User user);

    void showUserCard(User user);

    void showUserDetail();

    void showUserForm(UserForm userForm);

    void showUserFormAction(UserForm userForm);

    void showUserFormDraft(UserForm userForm);

    void showUserFormRetry(UserForm userForm);

    void showUserFormSubmit(UserForm userForm);

    void showUserList();

    void showUserListEmpty();

    void showUserListPage(int page, String id);

    void showUserListRefresh();

    void showUserMap();

    /**
     * Pairs the UserOptionP from MainApi.fetchUserOption or fetchNobleRank with a String;
     * showUserOptionKey takes the String alone.
     */
    void showUserOption(UserOptionP userOptionP, String id);

    void showUserOptionKey(String id);

    void showUserParams();

    void showUserProfile();

    void showUserRecord(User user);

    void showUserRefresh();

    void showVideoForm(VideoForm videoForm);

    void showVipHint();

    /**
     * Takes a LantaRenBaseP, a different type from the FamilyLantaRenP that showFamilyLantaRen
     * takes.
     */
    void showLantaRen(LantaRenBaseP lantaRenBaseP);
}
