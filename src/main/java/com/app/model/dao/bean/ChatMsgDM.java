/*
 * Represents one stored chat message and provides the queries over CHAT_MSG_DM that callers use.
 * Reads and writes go through the DAO of the store DaoManager has open, and the static queries
 * return an empty list or null while no store is open. saveReceived takes server messages, assigns
 * each to its conversation and status, inserts or updates it, and passes it to ChatListDM so the
 * conversation row follows. The other methods classify a message by exact match on content_type
 * and parse the JSON payload in content into the matching protocol bean on demand.
 */
package com.app.model.dao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.json.JsonUtil;
import com.app.model.RuntimeData;
import com.app.model.dao.ChatMsgDMDao;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.ActivityNotify;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.CallContentTips;
import com.app.model.protocol.bean.CardLoveTree;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.DataCard;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InteractNormalBean;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.Video;
import com.app.util.BaseConst;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import app.greendao.base.BaseDaoModel;

/**
 * One message of a one-to-one conversation, stored in the CHAT_MSG_DM table of the user's
 * database. group_id is the id of the peer the conversation is with. content holds plain text
 * for text and tip kinds and a JSON payload for the others; content_type names the kind in the
 * "kind/variant" form. Status: -1 send failed, 0 sending, 1 sent, 2 received, 10 read or played.
 */
public class ChatMsgDM extends BaseDaoModel<ChatMsgDM> {

    /**
     * The values stored in the type column; getType chooses among them.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_VIDEO = 4;

    /**
     * The status value for a failed send, tested by isSendFailed and canRecall.
     */
    private static final int STATUS_FAILED = -1;

    /**
     * Two minutes in milliseconds: 2 × 60 × 1000 = 120,000.
     */
    private static final long RECALL_LIMIT_MILLIS = 2 * 60 * 1000;

    /**
     * Every content_type the app knows. isUnsupportMsg reports any other value, so a new kind must
     * be added here as well as given its own check.
     */
    private static final String[] KINDS = {"text/normal", "text/gift", "text/gift_cupid", "text/cupid",
            "image/normal", "image/private", "video/private", "audio/normal", "audio/cupid", "gift/normal",
            "game/dice", "game/finger", "tip/normal", "tip/recall", "tip/intimacy", "tip/content",
            "red_packet/normal", "feed/normal", "feed/share", "call/normal", "call/miss", "dialog/audio",
            "dialog/video", "card/pair", "card/love_tree", "card/data", "activity/notify", "interact/normal",
            "reward/money"};

    private Long localId;
    private String id;
    private int group_id;
    private int sender_id;
    private User sender;
    private User receiver;
    private String content;
    private String content_type;
    private String description;
    private int status;
    private long created_at;
    private String from;
    private boolean re_send;
    /**
     * Not a column: the DAO neither binds nor reads it.
     */
    private String input_state;
    /**
     * Also not a column; it is never stored.
     */
    private int family_id;

    @Override
    public AbstractDao dao() {
        // Needs a store to be open, since getDaoSession() is null after DaoManager.close().
        return DaoManager.instance().getDaoSession().getChatMsgDMDao();
    }

    /**
     * Messages of one conversation and one type (TYPE_IMAGE ...) next to a time, at most limit of
     * them, newest first: older ones have created_at below createdAt, newer ones above it.
     */
    public static List<ChatMsgDM> getMsgsByType(int userId, int type, long createdAt, int limit, boolean older) {
        // Checked before any query, so a call made while no store is open gets an empty list
        // instead of reaching a null session.
        if (!DaoManager.instance().isOpened()) {
            return new ArrayList<>();
        }
        try {
            QueryBuilder<ChatMsgDM> qb = DaoManager.instance().getDaoSession().getChatMsgDMDao().queryBuilder();
            // Matches rows whose group_id is userId or its negation.
            qb.where(ChatMsgDMDao.Properties.Group_id.in(userId, -userId), ChatMsgDMDao.Properties.Type.eq(type));
            if (older) {
                qb.where(ChatMsgDMDao.Properties.Created_at.lt(createdAt));
                qb.orderDesc(ChatMsgDMDao.Properties.Created_at);
            } else {
                // For newer messages, the query sorts ascending so the limit keeps the ones
                // closest after createdAt; sorting descending would keep the newest of all
                // instead.
                qb.where(ChatMsgDMDao.Properties.Created_at.gt(createdAt));
                qb.orderAsc(ChatMsgDMDao.Properties.Created_at);
            }
            qb.limit(limit);
            List<ChatMsgDM> list = qb.list();
            if (!older) {
                // Reversed to newest first, like the older branch. For example, with createdAt
                // 100, stored times 101 to 110 and limit 3, the query returns 101, 102, 103 and
                // the caller gets 103, 102, 101.
                Collections.reverse(list);
            }
            return list;
        } catch (Exception e) {
            MLog.e("greendao", e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * The stored message with the server's id, or null.
     */
    public static ChatMsgDM findById(String id) {
        // An empty id returns null at once, so messages without a server id are never matched, and
        // saveReceived always inserts them.
        if (TextUtils.isEmpty(id) || !DaoManager.instance().isOpened()) {
            return null;
        }
        try {
            return DaoManager.instance().getDaoSession().getChatMsgDMDao().queryBuilder()
                    .where(ChatMsgDMDao.Properties.Id.eq(id)).limit(1).unique();
        } catch (Exception e) {
            MLog.e("greendao", e.getMessage());
        }
        return null;
    }

    /**
     * Stores messages the server pushed to this user, each in the conversation with its other
     * side (the sender's own gifts and packets come back to the sender as sent), and updates
     * those conversations' rows; a message already stored (recalled, or a packet grabbed) changes.
     */
    public static void saveReceived(List<ChatMsgDM> list) {
        for (ChatMsgDM msg : list) {
            // A message counts as sent by this user only when a receiver is attached. Otherwise it
            // is filed under its sender, even if the sender is this user.
            boolean sent = msg.isSelfSend() && msg.getReceiver() != null;
            User peer = sent ? msg.getReceiver() : msg.getSender();
            // The conversation is the other side: the receiver's id for sent messages, the sender
            // id otherwise. For example, user 7 receiving from 42 files the message under 42 with
            // status 2; user 7 sending to 42, echoed back, files it under 42 with status 1.
            msg.setGroupId(sent ? msg.getReceiver().getId() : msg.getSender_id());
            msg.setStatus(sent ? 1 : 2);
            ChatMsgDM known = findById(msg.getId());
            // Only content_type and content of a stored row are refreshed. Its other fields, such
            // as status, stay as stored.
            if (known != null) {
                known.setContent_type(msg.getContent_type());
                known.setContent(msg.getContent());
                known.update();
                // The last argument is true only for a newly stored message from the peer; updates
                // and this user's own messages pass false.
                ChatListDM.saveMessage(known, peer, false);
            } else if (msg.create()) {
                ChatListDM.saveMessage(msg, peer, !sent);
            }
        }
    }

    public Long getLocalId() {
        return localId;
    }

    /**
     * Excluded from fastjson deserialization, so parsing a server message leaves localId null and
     * the message is inserted as a new row.
     */
    @JSONField(deserialize = false)
    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGroupId() {
        return group_id;
    }

    public void setGroupId(int group_id) {
        this.group_id = group_id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getSender_id() {
        // Falls back to the embedded sender's id when the column value is 0. Because bindValues
        // stores this getter's result, the fallback is also what gets written to the sender_id
        // column.
        if (sender_id == 0 && sender != null) {
            return sender.getId();
        }
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isRe_send() {
        return re_send;
    }

    public void setRe_send(boolean re_send) {
        this.re_send = re_send;
    }

    /**
     * What the peer is doing while this placeholder message shows: "text", "audio" or "image".
     * Not stored.
     */
    public String getInputState() {
        return input_state;
    }

    public void setInputState(String input_state) {
        this.input_state = input_state;
    }

    /**
     * The stored type column, worked out from content_type.
     */
    public int getType() {
        // image/normal and image/private both map to TYPE_IMAGE; audio/cupid and every non-media
        // kind give TYPE_OTHER. getMsgsByType filters on this stored result.
        if (isText()) {
            return TYPE_TEXT;
        } else if (isImage() || isPrivateImage()) {
            return TYPE_IMAGE;
        } else if (isAudio()) {
            return TYPE_AUDIO;
        } else if (isPrivateVideo()) {
            return TYPE_VIDEO;
        }
        return TYPE_OTHER;
    }

    /**
     * Never null, so callers may trim it.
     */
    public String getTextContent() {
        return content == null ? "" : content;
    }

    public boolean isSelfSend() {
        // Compares the ids as text against RuntimeData's user id. It uses getSender_id, so the
        // sender object's id counts when sender_id is 0.
        return TextUtils.equals(String.valueOf(getSender_id()), RuntimeData.getInstance().getUserId());
    }

    public boolean isSendFailed() {
        return status == STATUS_FAILED;
    }

    /**
     * A message this user sent, that reached the server and is younger than two minutes.
     */
    public boolean canRecall() {
        // Messages that failed to send, recall tips and messages with no server id cannot be
        // recalled.
        if (!isSelfSend() || isSendFailed() || isRecall() || TextUtils.isEmpty(id)) {
            return false;
        }
        // created_at may be in seconds or milliseconds; values below 100,000,000,000 are taken as
        // seconds. For example, 1,500,000,000 becomes 1,500,000,000,000 ms, and recall is allowed
        // while the current time is less than 120,000 ms past it.
        long millis = created_at < 100000000000L ? created_at * 1000 : created_at;
        return System.currentTimeMillis() - millis < RECALL_LIMIT_MILLIS;
    }

    /**
     * Sent by a user, not by one of the fixed system accounts (BaseConst.SystemId).
     */
    public boolean isNormalUser() {
        // The sender id must exceed NOTIFY; ids at or below it count as system accounts.
        return getSender_id() > BaseConst.SystemId.NOTIFY;
    }

    public boolean isNormalMessage() {
        // Tips, calls, cards, feeds, dialogs, notifications, interact and reward kinds are left
        // out.
        return isText() || isTextGift() || isTextGiftcupid() || isTextCupid() || isImage() || isPrivateImage()
                || isPrivateVideo() || isAudio() || isAudioCupid() || isGift() || isGameDice() || isGameFinger()
                || isRedPacket();
    }

    public boolean isUnsupportMsg() {
        // A null content_type matches no entry, so a message without one is reported as
        // unsupported.
        for (String kind : KINDS) {
            if (TextUtils.equals(kind, content_type)) {
                return false;
            }
        }
        return true;
    }

    public boolean isText() {
        return TextUtils.equals(content_type, "text/normal");
    }

    public boolean isTextGift() {
        return TextUtils.equals(content_type, "text/gift");
    }

    public boolean isTextGiftcupid() {
        return TextUtils.equals(content_type, "text/gift_cupid");
    }

    public boolean isTextCupid() {
        return TextUtils.equals(content_type, "text/cupid");
    }

    public boolean isImage() {
        return TextUtils.equals(content_type, "image/normal");
    }

    public boolean isPrivateImage() {
        return TextUtils.equals(content_type, "image/private");
    }

    public boolean isPrivateVideo() {
        return TextUtils.equals(content_type, "video/private");
    }

    public boolean isAudio() {
        return TextUtils.equals(content_type, "audio/normal");
    }

    public boolean isAudioCupid() {
        return TextUtils.equals(content_type, "audio/cupid");
    }

    public boolean isGift() {
        return TextUtils.equals(content_type, "gift/normal");
    }

    public boolean isGameDice() {
        return TextUtils.equals(content_type, "game/dice");
    }

    public boolean isGameFinger() {
        return TextUtils.equals(content_type, "game/finger");
    }

    /**
     * Plain, recall and intimacy-change tips; content tips are a kind of their own.
     */
    public boolean isTip() {
        // tip/content is excluded; isContentTips checks for it.
        return TextUtils.equals(content_type, "tip/normal") || isRecall() || isIntimacyChangeTip();
    }

    public boolean isRecall() {
        return TextUtils.equals(content_type, "tip/recall");
    }

    public boolean isIntimacyChangeTip() {
        return TextUtils.equals(content_type, "tip/intimacy");
    }

    public boolean isContentTips() {
        return TextUtils.equals(content_type, "tip/content");
    }

    public boolean isRedPacket() {
        return TextUtils.equals(content_type, "red_packet/normal");
    }

    public boolean isDynamic() {
        return TextUtils.equals(content_type, "feed/normal");
    }

    public boolean isFeedShareMsg() {
        return TextUtils.equals(content_type, "feed/share");
    }

    public boolean isCall() {
        return TextUtils.equals(content_type, "call/normal") || TextUtils.equals(content_type, "call/miss");
    }

    public boolean isDialogAudio() {
        return TextUtils.equals(content_type, "dialog/audio");
    }

    public boolean isDialogVideo() {
        return TextUtils.equals(content_type, "dialog/video");
    }

    public boolean isCardPair() {
        return TextUtils.equals(content_type, "card/pair");
    }

    public boolean isLoveTree() {
        return TextUtils.equals(content_type, "card/love_tree");
    }

    public boolean isDataCard() {
        return TextUtils.equals(content_type, "card/data");
    }

    public boolean isActivityNotify() {
        return TextUtils.equals(content_type, "activity/notify");
    }

    public boolean isInteractNormal() {
        return TextUtils.equals(content_type, "interact/normal");
    }

    public boolean isRewardMoney() {
        return TextUtils.equals(content_type, "reward/money");
    }

    private <P> P parseContent(Class<P> clazz) {
        // Null or empty content yields null without parsing.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // Parses whatever content holds into the requested class, so callers should check the
            // kind first. A parse failure is logged with the content_type and yields null, so
            // every getter below can return null.
            return JsonUtil.parseObject(content, clazz);
        } catch (Exception e) {
            MLog.e("chat", "content of " + content_type + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Each getter parses content again on every call, so a caller that uses the result repeatedly
     * should keep it rather than call again.
     */
    public Image getImage() {
        return parseContent(Image.class);
    }

    public Audio getAudio() {
        return parseContent(Audio.class);
    }

    public Video getVideo() {
        return parseContent(Video.class);
    }

    public Gift getGift() {
        return parseContent(Gift.class);
    }

    public Game getGame() {
        return parseContent(Game.class);
    }

    public Recall getRecall() {
        return parseContent(Recall.class);
    }

    public RedPacket getRedPacket() {
        return parseContent(RedPacket.class);
    }

    public ContentTips getContentTips() {
        return parseContent(ContentTips.class);
    }

    public CallContentTips getCallContentTips() {
        return parseContent(CallContentTips.class);
    }

    public ActivityNotify getActivityNotify() {
        return parseContent(ActivityNotify.class);
    }

    public CardLoveTree getCardLoveTree() {
        return parseContent(CardLoveTree.class);
    }

    public DataCard getDataCard() {
        return parseContent(DataCard.class);
    }

    public Dynamic getFeedShare() {
        return parseContent(Dynamic.class);
    }

    public UserDynamic getDynamic() {
        return parseContent(UserDynamic.class);
    }

    public InteractNormalBean getInteractNormalBean() {
        return parseContent(InteractNormalBean.class);
    }

    public ChatSimpleDialog getSimpleDialog() {
        return parseContent(ChatSimpleDialog.class);
    }
}
