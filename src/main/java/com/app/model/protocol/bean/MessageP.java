/*
 * Holds one incoming message whose string `model` names the kind of payload it carries, next to
 * one field per payload kind. Each isX predicate compares `model` to one fixed literal, and
 * getMessages walks those predicates to return the single field that matches, typed as Object, so
 * a caller tests the same predicate before casting. Setters fill fields independently; nothing
 * ties a payload to `model` except that lookup. reset nulls every field and zeroes both numbers,
 * so one instance can be refilled for the next message without leftovers.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

public class MessageP {

    /**
     * Payload fields: for a given `model`, getMessages reaches at most one of them. The rest keep
     * whatever was last set, or null after reset.
     */
    private AirDropActivities airdrop;
    private List<ChatMsgDM> chats;
    /**
     * Kept as a list, but getDialog reads only its first element.
     */
    private List<AgoraDialog> dialogs;
    /**
     * No predicate and no getMessages branch reads this; reset sets it back to 0.
     */
    private int error_code;
    private MemberGroup family;
    private List<Chat> family_chats;
    private Gift gift;
    private MemberGroup group;
    private List<Chat> group_chats;
    private InterAction interaction;
    private LiveFight live_fight;
    /**
     * The field names differ from their predicates (isLiveRoomConnectMic tests
     * "live_connect_mic"), so check the literal rather than the method name when adding a case.
     */
    private LiveRoomConnectMic live_connect_mic;
    private LuckyBag lucky_bag;
    private MedalWS medal;
    /**
     * `model` drives every isX check and so the choice made in getMessages; report_url is only
     * stored and returned.
     */
    private String model, report_url;
    private Notify notify;
    /**
     * A plain stored number that no logic here reads; reset sets it back to 0.
     */
    private long now_at;
    private Operation operation;
    private RechargeOrder order;
    private Popup popup;
    private RedPacket red;
    private Room room;
    /**
     * Both hold the same element type, but getMessages returns room_chats for model "room_chats"
     * and voice_room_chats for "voice_room_chats".
     */
    private List<RoomChat> room_chats, voice_room_chats;
    private RoomRank room_rank;
    private SystemNotify system_notify;
    private Televisions television;
    private LantaRen voice_room;
    private LantaRenFight voice_room_fight;
    private PassionLampInfo video_passion_lamp;

    public AirDropActivities getAirdrop() {
        return airdrop;
    }

    public List<ChatMsgDM> getChats() {
        return chats;
    }

    /**
     * Returns the first dialog, or null when the list is null or empty. With two dialogs set,
     * index 0 comes back and the second is ignored; a null first element also comes back as null.
     */
    public AgoraDialog getDialog() {
        if (null != dialogs && dialogs.size() > 0) {
            return dialogs.get(0);
        }

        return null;
    }

    public List<AgoraDialog> getDialogs() {
        return dialogs;
    }

    public int getError_code() {
        return error_code;
    }

    public MemberGroup getFamily() {
        return family;
    }

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public Gift getGift() {
        return gift;
    }

    public MemberGroup getGroup() {
        return group;
    }

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public InterAction getInteraction() {
        return interaction;
    }

    public LiveRoomConnectMic getLive_connect_mic() {
        return live_connect_mic;
    }

    public LiveFight getLive_fight() {
        return live_fight;
    }

    public LuckyBag getLucky_bag() {
        return lucky_bag;
    }

    public MedalWS getMedal() {
        return medal;
    }

    /**
     * Picks the payload named by `model`. Each predicate tests a different literal, so at most one
     * branch can be true and reordering them leaves the result unchanged. The result is null when
     * `model` is null or unknown, and also when the matching field was never set. Example: with
     * model "gift" this returns the gift field even if room or chats are also filled.
     */
    public Object getMessages() {
        if (isChat()) {
            return chats;

        } else if (isRoomChats()) {
            return room_chats;

        } else if (isRoomRank()) {
            return room_rank;

        } else if (isRoom()) {
            return room;

        } else if (isInterAction()) {
            return interaction;

        } else if (isGift()) {
            return gift;

        } else if (isDialog()) {
            // Returns the whole dialogs list, not the single element that getDialog gives.
            return dialogs;

        } else if (isGroupChats()) {
            return group_chats;

        } else if (isFamilyChats()) {
            return family_chats;

        } else if (isGroup()) {
            return group;

        } else if (isPopup()) {
            return popup;

        } else if (isRedPacket()) {
            return red;

        } else if (isOrder()) {
            return order;

        } else if (isSystemNotify()) {
            return system_notify;

        } else if (isOperation()) {
            return operation;

        } else if (isFamily()) {
            return family;

        } else if (isNotify()) {
            return notify;

        } else if (isTelevision()) {
            return television;

        } else if (isLantaRen() || isFullLantaRen()) {
            return voice_room;

        } else if (isLantaRenChats()) {
            return voice_room_chats;

        } else if (isLiveFight()) {
            return live_fight;

        } else if (isLuckyBag()) {
            return lucky_bag;

        } else if (isAirdrop()) {
            return airdrop;

        } else if (isMedal()) {
            return medal;

        } else if (isLantaRenFight()) {
            return voice_room_fight;

        } else if (isLiveRoomConnectMic()) {
            return live_connect_mic;
        } else if (isPassion()) {
            return video_passion_lamp;
        } else {
            return null;
        }
    }

    public String getModel() {
        return model;
    }

    public Notify getNotify() {
        return notify;
    }

    public long getNow_at() {
        return now_at;
    }

    public Operation getOperation() {
        return operation;
    }

    public RechargeOrder getOrder() {
        return order;
    }

    public Popup getPopup() {
        return popup;
    }

    public RedPacket getRed() {
        return red;
    }

    public String getReport_url() {
        return report_url;
    }

    public Room getRoom() {
        return room;
    }

    public List<RoomChat> getRoom_chats() {
        return room_chats;
    }

    public RoomRank getRoom_rank() {
        return room_rank;
    }

    public SystemNotify getSystem_notify() {
        return system_notify;
    }

    public Televisions getTelevision() {
        return television;
    }

    public PassionLampInfo getVideo_passion_lamp() {
        return video_passion_lamp;
    }

    public LantaRen getVoice_room() {
        return voice_room;
    }

    public List<RoomChat> getVoice_room_chats() {
        return voice_room_chats;
    }

    public LantaRenFight getVoice_room_fight() {
        return voice_room_fight;
    }

    /**
     * TextUtils.equals handles null, so each predicate returns false instead of throwing when
     * `model` is null. Matches are exact and case-sensitive, so "Chat" fails isChat.
     */
    public boolean isAirdrop() {
        return TextUtils.equals("airdrop", model);
    }

    public boolean isChat() {
        return TextUtils.equals("chat", model);
    }

    public boolean isDialog() {
        return TextUtils.equals("dialog", model);
    }

    public boolean isFamily() {
        return TextUtils.equals("family", model);
    }

    public boolean isFamilyChats() {
        return TextUtils.equals("family_chats", model);
    }

    /**
     * Its payload lives in voice_room, the same field that isLantaRen uses.
     */
    public boolean isFullLantaRen() {
        return TextUtils.equals("full_voice_room_v1", model);
    }

    public boolean isGift() {
        return TextUtils.equals("gift", model);
    }

    public boolean isGroup() {
        return TextUtils.equals("group", model);
    }

    public boolean isGroupChats() {
        return TextUtils.equals("group_chats", model);
    }

    public boolean isInterAction() {
        return TextUtils.equals("interaction", model);
    }

    public boolean isLiveFight() {
        return TextUtils.equals("live_fight", model);
    }

    public boolean isLiveRoomConnectMic() {
        return TextUtils.equals("live_connect_mic", model);
    }

    public boolean isLuckyBag() {
        return TextUtils.equals("lucky_bag", model);
    }

    public boolean isMedal() {
        return TextUtils.equals("medal", model);
    }

    public boolean isNotify() {
        return TextUtils.equals("notify", model);
    }

    public boolean isOperation() {
        return TextUtils.equals("operation", model);
    }

    public boolean isOrder() {
        return TextUtils.equals("order", model);
    }

    /**
     * The literal matches the field name video_passion_lamp, and getMessages returns that
     * PassionLampInfo.
     */
    public boolean isPassion() {
        return TextUtils.equals("video_passion_lamp", model);
    }

    public boolean isPopup() {
        return TextUtils.equals("popup", model);
    }

    /**
     * The literal is the short "red", matching the field name, not the method name.
     */
    public boolean isRedPacket() {
        return TextUtils.equals("red", model);
    }

    public boolean isRoom() {
        return TextUtils.equals("room", model);
    }

    public boolean isRoomChats() {
        return TextUtils.equals("room_chats", model);
    }

    public boolean isRoomRank() {
        return TextUtils.equals("room_rank", model);
    }

    public boolean isSystemNotify() {
        return TextUtils.equals("system_notify", model);
    }

    public boolean isTelevision() {
        return TextUtils.equals("television", model);
    }

    public boolean isLantaRen() {
        return TextUtils.equals("voice_room", model);
    }

    public boolean isLantaRenChats() {
        return TextUtils.equals("voice_room_chats", model);
    }

    public boolean isLantaRenFight() {
        return TextUtils.equals("voice_room_fight", model);
    }

    /**
     * Clears all 31 fields: every payload, `model`, report_url and both numbers. A reused instance
     * then reports no model, and getMessages yields null until new data is set. Any field added to
     * this class must also be cleared here, or its value carries into the next message.
     */
    public void reset() {
        model = null;
        report_url = null;
        now_at = 0;
        error_code = 0;
        chats = null;
        group_chats = null;
        family_chats = null;
        group = null;
        family = null;
        dialogs = null;
        room_chats = null;
        voice_room_chats = null;
        room_rank = null;
        room = null;
        interaction = null;
        gift = null;
        popup = null;
        red = null;
        order = null;
        operation = null;
        system_notify = null;
        voice_room = null;
        notify = null;
        television = null;
        airdrop = null;
        lucky_bag = null;
        live_fight = null;
        voice_room_fight = null;
        live_connect_mic = null;
        medal = null;
        video_passion_lamp = null;
    }

    public void setAirdrop(AirDropActivities airdrop) {
        this.airdrop = airdrop;
    }

    /**
     * Setters store the given reference and leave `model` alone, so payload and model can be set
     * in either order.
     */
    public void setChats(List<ChatMsgDM> chats) {
        this.chats = chats;
    }

    public void setDialogs(List<AgoraDialog> dialogs) {
        this.dialogs = dialogs;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setFamily(MemberGroup family) {
        this.family = family;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setGroup(MemberGroup group) {
        this.group = group;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }

    public void setInteraction(InterAction interaction) {
        this.interaction = interaction;
    }

    public void setLive_connect_mic(LiveRoomConnectMic live_connect_mic) {
        this.live_connect_mic = live_connect_mic;
    }

    public void setLive_fight(LiveFight live_fight) {
        this.live_fight = live_fight;
    }

    public void setLucky_bag(LuckyBag lucky_bag) {
        this.lucky_bag = lucky_bag;
    }

    public void setMedal(MedalWS medal) {
        this.medal = medal;
    }

    /**
     * Changing only `model` switches which stored field getMessages returns and leaves the
     * previous payload in place.
     */
    public void setModel(String model) {
        this.model = model;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public void setOrder(RechargeOrder order) {
        this.order = order;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public void setRed(RedPacket red) {
        this.red = red;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void setRoom_chats(List<RoomChat> room_chats) {
        this.room_chats = room_chats;
    }

    public void setRoom_rank(RoomRank room_rank) {
        this.room_rank = room_rank;
    }

    public void setSystem_notify(SystemNotify system_notify) {
        this.system_notify = system_notify;
    }

    public void setTelevision(Televisions television) {
        this.television = television;
    }

    public void setVideo_passion_lamp(PassionLampInfo video_passion_lamp) {
        this.video_passion_lamp = video_passion_lamp;
    }

    public void setVoice_room(LantaRen voice_room) {
        this.voice_room = voice_room;
    }

    public void setVoice_room_chats(List<RoomChat> voice_room_chats) {
        this.voice_room_chats = voice_room_chats;
    }

    public void setVoice_room_fight(LantaRenFight voice_room_fight) {
        this.voice_room_fight = voice_room_fight;
    }
}
