/*
 * Represents one chat message: its ids, sender and receiver, display flags, and a raw content
 * string whose JSON shape depends on the kind of message. Two string fields classify a message:
 * content_type names the payload type, such as text, gift, audio, image, game, tip, lucky bag or
 * red packet, and action marks event messages such as recall, mention, top or room notify. The
 * typed payload getters parse content with JsonUtil on every call, so each call returns a fresh
 * object, and changes to that object are not written back to content. Nothing ties a payload
 * getter to content_type: each getter parses content as whatever type it is asked for.
 */
package com.app.model.protocol.bean;

import com.app.json.JsonUtil;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol {
    private int group_id;
    private int status;
    private String id;//消息id
    private long local_id;//本地消息id
    private int diamond;//number 钻石数量
    private String action;//消息动作
    private String action_chat_id;//被操作的消息id，如被撤回的消息id
    private boolean is_visitor_family;//动作消息：进入家族房的提示
    private boolean is_near_user;
    private int is_payment;//动作消息：进入收费房的提示 0 未购买 1 已购买
    private boolean is_guide;
    private String size;// 图片大小
    private LoveTreeTag love_tree_tag;
    private TagInfo tag;//个性标签
    private String description;//描述
    private String from;//消息来自于voice_room即为语音房消息
    /**
     * canRecall subtracts this from System.currentTimeMillis(), so it is treated as epoch
     * milliseconds.
     */
    private long created_at;
    private String mention_ids; // 被@用户的id
    private int family_id;
    private Family family;
    private String client_seq;
    private long top_expired_at;
    /**
     * Starts at 0; isSetTop counts only the value 1 as pinned.
     */
    private int top = 0;         //置顶状态
    private String top_svga_url; //置顶房间的特效svga
    private String free_chat_num_text;
    private String chat_placeholder; //输入框placehold
    private int free_chat_num; //剩余免费信息次数
    /**
     * Either may be null when the JSON leaves it out; getGift and isSelfSend read sender.
     */
    private User receiver;
    private User sender;
    private IntimacyInfo intimacy_info;//用户亲密度信息
    /**
     * Raw JSON text; the typed getters below parse it on demand and never cache the result.
     */
    private String content;
    /**
     * Holds strings of the form kind/variant, such as "gift/normal" or "game/dice". The is...
     * checks compare them in full, so a variant not listed matches none of them.
     */
    private String content_type;
    private ChatTag chat_tag;
    private boolean noble;
    private String noble_text;
    private String noble_icon_url;
    private int show_red_packet;
    private boolean show_quick_reply;


    /**
     * Parses content as a Gift and copies this message's sender onto it, so the gift carries its
     * sender even though its own JSON does not hold one. Returns null for null or empty content.
     */
    public Gift getGift() {
        if (TextUtils.isEmpty(content))
            return null;
        Gift f = JsonUtil.parseObject(content, Gift.class);
        f.setSender(getSender());
        return f;
    }

    /**
     * Like the other payload getters, this returns null for null or empty content. Otherwise it
     * returns a new object parsed from content on each call.
     */
    public Audio getAudio() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, Audio.class);
    }

    public Video getVideo() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, Video.class);
    }

    public TagInfo getTag() {
        return tag;
    }

    public Recall getRecall() {
        return JsonUtil.parseObject(content, Recall.class);
    }

    public Game getGame() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, Game.class);
    }

    /**
     * Content starts its fields as empty strings, so fields the JSON omits read as "" instead of
     * null.
     */
    public Content getContentObject() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, Content.class);
    }

    public UserOnline getUserOnline() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, UserOnline.class);
    }

    public LuckyBag getLuckBag() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, LuckyBag.class);
    }

    public Image getImage() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, Image.class);
    }

    public String getFrom() {
        return from;
    }

    public String getClient_seq() {
        return client_seq;
    }

    public long getLocal_id() {
        return local_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getMention_ids() {
        return mention_ids;
    }

    /**
     * TextUtils.equals handles null, so a null content_type matches none of the checks.
     */
    public boolean isText() {
        return TextUtils.equals(content_type, "text/normal");
    }

    /**
     * Reads action rather than content_type, so it does not depend on the payload type checks.
     */
    public boolean isTextMention() {
        return TextUtils.equals(action, "mention");
    }

    public boolean isTelevision() {
        return TextUtils.equals(action, "television");
    }

    public boolean isGift() {
        return TextUtils.equals(content_type, "gift/normal");
    }

    public boolean isLuckyBag() {
        return TextUtils.equals(content_type, "lucky_bag/normal");
    }

    /**
     * The dice and finger games differ only in content_type; both payloads are read with getGame.
     */
    public boolean isGameDice() {
        return TextUtils.equals(content_type, "game/dice");
    }

    public boolean isGameFinger() {
        return TextUtils.equals(content_type, "game/finger");
    }

    public boolean isAudio() {
        return TextUtils.equals(content_type, "audio/normal");
    }

    public boolean isImage() {
        return TextUtils.equals(content_type, "image/normal");
    }

    public boolean isTip() {
        return TextUtils.equals(content_type, "tip/normal");
    }

    public boolean isRedPacket() {
        return TextUtils.equals(content_type, "red_packet/normal");
    }

    /**
     * "tip/normal" and "tip/content" are distinct values, so isTip never matches a content tip.
     */
    public boolean isContentTip() {
        return TextUtils.equals(content_type, "tip/content");
    }

    public boolean isOpenVip() {
        return TextUtils.equals(action, "open_vip");
    }

    public boolean isRoomNotify() {
        return TextUtils.equals(action, "room_notify");
    }

    public boolean isRecall() {
        return TextUtils.equals(action, "recall");
    }

    public boolean isTopPast() {
        return TextUtils.equals(action, "remove_top");
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public int getDiamond() {
        return diamond;
    }


    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getContent_type() {
        return content_type;
    }

    public Family getFamily() {
        return family;
    }

    public int getFamily_id() {
        return family_id;
    }

    public boolean isIs_visitor_family() {
        return is_visitor_family;
    }

    public String getSize() {
        return size;
    }

    public ChatTag getChat_tag() {
        return chat_tag;
    }

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }

    public long getTop_expired_at() {
        return top_expired_at;
    }

    public boolean isIs_near_user() {
        return is_near_user;
    }

    public int getIs_payment() {
        return is_payment;
    }

    public boolean isIs_guide() {
        return is_guide;
    }

    /**
     * True for both "top" and "remove_top", so isTopPast covers a subset of these. The numeric top
     * field is separate and is read by isSetTop.
     */
    public boolean isTop() {
        return TextUtils.equals(action, "top") || TextUtils.equals(action, "remove_top");
    }

    /**
     * The numeric pin state, unlike isTop, which reads action.
     */
    public int getTop() {
        return top;
    }

    public String getTop_svga_url() {
        return top_svga_url;
    }

    public String getFree_chat_num_text() {
        return free_chat_num_text;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    /**
     * serialize = false keeps this out of fastjson output. It is true only when from is exactly
     * "voice_room", as the note on the from field says.
     */
    @JSONField(serialize = false)
    public boolean isFromLantaRen() {
        return TextUtils.equals("voice_room", from);
    }

    /**
     * Parses content as a ContentMention on each call. isAtOwn builds on it, so isAtOwn also
     * returns false for empty content.
     */
    public ContentMention getContentMention() {
        if (TextUtils.isEmpty(content))
            return null;
        return JsonUtil.parseObject(content, ContentMention.class);
    }

    // 消息是否@了指定用户
    public boolean isAtOwn(int userId) {
        // Turns the user id into text with "" + userId and compares it with each mention id, so
        // user 42 matches the entry "42" but not "042". A null or empty id array returns false
        // without looping.
        ContentMention contentMention = getContentMention();
        if (contentMention != null && contentMention.getMention_ids() != null
                && contentMention.getMention_ids().length > 0) {
            for (String mentionId : contentMention.getMention_ids()) {
                if (TextUtils.equals(mentionId, "" + userId))
                    return true;
            }
        }
        return false;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public boolean isShow_quick_reply() {
        return show_quick_reply;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setIs_payment(int is_payment) {
        this.is_payment = is_payment;
    }

    public void setIs_guide(boolean is_guide) {
        this.is_guide = is_guide;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public void setIs_visitor_family(boolean is_visitor_family) {
        this.is_visitor_family = is_visitor_family;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setChat_tag(ChatTag chat_tag) {
        this.chat_tag = chat_tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTop_expired_at(long top_expired_at) {
        this.top_expired_at = top_expired_at;
    }

    public void setIs_near_user(boolean is_near_user) {
        this.is_near_user = is_near_user;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setTop_svga_url(String top_svga_url) {
        this.top_svga_url = top_svga_url;
    }

    public void setFree_chat_num_text(String free_chat_num_text) {
        this.free_chat_num_text = free_chat_num_text;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public void setShow_quick_reply(boolean show_quick_reply) {
        this.show_quick_reply = show_quick_reply;
    }

    public void setMention_ids(String mention_ids) {
        this.mention_ids = mention_ids;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getGroup_id() {
        return group_id;
    }

    public int getStatus() {
        return status;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public void setClient_seq(String client_seq) {
        this.client_seq = client_seq;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    /**
     * Only top == 1 counts; the default 0 and any other value read as not pinned.
     */
    public boolean isSetTop() {
        return top == 1;
    }

    /**
     * Compares the sender's numeric id with the current user id, which comes from RuntimeData and
     * is parsed with Integer.valueOf. It needs a non-null sender and a numeric user id string,
     * because otherwise the call throws instead of returning false.
     */
    public boolean isSelfSend() {
        return getSender().getId() == Integer.valueOf(RuntimeData.getInstance().getUserId());
    }

    /**
     * Treats created_at as milliseconds and allows a two-minute window. A message created 90,000
     * ms ago gives 90,000 < 120,000 and can be recalled; one created 130,000 ms ago cannot. A
     * created_at of 0 gives a huge difference and so returns false.
     */
    public boolean canRecall() {
        return System.currentTimeMillis() - created_at < 120 * 1000;
    }

    public LoveTreeTag getLove_tree_tag() {
        return love_tree_tag;
    }

    public void setLove_tree_tag(LoveTreeTag love_tree_tag) {
        this.love_tree_tag = love_tree_tag;
    }

    public int getShow_red_packet() {
        return show_red_packet;
    }

    public void setShow_red_packet(int show_red_packet) {
        this.show_red_packet = show_red_packet;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_text() {
        return noble_text;
    }

    public void setNoble_text(String noble_text) {
        this.noble_text = noble_text;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    /**
     * Builds the recall JSON by string concatenation, not with a JSON library: a fixed notice text
     * goes in content, and the current content goes in old_content as it is.
     */
    public String getRecallJson() {
        return "{\n" +
                "        \"content\": \"您撤回了一条消息\",\n" +
                "        \"old_content\": \"" + content + "\"\n" +
                "    }";
    }

    /**
     * Uses the same empty check and fresh parse as the other payload getters, here for red packet
     * messages.
     */
    public RedPacket getRedPacket() {
        if (TextUtils.isEmpty(content))
            return null;

        return JsonUtil.parseObject(content, RedPacket.class);
    }

}
