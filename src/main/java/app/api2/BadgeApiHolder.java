/*
 * Maps voice room, auction, fight and family operations onto server endpoints. A method gets the
 * full url from RuntimeData.getURL for a fixed path, builds a list of name/value pairs from its
 * arguments, and hands both to HTTPCaller with the class the reply is parsed into. Some calls go
 * out as GET, with the pairs folded into the query by ApiParams.query. The rest go out as POST,
 * with the pairs as the form body. List reads ask ApiParams.page for the next page of the list the
 * caller already holds. The methods return nothing, so the result reaches the caller only through
 * the RequestDataCallback.
 */
package app.api2;

import app.api.LantaRenApi;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AuctionBidConfigP;
import com.app.model.protocol.AuctionHistoryP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.LantaRenForbiddenUserP;
import com.app.model.protocol.LantaRenPkHistoryP;
import com.app.model.protocol.LantaRenPkInviteListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.LantaRen;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.app.model.protocol.bean.LantaRenDetail;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.model.protocol.bean.LantaRenModeP;
import com.app.model.protocol.bean.LantaRenPrepare;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.form.AuctionPriceSettingForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice room requests: rooms, seats, members, auctions and fights. Each call builds its url with
 * RuntimeData.getURL and sends it through HTTPCaller; results reach the caller only through the
 * callback.
 */
public class BadgeApiHolder implements LantaRenApi {

    /**
     * Shared instance, created on the first getInstance call. It is the class's only field, so
     * calls made through it share no request state: each request lives only in its own local pair
     * list.
     */
    private static BadgeApiHolder instance;

    /**
     * Creates the shared holder lazily. The method is synchronized so that two threads calling at
     * once cannot both see null and build two holders. Later calls return the same object.
     */
    public static synchronized BadgeApiHolder getInstance() {
        if (instance == null) {
            instance = new BadgeApiHolder();
        }
        return instance;
    }

    /**
     * Posts un_black with the room as id and the target as user_id. requestRoomBan posts the black
     * path with the same two pairs.
     */
    @Override
    public void unblockRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/un_black");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * targetId is sent as decorate_id and value as type. Both are written with String.valueOf, so
     * 0 or a negative number is sent as it is; nothing here checks the range.
     */
    @Override
    public void setRoomBackground(int roomId, int targetId, int value, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/update_decorate");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("decorate_id", String.valueOf(targetId)));
        pairs.add(new NameValuePair("type", String.valueOf(value)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts upper_mic with targetId under the name position. joinRoomSeat posts the same path with
     * a user_id pair instead of position.
     */
    @Override
    public void requestSeatInfo(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/upper_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("position", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Generic setting write: key names the setting and value carries its int. The path has no
     * leading slash. updateRoomSetting and setTitle post to the same setting path with a value or
     * title pair but no key pair.
     */
    @Override
    public void requestRoomAction(String key, int roomId, int value, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("api/voice_rooms/setting");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("key", key));
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("value", String.valueOf(value)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Sends the room as id, targetId as fight_id and value as status, and parses the reply into a
     * LantaRenFight. updateFight posts the same path without a room id and parses only a
     * BaseProtocol.
     */
    @Override
    public void requestFightRound(int roomId, int targetId, int value, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/update_status");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("fight_id", String.valueOf(targetId)));
        pairs.add(new NameValuePair("status", String.valueOf(value)));
        HTTPCaller.Instance().post(LantaRenFight.class, url, pairs, callback);
    }

    /**
     * Sends a single pair to cancel_invite: the roomId argument goes out under the name fight_id,
     * so callers must pass the fight's id here.
     */
    @Override
    public void requestRoomOwner(int roomId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/cancel_invite");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("fight_id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * The String key travels as type and text as content, alongside the room id and emoticon_id.
     * Both strings are added unchecked, so a null reaches HTTPCaller as a null pair value.
     */
    @Override
    public void sendRoomEmoji(String key, int roomId, int value, String text, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/send_mic_emoticon");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", key));
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("emoticon_id", String.valueOf(value)));
        pairs.add(new NameValuePair("content", text));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * GET on auth_list with only id in the query, parsed as a BaseProtocol. requestVoiceAuthList
     * reads the same path into a VoiceAuthListP.
     */
    @Override
    public void requestRoomFlag(int roomId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/auth_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseProtocol.class, url, callback);
    }

    /**
     * ApiParams.query appends the two ints as a query. For example, room 12 and user 34 add
     * ?id=12&user_id=34 to the url. getUserInfo builds the identical request.
     */
    @Override
    public void requestRoomProfile(int roomId, int targetId, RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/user_profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(User.class, url, callback);
    }

    /**
     * Posts enter with only id. The callback is cast to the raw type so that a callback of any
     * LantaRenBaseP subtype can be passed. Nothing checks that roomClass matches the callback's
     * type argument: a mismatch compiles, and fails only where the callback uses the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void openRoomByClass(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/enter");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Sends the same enter request as openRoomByClass plus key as password. A null key is still
     * added as a pair.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void requestRoomByClass(int roomId, String key, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/enter");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("password", key));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Posts permit for the target user. updateRole posts the same path with a role pair in place
     * of user_id.
     */
    @Override
    public void requestRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/permit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts lower_mic with the user who leaves the seat as user_id. leaveMic posts the same path
     * with the room id alone.
     */
    @Override
    public void quitRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/lower_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Sends one barrage. It turns roomId into its decimal string and delegates to sendBarrage with
     * content_type text/normal and key as content, so the callback receives a BarrageMessage.
     */
    @Override
    public void requestBarrageList(int roomId, String key, RequestDataCallback<BarrageMessage> callback) {
        sendBarrage(String.valueOf(roomId), "text/normal", key, callback);
    }

    /**
     * GET on ranking with targetId sent as type, parsed only as a BaseProtocol. requestRoomUsers
     * and searchRoomUsers read the same path into a UserListP.
     */
    @Override
    public void requestRoomRank(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("type", String.valueOf(targetId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(BaseProtocol.class, url, callback);
    }

    /**
     * Posts to voice_room_chats/create with text as content, targetId as user_id and value as
     * type. sendBarrage and sendFightMessage post to the same path with other sets of pairs.
     */
    @Override
    public void sendRoomMessage(String text, int roomId, int targetId, int value, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_chats/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("content", text));
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        pairs.add(new NameValuePair("type", String.valueOf(value)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts invite for one user. invite sends the identical pairs.
     */
    @Override
    public void inviteRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/invite");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Sends only the room id, so no page pair goes out. updateForbiddenUser reads the same path
     * with a computed page.
     */
    @Override
    public void requestForbiddenUsers(int roomId, RequestDataCallback<LantaRenForbiddenUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/forbidden_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenForbiddenUserP.class, url, callback);
    }

    /**
     * first is sent as the room id, second as content_type and third as content, in that order,
     * and the reply is parsed into a BarrageMessage. The strings are not checked, so an empty or
     * null id is passed on.
     */
    @Override
    public void sendBarrage(String first, String second, String third, RequestDataCallback<BarrageMessage> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_chats/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", first));
        pairs.add(new NameValuePair("content_type", second));
        pairs.add(new NameValuePair("content", third));
        HTTPCaller.Instance().post(BarrageMessage.class, url, pairs, callback);
    }

    /**
     * The page comes from ApiParams.page(history). A null history, or current_page 0, gives 1.
     * current_page 2 of total_page 5 gives 3. current_page 5 of 5 gives 6, which is capped to 5,
     * so at the last page the same page is asked for again.
     */
    @Override
    public void sendAuctionHistory(String key, AuctionHistoryP history, RequestDataCallback<AuctionHistoryP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_auctions/histories");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", key));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(history))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AuctionHistoryP.class, url, callback);
    }

    /**
     * Posts close_mic for the target user. requestRoomMute sends the same pairs to the same path.
     */
    @Override
    public void requestRoomLevel(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/close_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * GET on bid_config with the room id, parsed into an AuctionBidConfigP.
     */
    @Override
    public void requestAuctionBidConfig(int roomId, RequestDataCallback<AuctionBidConfigP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_auctions/bid_config");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AuctionBidConfigP.class, url, callback);
    }

    /**
     * Posts forbidden_mic with targetId as the seat position. lockMic sends the same request.
     */
    @Override
    public void lockRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/forbidden_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("position", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * GET on notice, parsed into a Room. getNotice is the same request, and setNotice posts to
     * this path with a notice pair.
     */
    @Override
    public void requestRoomInfo(int roomId, RequestDataCallback<Room> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/notice");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Room.class, url, callback);
    }

    /**
     * GET on mode_list, parsed into a LantaRenModeP. requestRoomMode sends the identical request.
     */
    @Override
    public void requestRoomModeById(int roomId, RequestDataCallback<LantaRenModeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/mode_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenModeP.class, url, callback);
    }

    /**
     * Posts cancel_apply with the room as id and the target as user_id.
     */
    @Override
    public void cancelRoomTask(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/cancel_apply");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts close with only the room id. switchRoom posts the same pair to close but parses the
     * reply into a caller-chosen class.
     */
    @Override
    public void closeRoom(int roomId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/close");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts report with only the room id. reportStatus adds mic_status, and reportRoomIssue adds
     * content, on the same path.
     */
    @Override
    public void requestRoomStatus(int roomId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts exit with only the room id. openRoomWithCallback and changeRoom post the same pair to
     * exit but parse the reply into roomClass.
     */
    @Override
    public void updateRoom(int roomId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/exit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts an auction bid. text is sent as amount exactly as given, so any number format is left
     * to the caller.
     */
    @Override
    public void requestRoomCredit(int roomId, int targetId, String text, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_auctions/bid");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        pairs.add(new NameValuePair("amount", text));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * targetId goes out as price in decimal text; for example, 500 is sent as price=500. The path
     * has no leading slash.
     */
    @Override
    public void requestRoomTag(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("api/voice_room_auctions/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("price", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * GET on auction config. submitAuctionPriceSetting posts to this same path, and both spell it
     * without the leading slash.
     */
    @Override
    public void requestAuctionConfig(int roomId, RequestDataCallback<AuctionsConfigP> callback) {
        String url = RuntimeData.getInstance().getURL("api/voice_room_auctions/config");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(AuctionsConfigP.class, url, callback);
    }

    /**
     * The whole body is the form's fields, taken from ApiParams.bean. A null form, or one whose
     * fields throw IllegalAccessException, yields an empty list, so the post goes out with no
     * pairs and the failure is only logged.
     */
    @Override
    public void setAuctionPrice(AuctionPriceSettingForm form, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("api/voice_room_auctions/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.bean(form));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * gift_id is a string passed through unchanged, and num is the count from value. A num of 0 is
     * not rejected here.
     */
    @Override
    public void sendRoomGift(int roomId, int targetId, String text, int value, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/send_gift");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        pairs.add(new NameValuePair("gift_id", text));
        pairs.add(new NameValuePair("num", String.valueOf(value)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * The page comes from ApiParams.page(userList) and key is sent as type. Pass the list from the
     * previous reply to get the next page, or null to start at page 1. For example, current_page 1
     * of total_page 3 asks for page 2.
     */
    @Override
    public void updateRoomUsers(int roomId, UserListP userList, String key, RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/members");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(userList))));
        pairs.add(new NameValuePair("type", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    /**
     * Posts detail with the room id and parses the reply into roomClass, using the same raw
     * callback cast as openRoomByClass. getFamilyLantaRen reads detail with GET instead.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void openRoomWithClass(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Pass the previous LantaRenPkHistoryP to move on by one page. With total_page 0 and
     * current_page 1, page works out to 2, is capped to 0, and is then raised to 1 by Math.max.
     */
    @Override
    public void sendPkHistory(int roomId, LantaRenPkHistoryP history, RequestDataCallback<LantaRenPkHistoryP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/histories");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(history))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenPkHistoryP.class, url, callback);
    }

    /**
     * GET on invite_list, paged the same way as sendPkHistory. A null inviteList asks for page 1.
     */
    @Override
    public void sendPkInvite(int roomId, LantaRenPkInviteListP inviteList, RequestDataCallback<LantaRenPkInviteListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/invite_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(inviteList))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenPkInviteListP.class, url, callback);
    }

    /**
     * Sends four ints with String.valueOf, in the order id, user_id, position, status. The pair
     * order follows the list order handed to HTTPCaller.
     */
    @Override
    public void updateSeatStatus(int roomId, int targetId, int value, int extra, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/open_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        pairs.add(new NameValuePair("position", String.valueOf(value)));
        pairs.add(new NameValuePair("status", String.valueOf(extra)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts upper_mic with a user_id pair. requestSeatInfo sends a position pair instead.
     */
    @Override
    public void joinRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/upper_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * GET on emoticons/voice_room_special with the room id, parsed into an EmoticonListP.
     */
    @Override
    public void requestEmoticons(int roomId, RequestDataCallback<EmoticonListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/emoticons/voice_room_special");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(EmoticonListP.class, url, callback);
    }

    /**
     * TextUtils.isEmpty is true for a null or empty keyword, and then the ranking path is used.
     * Any other keyword is itself passed to getURL as the path. roomId goes out as type.
     */
    @Override
    public void searchRoomUsers(int roomId, String keyword, RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL(TextUtils.isEmpty(keyword) ? "/api/voice_rooms/ranking" : keyword);
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    /**
     * Posts prepare with the room id and key as type, parsed into a LantaRenBaseP.
     * requestRoomPrepare and prepareLantaRen read the same path with GET into a LantaRenPrepare.
     */
    @Override
    public void requestRoomBase(int roomId, String key, RequestDataCallback<LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/prepare");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("type", key));
        HTTPCaller.Instance().post(LantaRenBaseP.class, url, pairs, callback);
    }

    /**
     * Posts setting with id and a string value but no key pair, unlike requestRoomAction.
     */
    @Override
    public void updateRoomSetting(int roomId, String value, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("api/voice_rooms/setting");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("value", value));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Adds content before id. The pairs reach HTTPCaller in the order they were added to the list.
     */
    @Override
    public void reportRoomIssue(String text, int roomId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("content", text));
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * The six strings map in order to name, avatar_url, notice, type, mode and password. Swapping
     * two arguments therefore still compiles but sends the values under the wrong names. The reply
     * is parsed into roomClass through the raw callback cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void requestRoomWithClass(String first, String second, String third, String fourth, String fifth, String sixth, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", first));
        pairs.add(new NameValuePair("avatar_url", second));
        pairs.add(new NameValuePair("notice", third));
        pairs.add(new NameValuePair("type", fourth));
        pairs.add(new NameValuePair("mode", fifth));
        pairs.add(new NameValuePair("password", sixth));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Same mode_list query as requestRoomModeById.
     */
    @Override
    public void requestRoomMode(int roomId, RequestDataCallback<LantaRenModeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/mode_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenModeP.class, url, callback);
    }

    /**
     * GET on voice_room_chats with key as id. getRoomChats builds the same request.
     */
    @Override
    public void requestRoomChatList(String key, RequestDataCallback<RoomChatListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_chats");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(RoomChatListP.class, url, callback);
    }

    /**
     * GET on prepare with key as type. prepareLantaRen sends an id pair instead.
     */
    @Override
    public void requestRoomPrepare(String key, RequestDataCallback<LantaRenPrepare> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/prepare");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenPrepare.class, url, callback);
    }

    /**
     * GET on auth_list, parsed into a VoiceAuthListP. requestVoiceAuthFor adds a type pair.
     */
    @Override
    public void requestVoiceAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/auth_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(VoiceAuthListP.class, url, callback);
    }

    /**
     * Posts auth for the user. setManager sends the identical request.
     */
    @Override
    public void setRoomAdmin(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/auth");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * GET on detail with id and key as type, parsed into a LantaRen. requestRoomDetail takes the
     * id as a string and parses the reply into a LantaRenDetail.
     */
    @Override
    public void requestLantaRen(int roomId, String key, RequestDataCallback<LantaRen> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("type", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRen.class, url, callback);
    }

    /**
     * Posts enter with id, first as password and second as from. openRoomByClass and
     * requestRoomByClass send fewer pairs to the same path.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void startRoomActivity(int roomId, String first, String second, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/enter");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("password", first));
        pairs.add(new NameValuePair("from", second));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Posts exit with the room id and parses the reply into roomClass through the raw callback
     * cast. changeRoom builds the identical request.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void openRoomWithCallback(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/exit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Posts kick for the user. mute sends the same pairs to kick, while kickRoomUser uses
     * kick_room.
     */
    @Override
    public void requestRoomSeat(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/kick");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Sends the mode bean's fields first and mode=key last. If the bean yields a field named mode,
     * both pairs are sent. A null bean adds no pairs, so only mode goes out.
     */
    @Override
    public void updateRoomMode(LantaRenModeP mode, String key, RequestDataCallback<LantaRenModeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/change_mode");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.bean(mode));
        pairs.add(new NameValuePair("mode", key));
        HTTPCaller.Instance().post(LantaRenModeP.class, url, pairs, callback);
    }

    /**
     * Same endpoint as updateRoomMode, but id and mode come before the bean's fields. If a name
     * appears twice, the two pairs go out in the reverse order.
     */
    @Override
    public void saveRoomMode(int roomId, String key, LantaRenModeP mode, RequestDataCallback<LantaRenModeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/change_mode");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("mode", key));
        pairs.addAll(ApiParams.bean(mode));
        HTTPCaller.Instance().post(LantaRenModeP.class, url, pairs, callback);
    }

    /**
     * roomId goes out as type, and the two strings as tag and period. For example, 2, a and b give
     * ?type=2&tag=a&period=b. A null string becomes an empty value, because ApiParams encodes null
     * as an empty string.
     */
    @Override
    public void requestRoomUsers(int roomId, String first, String second, RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/ranking");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", String.valueOf(roomId)));
        pairs.add(new NameValuePair("tag", first));
        pairs.add(new NameValuePair("period", second));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    /**
     * Posts detail with id and key as type, parsed into roomClass through the raw callback cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void requestRoomDataByClass(int roomId, String key, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("type", key));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * key is the id string. ApiParams.query URL-encodes it, so a space or an ampersand in it is
     * carried inside the value and does not split the query.
     */
    @Override
    public void requestRoomDetail(String key, RequestDataCallback<LantaRenDetail> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenDetail.class, url, callback);
    }

    /**
     * GET on auth_list with id and key as type, parsed into a VoiceAuthListP.
     */
    @Override
    public void requestVoiceAuthFor(int roomId, String key, RequestDataCallback<VoiceAuthListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/auth_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("type", key));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(VoiceAuthListP.class, url, callback);
    }

    /**
     * GET on families/profile: roomId is sent as id and targetId as voice_room_id.
     */
    @Override
    public void requestFamilyRoom(int roomId, int targetId, RequestDataCallback<FamilyLantaRenP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("voice_room_id", String.valueOf(targetId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(FamilyLantaRenP.class, url, callback);
    }

    /**
     * GET on fight result with fight_id and value as type, parsed into a LantaRenFight.
     */
    @Override
    public void requestFightResult(int roomId, int targetId, int value, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/result");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("fight_id", String.valueOf(targetId)));
        pairs.add(new NameValuePair("type", String.valueOf(value)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenFight.class, url, callback);
    }

    /**
     * The page comes from ApiParams.page(forbiddenUsers). Passing the last reply continues the
     * list, and null starts again at page 1.
     */
    @Override
    public void updateForbiddenUser(int roomId, LantaRenForbiddenUserP forbiddenUsers, RequestDataCallback<LantaRenForbiddenUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/forbidden_list");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("page", String.valueOf(ApiParams.page(forbiddenUsers))));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenForbiddenUserP.class, url, callback);
    }

    /**
     * Posts the fight invite with targetId sent as voice_room_id, and parses the reply into a
     * LantaRenFight.
     */
    @Override
    public void requestFightScore(int roomId, int targetId, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/invite");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("voice_room_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(LantaRenFight.class, url, pairs, callback);
    }

    /**
     * Posts kick_room with the room as id and the target as user_id.
     */
    @Override
    public void kickRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/kick_room");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts forbidden for the user. block sends the same request, and kickMic posts
     * cancel_forbidden with the same pairs.
     */
    @Override
    public void muteRoomUser(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/forbidden");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * The first argument goes out as fight_id and the second as id, the reverse of most methods
     * here. getFight names its parameters in that order.
     */
    @Override
    public void requestFight(int roomId, int targetId, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("fight_id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("id", String.valueOf(targetId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenFight.class, url, callback);
    }

    /**
     * Uses the same argument order as requestFight: the first argument as fight_id, the second as
     * id. The reply is parsed into a LantaRenFight.
     */
    @Override
    public void requestFightState(int roomId, int targetId, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/close");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("fight_id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(LantaRenFight.class, url, pairs, callback);
    }

    /**
     * Same close_mic request as requestRoomLevel.
     */
    @Override
    public void requestRoomMute(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/close_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts black for the user. unblockRoomUser posts un_black with the same pairs.
     */
    @Override
    public void requestRoomBan(int roomId, int targetId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/black");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(targetId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts report with id and mic_status, each int written as decimal text.
     */
    @Override
    public void reportStatus(int roomId, int micStatus, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("mic_status", String.valueOf(micStatus)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts fight report with id, fight_id, action and state, in that order. action is passed
     * through unchanged.
     */
    @Override
    public void reportFightValue(int roomId, int fightId, String action, int state, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("fight_id", String.valueOf(fightId)));
        pairs.add(new NameValuePair("action", action));
        pairs.add(new NameValuePair("state", String.valueOf(state)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * family_id comes from an int, while red_packet_id and voice_room_id are strings passed
     * through unchanged. The reply is parsed into roomClass.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void enterFullRoom(int familyId, String redPacketId, String roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/enter");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", String.valueOf(familyId)));
        pairs.add(new NameValuePair("red_packet_id", redPacketId));
        pairs.add(new NameValuePair("voice_room_id", roomId));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Puts family_id and the room id string into the query, both URL-encoded. A null roomId
     * becomes an empty id value.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getFullRoomInfo(int familyId, String roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("family_id", String.valueOf(familyId)));
        pairs.add(new NameValuePair("id", roomId));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(roomClass, url, (RequestDataCallback) callback);
    }

    /**
     * Posts close and parses the reply into roomClass through the raw callback cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void switchRoom(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/close");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * Same request as openRoomWithCallback.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void changeRoom(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/exit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(roomClass, url, pairs, (RequestDataCallback) callback);
    }

    /**
     * GET on detail with the room id, parsed into roomClass through the raw callback cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getFamilyLantaRen(int roomId, Class roomClass, RequestDataCallback<? extends LantaRenBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(roomClass, url, (RequestDataCallback) callback);
    }

    /**
     * fightId goes out as fight_id and roomId as id; this is the same query as requestFight.
     */
    @Override
    public void getFight(int fightId, int roomId, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("fight_id", String.valueOf(fightId)));
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenFight.class, url, callback);
    }

    /**
     * Posts update_mic_status for the fight with status as given, parsed into a LantaRenFight.
     */
    @Override
    public void switchFightMic(int roomId, int fightId, int status, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/update_mic_status");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("fight_id", String.valueOf(fightId)));
        pairs.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(LantaRenFight.class, url, pairs, callback);
    }

    /**
     * Posts update_chat_status with the same pairs as switchFightMic.
     */
    @Override
    public void switchFightChat(int roomId, int fightId, int status, RequestDataCallback<LantaRenFight> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/update_chat_status");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("fight_id", String.valueOf(fightId)));
        pairs.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(LantaRenFight.class, url, pairs, callback);
    }

    /**
     * Posts a chat line tied to a fight through fight_id, parsed only as a BaseProtocol.
     */
    @Override
    public void sendFightMessage(int roomId, int fightId, String content, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_chats/create");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("fight_id", String.valueOf(fightId)));
        pairs.add(new NameValuePair("content", content));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Same request as inviteRoomUser.
     */
    @Override
    public void invite(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/invite");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Same query as requestRoomProfile.
     */
    @Override
    public void getUserInfo(int roomId, int userId, RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/user_profile");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(User.class, url, callback);
    }

    /**
     * Posts permit with a role pair instead of user_id.
     */
    @Override
    public void updateRole(int roomId, int role, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/permit");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("role", String.valueOf(role)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Same request as muteRoomUser.
     */
    @Override
    public void block(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/forbidden");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts change_upper_mic_pattern with type as given, and parses the reply into a LantaRen.
     */
    @Override
    public void setMicPattern(int roomId, String type, RequestDataCallback<LantaRen> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/change_upper_mic_pattern");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(LantaRen.class, url, pairs, callback);
    }

    /**
     * Posts update_status with fight_id and status only; no room id is sent.
     */
    @Override
    public void updateFight(int fightId, int status, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_fights/update_status");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("fight_id", String.valueOf(fightId)));
        pairs.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Same request as setRoomAdmin.
     */
    @Override
    public void setManager(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/auth");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Same request as lockRoomSeat.
     */
    @Override
    public void lockMic(int roomId, int position, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/forbidden_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("position", String.valueOf(position)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts lower_mic with only the room id and no user_id pair.
     */
    @Override
    public void leaveMic(int roomId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/lower_mic");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts kick; this is the same request as requestRoomSeat.
     */
    @Override
    public void mute(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/kick");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts setting with a title pair. Like the other setting writes, the path has no leading
     * slash.
     */
    @Override
    public void setTitle(int roomId, int title, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("api/voice_rooms/setting");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("title", String.valueOf(title)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts change_visitor_pattern with the pattern int as decimal text.
     */
    @Override
    public void setVisitorPattern(int roomId, int pattern, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/change_visitor_pattern");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("pattern", String.valueOf(pattern)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts notice with the new text. A null notice is added as a null pair value.
     */
    @Override
    public void setNotice(int roomId, String notice, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/notice");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("notice", notice));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Same notice query as requestRoomInfo.
     */
    @Override
    public void getNotice(int roomId, RequestDataCallback<Room> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/notice");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(Room.class, url, callback);
    }

    /**
     * userId is a string passed through unchanged, and type is sent as decimal text.
     */
    @Override
    public void sendAction(String userId, int roomId, int type, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/invite_response");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", userId));
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("type", String.valueOf(type)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * Posts cancel_forbidden with the same pairs as muteRoomUser.
     */
    @Override
    public void kickMic(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/cancel_forbidden");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", String.valueOf(roomId)));
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * GET on voice_room_chats with the room id string, URL-encoded in the query.
     */
    @Override
    public void getRoomChats(String roomId, RequestDataCallback<RoomChatListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_room_chats");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", roomId));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(RoomChatListP.class, url, callback);
    }

    /**
     * GET on prepare with ringId as id, parsed into a LantaRenPrepare.
     */
    @Override
    public void prepareLantaRen(String ringId, RequestDataCallback<LantaRenPrepare> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/prepare");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", ringId));
        url = ApiParams.query(url, pairs);
        HTTPCaller.Instance().get(LantaRenPrepare.class, url, callback);
    }

    /**
     * Posts the form's fields from ApiParams.bean to auction config. As with setAuctionPrice, a
     * null or unreadable form leaves the body empty, and only a log line records the failure.
     */
    @Override
    public void submitAuctionPriceSetting(AuctionPriceSettingForm form, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("api/voice_room_auctions/config");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.addAll(ApiParams.bean(form));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }
}
