/*
 * Lists what a voice room presenter pushes to its screen: entering, joining and switching rooms,
 * ranks, notices, fights, auctions, lucky bags, air drops, chats and connection state. Each
 * default is a one-line forward, so changing a screen method changes every presenter call that
 * reaches it, and several presenter names share one screen method.
 */
package app.lantaren.presenter;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;

import java.util.List;

import base.BaseView;

/**
 * The voice room screen. The screen implements the abstract methods; the presenter speaks to it
 * through the defaults, each of which hands over to the screen method that does that work.
 */
public interface ILantaRenView extends BaseView {

    /**
     * free arrives from onMicPatternChanged unchanged.
     */
    void updateApplyView(boolean free);

    void onEnterRoom(FamilyLantaRenP familyLantaRenP);

    void onBannerList(List<Banner> banners);

    void onRoomRank(RoomRank roomRank);

    void onRoomInfo(FamilyLantaRenP roomP);

    void hideVideoTip();

    void onFightRanksChanged(LantaRenFight fight);

    void onAuctionResult(LantaRen roomInfo);

    void onRedPacket(RedPacket item);

    void onFightFinish(LantaRenFight roomFight);

    void onFightScoreChanged();

    void onLiveRoomEvent(LantaRen lantaRen);

    void onEnterFailed(FamilyLantaRenP familyLantaRenP);

    void onJoinRoom(FamilyLantaRenP familyLantaRenP, AgoraDialog dialog);

    void showBidAuction(LantaRen room);

    void addLuckyBag(LuckyBag bag);

    void onUpdateWidth(LantaRen lantaRen);

    void onWsReconnect(int closeCode);

    void onRoomBackgroundChanged(LantaRen lantaRen);

    void updateSwitchState(String switchKey);

    void exitRoom();

    void onBarrage(BarrageMessage messsage);

    void updateLuckyBag(LuckyBag bag);

    void onWsSuccess();

    void onPkStatus(int pkStatus);

    void onNotice(String notice);

    void showUserCategory(User user);

    void onRoomModeChanged(LantaRen lantaRen);

    void onNetworkError();

    void onMemberGroup(MemberGroup memberGroup);

    void onAuctionInfoUpdate(FamilyLantaRenP lantaRenP);

    void onChatMessage(RoomChat roomChat);

    void showRoomSetting(User user);

    void onShareInvite(InviteShare shareInfo);

    void onOperationEvent(List<RoomChat> chats);

    void onFightStateChanged(int state);

    void onGift(Gift voiceGift);

    void onOtherRanksChanged(LantaRenFight fight);

    void onReadyPk();

    void onHotWordsAvailable();

    void onAirDrop(AirDrop airDrop);

    void onFamilyLoaded(Family family);

    void onAirDropActivities(AirDropActivities activities);

    void onEditNotice(String notice);

    void hideLoading();

    void onTipsMessage(String tips);

    /**
     * Finishing the room is the screen's own exit, with nothing added.
     */
    default void finishRoom() {
        exitRoom();
    }

    /**
     * A batch of room chats is shown as operation events, not one by one through onChatMessage.
     */
    default void onRoomChats(List<RoomChat> chats) {
        onOperationEvent(chats);
    }

    /**
     * A user entering is shown as an ordinary chat message.
     */
    default void onUserEnter(RoomChat roomChat) {
        onChatMessage(roomChat);
    }

    default void onMemberGroupChanged(MemberGroup memberGroup) {
        onMemberGroup(memberGroup);
    }

    default void onRoomEnter(LantaRen lantaRen) {
        onLiveRoomEvent(lantaRen);
    }

    default void onRankUpdated(RoomRank roomRank) {
        onRoomRank(roomRank);
    }

    /**
     * A changed notice and showNoticeTitle both land on onNotice; only showNoticeContent reaches
     * onEditNotice.
     */
    default void onRoomNoticeChanged(String notice) {
        onNotice(notice);
    }

    default void onModeChanged(LantaRen lantaRen) {
        onRoomModeChanged(lantaRen);
    }

    default void onDecorateUpdated(LantaRen lantaRen) {
        onRoomBackgroundChanged(lantaRen);
    }

    default void onMicPatternChanged(boolean free) {
        updateApplyView(free);
    }

    default void onBidAuction(LantaRen lantaRen) {
        showBidAuction(lantaRen);
    }

    /**
     * An auction update goes to onUpdateWidth, not to onAuctionInfoUpdate or onAuctionResult.
     */
    default void onAuction(LantaRen lantaRen) {
        onUpdateWidth(lantaRen);
    }

    default void onLuckyBag(LuckyBag luckyBag) {
        addLuckyBag(luckyBag);
    }

    default void onLuckyBagOpened(LuckyBag luckyBag) {
        updateLuckyBag(luckyBag);
    }

    /**
     * A closed fight is shown as finished.
     */
    default void onPkClosed(LantaRenFight fight) {
        onFightFinish(fight);
    }

    default void onPkRankUpdated(LantaRenFight fight) {
        onFightRanksChanged(fight);
    }

    /**
     * A resumed fight refreshes the other side's ranks through onOtherRanksChanged.
     */
    default void onPkResumed(LantaRenFight fight) {
        onOtherRanksChanged(fight);
    }

    default void onPkScoreUpdated() {
        onFightScoreChanged();
    }

    /**
     * The other mic's status int is passed to onPkStatus as it is.
     */
    default void onOtherMicStatusChanged(int status) {
        onPkStatus(status);
    }

    default void onFightChannelUpdated() {
        onReadyPk();
    }

    /**
     * A failed fight switch only refreshes the switch shown for that key.
     */
    default void onFightSwitchFailed(String switchKey) {
        updateSwitchState(switchKey);
    }

    /**
     * Success and failure of entering go to separate screen methods, onEnterRoom and
     * onEnterFailed.
     */
    default void onEnterRoomSuccess(FamilyLantaRenP familyLantaRenP) {
        onEnterRoom(familyLantaRenP);
    }

    default void onEnterRoomFailed(FamilyLantaRenP familyLantaRenP) {
        onEnterFailed(familyLantaRenP);
    }

    default void onFamilyLantaRenLoaded(FamilyLantaRenP familyLantaRenP) {
        onRoomInfo(familyLantaRenP);
    }

    /**
     * Loaded fight info goes to onAuctionInfoUpdate.
     */
    default void onFightInfoLoaded(FamilyLantaRenP familyLantaRenP) {
        onAuctionInfoUpdate(familyLantaRenP);
    }

    default void onFamilyUpdated(Family family) {
        onFamilyLoaded(family);
    }

    default void onFastWordsLoaded() {
        onHotWordsAvailable();
    }

    /**
     * Losing the network and getting it back map to onNetworkError and onWsSuccess, so a restored
     * network is handled as a working socket.
     */
    default void onNetworkLost() {
        onNetworkError();
    }

    default void onNetworkRestored() {
        onWsSuccess();
    }

    /**
     * Uses BaseView's toast with a string resource id.
     */
    default void showNetworkTip(int resId) {
        showToast(resId);
    }

    /**
     * A room switch is handled as a join, with the call dialog passed on unchanged.
     */
    default void onRoomSwitched(FamilyLantaRenP familyLantaRenP, AgoraDialog dialog) {
        onJoinRoom(familyLantaRenP, dialog);
    }

    default void onBarrageSent(BarrageMessage message) {
        onBarrage(message);
    }

    default void onAirDropReceived(AirDrop airDrop) {
        onAirDrop(airDrop);
    }

    /**
     * showAirDrop takes the activities, while onAirDropReceived passes a single air drop.
     */
    default void showAirDrop(AirDropActivities activities) {
        onAirDropActivities(activities);
    }

    default void showBanners(List<Banner> banners) {
        onBannerList(banners);
    }

    /**
     * Mic user info opens the room settings; plain user info goes to showUserCategory.
     */
    default void showMicUserInfo(User user) {
        showRoomSetting(user);
    }

    default void showUserInfo(User user) {
        showUserCategory(user);
    }

    default void showNoticeTitle(String notice) {
        onNotice(notice);
    }

    default void showNoticeContent(String notice) {
        onEditNotice(notice);
    }

    default void showShareLink(InviteShare inviteShare) {
        onShareInvite(inviteShare);
    }
}
