/*
 * Declares the asynchronous requests for LantaRen rooms: seats and mics, moderation such as mute,
 * kick, ban and block, fights and PK, auctions, barrage, emoticons, room modes and voice
 * authorization. Each method returns void and answers through a RequestDataCallback typed to its
 * response. Many methods share identical parameter shapes and differ only by name, so an
 * implementation must wire each name to its own request. Callers must also pass ids in the
 * declared order, because the compiler cannot tell two ints apart.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AuctionBidConfigP;
import com.app.model.protocol.AuctionHistoryP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.LantaRenForbiddenUserP;
import com.app.model.protocol.LantaRenPkHistoryP;
import com.app.model.protocol.LantaRenPkInviteListP;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.bean.LantaRenDetail;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.model.protocol.bean.LantaRenModeP;
import com.app.model.protocol.bean.LantaRenPrepare;
import com.app.model.protocol.form.AuctionPriceSettingForm;

public interface LantaRenApi {
   /**
    * Like most methods here, this takes roomId and then targetId, both ints. Swapping them still
    * compiles.
    */
   void unblockRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void setRoomBackground(int roomId, int targetId, int value, RequestDataCallback<BaseProtocol> callback);

   void requestSeatInfo(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   /**
    * Puts the string key before roomId, the reverse of methods such as requestRoomBase and
    * requestLantaRen, which take roomId first.
    */
   void requestRoomAction(String key, int roomId, int value, RequestDataCallback<BaseProtocol> callback);

   void requestFightRound(int roomId, int targetId, int value, RequestDataCallback<LantaRenFight> callback);

   void requestRoomOwner(int roomId, RequestDataCallback<BaseProtocol> callback);

   /**
    * Mixes two ints with strings at both ends, so the key comes first and the text comes last.
    */
   void sendRoomEmoji(String key, int roomId, int value, String text, RequestDataCallback<BaseProtocol> callback);

   void requestRoomFlag(int roomId, RequestDataCallback<BaseProtocol> callback);

   void requestRoomProfile(int roomId, int targetId, RequestDataCallback<User> callback);

   /**
    * Raw Class plus a wildcard callback means nothing in the signature ties roomClass to the
    * callback's type, so keeping them consistent is up to the caller. This holds for every method
    * here that takes a Class and a LantaRenBaseP callback.
    */
   void openRoomByClass(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

   /**
    * Has the same parameter types as requestRoomDataByClass, so only the name separates the two.
    */
   void requestRoomByClass(int roomId, String key, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

   void requestRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void quitRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   /**
    * Takes a room id, while sendBarrage takes three strings and no int, even though both deliver a
    * BarrageMessage.
    */
   void requestBarrageList(int roomId, String key, RequestDataCallback<BarrageMessage> callback);

   void requestRoomRank(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   /**
    * The text comes first here, while sendRoomGift places its text after the two ids.
    */
   void sendRoomMessage(String text, int roomId, int targetId, int value, RequestDataCallback<BaseProtocol> callback);

   void inviteRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestForbiddenUsers(int roomId, RequestDataCallback<LantaRenForbiddenUserP> callback);

   void sendBarrage(String first, String second, String third, RequestDataCallback<BarrageMessage> callback);

   /**
    * Passes in an AuctionHistoryP and receives the same type back. sendPkHistory, sendPkInvite and
    * updateForbiddenUser use the same in-and-out pattern for their own types.
    */
   void sendAuctionHistory(String key, AuctionHistoryP history, RequestDataCallback<AuctionHistoryP> callback);

   void requestRoomLevel(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestAuctionBidConfig(int roomId, RequestDataCallback<AuctionBidConfigP> callback);

   void lockRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestRoomInfo(int roomId, RequestDataCallback<Room> callback);

   /**
    * Same parameter types and result type as requestRoomMode.
    */
   void requestRoomModeById(int roomId, RequestDataCallback<LantaRenModeP> callback);

   void cancelRoomTask(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void closeRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

   void requestRoomStatus(int roomId, RequestDataCallback<BaseProtocol> callback);

   void updateRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

   void requestRoomCredit(int roomId, int targetId, String text, RequestDataCallback<BaseProtocol> callback);

   void requestRoomTag(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestAuctionConfig(int roomId, RequestDataCallback<AuctionsConfigP> callback);

   /**
    * Same signature as submitAuctionPriceSetting, since both send an AuctionPriceSettingForm and
    * receive a BaseProtocol.
    */
   void setAuctionPrice(AuctionPriceSettingForm form, RequestDataCallback<BaseProtocol> callback);

   void sendRoomGift(int roomId, int targetId, String text, int value, RequestDataCallback<BaseProtocol> callback);

   void updateRoomUsers(int roomId, UserListP userList, String key, RequestDataCallback<UserListP> callback);

   /**
    * openRoomByClass, openRoomWithCallback, switchRoom, changeRoom and getFamilyLantaRen share
    * this exact shape of int, Class and wildcard callback.
    */
   void openRoomWithClass(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

   void sendPkHistory(int roomId, LantaRenPkHistoryP history, RequestDataCallback<LantaRenPkHistoryP> callback);

   void sendPkInvite(int roomId, LantaRenPkInviteListP inviteList, RequestDataCallback<LantaRenPkInviteListP> callback);

   /**
    * Takes four ints in a row, so the order roomId, targetId, value, extra must be kept by every
    * caller.
    */
   void updateSeatStatus(int roomId, int targetId, int value, int extra, RequestDataCallback<BaseProtocol> callback);

   void joinRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestEmoticons(int roomId, RequestDataCallback<EmoticonListP> callback);

   void searchRoomUsers(int roomId, String keyword, RequestDataCallback<UserListP> callback);

   void requestRoomBase(int roomId, String key, RequestDataCallback<LantaRenBaseP> callback);

   void updateRoomSetting(int roomId, String value, RequestDataCallback<BaseProtocol> callback);

   void reportRoomIssue(String text, int roomId, RequestDataCallback<BaseProtocol> callback);

   /**
    * Takes six positional strings before the Class, with no room id as an int.
    */
   void requestRoomWithClass(String first, String second, String third, String fourth, String fifth, String sixth, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

   void requestRoomMode(int roomId, RequestDataCallback<LantaRenModeP> callback);

   void requestRoomChatList(String key, RequestDataCallback<RoomChatListP> callback);

   /**
    * Same parameter and result types as prepareLantaRen.
    */
   void requestRoomPrepare(String key, RequestDataCallback<LantaRenPrepare> callback);

   void requestVoiceAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback);

   void setRoomAdmin(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestLantaRen(int roomId, String key, RequestDataCallback<LantaRen> callback);

   void startRoomActivity(int roomId, String first, String second, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

   void openRoomWithCallback(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

   void requestRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   /**
    * Identifies the mode by key only, while saveRoomMode also takes a roomId and places the mode
    * after the key.
    */
   void updateRoomMode(LantaRenModeP mode, String key, RequestDataCallback<LantaRenModeP> callback);

   void saveRoomMode(int roomId, String key, LantaRenModeP mode, RequestDataCallback<LantaRenModeP> callback);

   void requestRoomUsers(int roomId, String first, String second, RequestDataCallback<UserListP> callback);

   void requestRoomDataByClass(int roomId, String key, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

   void requestRoomDetail(String key, RequestDataCallback<LantaRenDetail> callback);

   void requestVoiceAuthFor(int roomId, String key, RequestDataCallback<VoiceAuthListP> callback);

   /**
    * Returns a FamilyLantaRenP directly typed, unlike the Class-based family request
    * getFamilyLantaRen.
    */
   void requestFamilyRoom(int roomId, int targetId, RequestDataCallback<FamilyLantaRenP> callback);

   void requestFightResult(int roomId, int targetId, int value, RequestDataCallback<LantaRenFight> callback);

   void updateForbiddenUser(int roomId, LantaRenForbiddenUserP forbiddenUsers, RequestDataCallback<LantaRenForbiddenUserP> callback);

   void requestFightScore(int roomId, int targetId, RequestDataCallback<LantaRenFight> callback);

   /**
    * kickMic has the same shape. Likewise mute matches muteRoomUser, and invite matches
    * inviteRoomUser.
    */
   void kickRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void muteRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestFight(int roomId, int targetId, RequestDataCallback<LantaRenFight> callback);

   void requestFightState(int roomId, int targetId, RequestDataCallback<LantaRenFight> callback);

   void requestRoomMute(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

   void requestRoomBan(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback);

    void reportStatus(int roomId, int micStatus, RequestDataCallback<BaseProtocol> callback);

    void reportFightValue(int roomId, int fightId, String action, int state, RequestDataCallback<BaseProtocol> callback);

    /**
     * roomId is a String here, as in getFullRoomInfo and getRoomChats, while most methods in this
     * interface take an int room id.
     */
    void enterFullRoom(int familyId, String redPacketId, String roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

    void getFullRoomInfo(int familyId, String roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

    void switchRoom(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

    void changeRoom(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

    void getFamilyLantaRen(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback);

    /**
     * Takes fightId before roomId, the opposite of switchFightMic, switchFightChat and
     * sendFightMessage, which take roomId first.
     */
    void getFight(int fightId, int roomId, RequestDataCallback<LantaRenFight> callback);

    void switchFightMic(int roomId, int fightId, int status, RequestDataCallback<LantaRenFight> callback);

    void switchFightChat(int roomId, int fightId, int status, RequestDataCallback<LantaRenFight> callback);

    void sendFightMessage(int roomId, int fightId, String content, RequestDataCallback<BaseProtocol> callback);

    void invite(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Same parameter and result types as requestRoomProfile.
     */
    void getUserInfo(int roomId, int userId, RequestDataCallback<User> callback);

    void updateRole(int roomId, int role, RequestDataCallback<BaseProtocol> callback);

    void block(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void setMicPattern(int roomId, String type, RequestDataCallback<LantaRen> callback);

    /**
     * Identifies the fight alone, with no room id.
     */
    void updateFight(int fightId, int status, RequestDataCallback<BaseProtocol> callback);

    void setManager(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * The second int is a position here, whereas lockRoomSeat takes a targetId in the same slot.
     */
    void lockMic(int roomId, int position, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes only the room id, with no user id.
     */
    void leaveMic(int roomId, RequestDataCallback<BaseProtocol> callback);

    void mute(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void setTitle(int roomId, int title, RequestDataCallback<BaseProtocol> callback);

    void setVisitorPattern(int roomId, int pattern, RequestDataCallback<BaseProtocol> callback);

    void setNotice(int roomId, String notice, RequestDataCallback<BaseProtocol> callback);

    /**
     * Answers with a whole Room object, the same type that requestRoomInfo delivers.
     */
    void getNotice(int roomId, RequestDataCallback<Room> callback);

    /**
     * userId is a String placed before roomId, unlike the int user ids in block, mute and
     * setManager.
     */
    void sendAction(String userId, int roomId, int type, RequestDataCallback<BaseProtocol> callback);

    void kickMic(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void getRoomChats(String roomId, RequestDataCallback<RoomChatListP> callback);

    void prepareLantaRen(String ringId, RequestDataCallback<LantaRenPrepare> callback);

    void submitAuctionPriceSetting(AuctionPriceSettingForm form, RequestDataCallback<BaseProtocol> callback);
}
