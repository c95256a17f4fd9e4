/*
 * Holds one live room as read from server data, and also serves as the body of in-room event
 * messages, whose kind is carried in action. Plain getters and setters mirror the snake_case
 * fields one to one. The derived checks (isLiving, isKnight, isKickOut and the like) turn the
 * integer codes status, noble_level, fight_status and live_connect_mic_status, and the action
 * string, into booleans. Each of these is marked with serialize = false so fastjson does not write
 * it out as an extra JSON key. getTag_info never returns null, and getShowName prefers remark over
 * nickname.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 直播间Bean
 */
public class Room extends BaseProtocol {
    /**
     * This is a separate field from room_id, which is declared near the end of the class. getId
     * and setId touch only this field; getRoom_id and setRoom_id touch only room_id.
     */
    private String id;
    /**
     * Read and written through getUser_id and setUser_id, which override methods of BaseProtocol.
     */
    private int user_id;
    private int age;
    /**
     * getShowName falls back to this value when remark is null or empty.
     */
    private String nickname;// 用户名
    /**
     * When non-empty, getShowName returns this value in place of nickname.
     */
    private String remark;//备注
    private String avatar_url;// 头像
    /**
     * Held as a String, so callers that need arithmetic must parse it themselves.
     */
    private String online_user_num;// 在线观众人数
    private String token;
    private String channel_no;// 频道号
    private String cdn_url;
    private String poster_url;
    private String content;
    /**
     * Every action-based check below compares this value with a fixed string using
     * TextUtils.equals. When action is null, each of those checks returns false.
     */
    private String action;// 消息动作类型
    /**
     * May still be null after parsing; getTag_info fills it with an empty TagInfo on first read.
     */
    private TagInfo tag_info;//用户卡片
    private Guide guide;// 引导
    private Mount mount_info;// 坐骑
    private boolean following;//关注
    private String click_url;// 点击跳转地址
    private String face_attributes;// 颜值
    private String live_notice;// 直播间公告
    private String room_notice;
    /**
     * Only 1, 2 and 3 are tested, by isLiving, isLiveEnd and isLiveLeave. The default 0 or any
     * other value makes all three return false.
     */
    private int status;// 直播状态：1.直播中 2.直播结束 3.离开
    /**
     * Starts as an empty string, so getDescribe returns non-null unless setDescribe or parsing
     * stores null.
     */
    private String describe = "";
    /**
     * A long, unlike the int counters around it; setGift_version_code takes a long too.
     */
    private long gift_version_code;// 礼物版本code
    private String duration_text;// 直播时长
    private List<User> contribute_rank;// 贡献排行

    private String hot_rank_text;
    private int hot_text;
    private String diamond_amount_text;
    private String monologue;// 独白
    private int user_type;
    private int receiver_id;
    private HotRankInfo hot_rank_info;
    private String diamond_amount;
    // 飞屏
    private String flying_price_text;
    private String button_tip;// 按钮提示
    private Level fortune_level_info;
    private Level live_level_info;// 直播间等级
    private String super_number;
    /**
     * Exposed as isIs_black, because the accessor adds the is prefix to a name that already starts
     * with is.
     */
    private boolean is_black;// 黑名单
    private int report_time;// 举报时间
    private String location_text;
    private String diamond;
    private String live_describe;
    private String user_num;
    private int closer_guide_time;// 亲密度引导时间
    /**
     * The state flag read by isForbidden. It is separate from isActionForbidden, which looks only
     * at action.
     */
    private boolean forbidden;//是否被禁言
    private String forbidden_text;//禁言文案
    private String nameplate_url;// 勋章
    private boolean is_operator;//是否是 房管
    private boolean is_support_live_connect_mic;// 是否支持连麦
    /**
     * isConnectMic is true only for the value 1; any other value reads as not connected.
     */
    private int live_connect_mic_status;// 主播连麦状态：1.连麦中
    private int watch_status;//观看状态
    private String violations_description;
    private String forbidden_expired_at;
    private String pre_video_url;// 预览视频播放地址
    private LiveRoomConnectMic connect_mic;// 连麦信息
    private List<LuckyBag> lucky_bags;
    /**
     * The state flag read by isIs_kick_out. It is separate from isKickOut, which tests action.
     */
    private boolean is_kick_out;

    private boolean noble;
    private String noble_frame_url;// 贵族头像边框
    /**
     * Read by the noble rank checks. Values 1 to 6 each match exactly one check, and every value
     * of 7 or more counts as emperor. A value of 0 or below matches none of them.
     */
    private int noble_level;// 贵族等级
    private String noble_icon_url;// 贵族图标
    private String enter_svga_url;// 进场动画

    private List<TagInfo> top_advertising_info;
    private List<TagInfo> side_advertising_info;
    private SystemNotice system_notice;
    private LevelUpgradeInfo upgrade_info;

    private int recommend_fight_status;
    private boolean is_support_live_fight;// 是否支持pk
    private int match_fight_status;
    /**
     * isPkFight tests this field against 1.
     */
    private int fight_status;// 1.pk中
    private int rank_value;// 排名
    private String rank_value_text;// 排名文案
    private int fight_id;// pk id
    private int friend_fight_status;// 好友挑战状态
    private RecommendHot recommend_hot;
    private List<String> fast_messages; // 快捷消息
    private List<WishBanner> wishes;// 心愿列表
    private int sex;// 性别

    //是否是有需要显示的条目
    @JSONField(serialize = false)
    public boolean isTitle() {
        return isTitle;
    }

    @JSONField(serialize = false)
    public void setTitle(boolean title) {
        // setTitle and setIsTitle both write the same isTitle field.
        isTitle = title;
    }

    /**
     * Declared after its accessors, which Java allows. It defaults to false.
     */
    @JSONField(serialize = false)
    private boolean isTitle; //是否是标题
    private int praise_interval_time;// 点赞的间隔时间
    private int praise_interval_number;// 点赞一次长按增加的数量

    public int getHot_text() {
        return hot_text;
    }

    public int getPraise_interval_number() {
        return praise_interval_number;
    }

    public int getPraise_interval_time() {
        return praise_interval_time;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public int getWatch_status() {
        return watch_status;
    }

    public HotRankInfo getHot_rank_info() {
        return hot_rank_info;
    }

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public String getFlying_price_text() {
        return flying_price_text;
    }

    public String getAction() {
        return action;
    }

    public int getAge() {
        return age;
    }

    public LiveRoomConnectMic getConnect_mic() {
        return connect_mic;
    }

    public int getCloser_guide_time() {
        return closer_guide_time;
    }

    /**
     * Creates and stores an empty TagInfo when none is set, so callers can read it without a null
     * check. Later calls return that same stored instance until setTag_info replaces it.
     */
    public TagInfo getTag_info() {
        if (tag_info == null)
            tag_info = new TagInfo();
        return tag_info;
    }

    public String getMonologue() {
        return monologue;
    }

    public String getUser_num() {
        return user_num;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public String getSuper_number() {
        return super_number;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public int getRank_value() {
        return rank_value;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public int getReport_time() {
        return report_time;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public String getCdn_url() {
        return cdn_url;
    }

    public String getContent() {
        return content;
    }

    public boolean isFollowing() {
        return following;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getFace_attributes() {
        return face_attributes;
    }

    public String getLive_notice() {
        return live_notice;
    }

    public String getDiamond() {
        return diamond;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    /**
     * Returns remark when it is neither null nor empty, and nickname otherwise. For example,
     * remark "" with nickname "abc" gives "abc". When both are null, the result is null.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(remark))
            return remark;
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHot_rank_text() {
        return hot_rank_text;
    }

    public String getDiamond_amount_text() {
        return diamond_amount_text;
    }

    public void setTag_info(TagInfo tag_info) {
        this.tag_info = tag_info;
    }

    public List<String> getFast_messages() {
        return fast_messages;
    }

    public String getButton_tip() {
        return button_tip;
    }

    public RecommendHot getRecommend_hot() {
        return recommend_hot;
    }

    public int getMatch_fight_status() {
        return match_fight_status;
    }

    public int getRecommend_fight_status() {
        return recommend_fight_status;
    }

    public SystemNotice getSystem_notice() {
        return system_notice;
    }

    public int getFight_status() {
        return fight_status;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public List<User> getContribute_rank() {
        return contribute_rank;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public boolean isNoble() {
        return noble;
    }

    /**
     * The rank checks are exact matches on noble_level. For example, a level of 3 makes only
     * isCount true, and 1 makes only isKnight true.
     */
    @JSONField(serialize = false)
    public boolean isKnight() {
        return noble_level == 1;
    }

    @JSONField(serialize = false)
    public boolean isViscount() {
        return noble_level == 2;
    }

    @JSONField(serialize = false)
    public boolean isCount() {
        return noble_level == 3;
    }

    @JSONField(serialize = false)
    public boolean isMarquis() {
        return noble_level == 4;
    }

    @JSONField(serialize = false)
    public boolean isDuke() {
        return noble_level == 5;
    }

    @JSONField(serialize = false)
    public boolean isKing() {
        return noble_level == 6;
    }

    @JSONField(serialize = false)
    public boolean isEmperor() {
        // This is the only rank check that uses >=, so a level of 9 also counts as emperor.
        return noble_level >= 7;
    }

    /**
     * Tests the message action only. The persistent mute state is read by isForbidden from the
     * forbidden field.
     */
    @JSONField(serialize = false)
    public boolean isActionForbidden() {
        return TextUtils.equals(action, "forbidden");
    }

    /**
     * Tests the message action string. The stored is_kick_out flag is read by isIs_kick_out.
     */
    @JSONField(serialize = false)
    public boolean isKickOut() {
        return TextUtils.equals(action, "kick_out");
    }

    @JSONField(serialize = false)
    public boolean isSetOperator() {
        return TextUtils.equals(action, "set_operator");
    }

    @JSONField(serialize = false)
    public boolean isCancelOperator() {
        return TextUtils.equals(action, "cancel_operator");
    }

    @JSONField(serialize = false)
    public boolean isConnectMic() {
        // Reads live_connect_mic_status rather than action. isUpdateConnectMicStatus is what tells
        // whether a message announces a change to that status.
        return live_connect_mic_status == 1;
    }

    @JSONField(serialize = false)
    public boolean isUpdateConnectMicStatus() {
        return TextUtils.equals(action, "update_connect_mic_status");
    }

    /**
     * 是否是pk中
     */
    @JSONField(serialize = false)
    public boolean isPkFight() {
        // Exact match on 1, so other non-zero codes in fight_status read as not in a PK.
        return fight_status == 1;
    }

    public String getViolations_description() {
        return violations_description;
    }

    public String getPre_video_url() {
        return pre_video_url;
    }

    @JSONField(serialize = false)
    public boolean isPermit() {
        // Matches the action "permit", which is a different string from the "forbidden" action
        // tested by isActionForbidden.
        return TextUtils.equals(action, "permit");
    }

    /**
     * Returns the stored mute flag and does not look at action.
     */
    public boolean isForbidden() {
        return forbidden;
    }

    public String getForbidden_text() {
        return forbidden_text;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getForbidden_expired_at() {
        return forbidden_expired_at;
    }

    /**
     * Overrides BaseProtocol, so code that holds a BaseProtocol reference gets this class's
     * user_id.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }


    public String getId() {
        return id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public List<LuckyBag> getLucky_bags() {
        return lucky_bags;
    }

    /**
     * Returns the stored kick-out flag, not the action-based result of isKickOut.
     */
    public boolean isIs_kick_out() {
        return is_kick_out;
    }


    public String getToken() {
        return token;
    }

    public List<TagInfo> getTop_advertising_info() {
        return top_advertising_info;
    }

    public List<WishBanner> getWishes() {
        return wishes;
    }

    public List<TagInfo> getSide_advertising_info() {
        return side_advertising_info;
    }

    public int getFriend_fight_status() {
        return friend_fight_status;
    }

    public String getLive_describe() {
        return live_describe;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    @JSONField(serialize = false)
    public boolean isLiveEnd() {
        // True only for status 2. Before status is set, the default 0 keeps this false.
        return 2 == status;
    }

    @JSONField(serialize = false)
    public boolean isLiving() {
        return 1 == status;
    }

    @JSONField(serialize = false)
    public boolean isLiveLeave() {
        return 3 == status;
    }

    @JSONField(serialize = false)
    public boolean isFollow() {
        // Tests the message action "follow". It does not read the following field.
        return TextUtils.equals(action, "follow");
    }

    @JSONField(serialize = false)
    public boolean isDetail() {
        return TextUtils.equals(action, "detail");
    }

    @JSONField(serialize = false)
    public boolean isWishList() {
        return TextUtils.equals(action, "wish_list");
    }

    @JSONField(serialize = false)
    public boolean isMakingWish() {
        return TextUtils.equals(action, "making_wish");
    }

    @JSONField(serialize = false)
    public boolean isLiveLevelUpgrade() {
        return TextUtils.equals(action, "live_level_upgrade");
    }

    @JSONField(serialize = false)
    public boolean isOnlineNotice() {
        // Matches the action string "emperor_online", even though the method name speaks of an
        // online notice.
        return TextUtils.equals(action, "emperor_online");
    }

    @JSONField(serialize = false)
    public boolean isRecommendHot() {
        return TextUtils.equals(action, "recommend_hot");
    }

    @JSONField(serialize = false)
    public boolean isRedPacketFlying() {
        return TextUtils.equals(action, "red_packet_flying");
    }

    @JSONField(serialize = false)
    public boolean isOpenNoble() {
        return TextUtils.equals(action, "open_noble");
    }

    @JSONField(serialize = false)
    public boolean isNobleEnter() {
        return TextUtils.equals(action, "noble_enter");
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setFace_attributes(String face_attributes) {
        this.face_attributes = face_attributes;
    }

    public void setLive_notice(String live_notice) {
        this.live_notice = live_notice;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public void setRank_value(int rank_value) {
        this.rank_value = rank_value;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    public void setSuper_number(String super_number) {
        this.super_number = super_number;
    }

    /**
     * Stores the argument into receiver_id; the parameter name differs from the field name.
     */
    public void setReceiver_id(int mRecipientId) {
        this.receiver_id = mRecipientId;
    }

    public void setUser_type(int mType) {
        this.user_type = mType;
    }

    /**
     * Writes room_id, not id, so getId does not see this value.
     */
    public void setRoom_id(String id) {
        room_id = id;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }


    public void setForbidden_expired_at(String forbidden_expired_at) {
        this.forbidden_expired_at = forbidden_expired_at;
    }

    /**
     * An alias of setTitle; both write isTitle and are kept out of serialization.
     */
    @JSONField(serialize = false)
    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public void setContribute_rank(List<User> contribute_rank) {
        this.contribute_rank = contribute_rank;
    }

    public void setLive_describe(String live_describe) {
        this.live_describe = live_describe;
    }

    public void setIs_support_live_connect_mic(boolean is_support_live_connect_mic) {
        this.is_support_live_connect_mic = is_support_live_connect_mic;
    }

    public void setLive_connect_mic_status(int live_connect_mic_status) {
        this.live_connect_mic_status = live_connect_mic_status;
    }

    public void setMatch_fight_status(int match_fight_status) {
        this.match_fight_status = match_fight_status;
    }

    /**
     * Takes a long to match gift_version_code.
     */
    public void setGift_version_code(long giftVersionCode) {
        this.gift_version_code = giftVersionCode;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public void setHot_rank_info(HotRankInfo hot_rank_info) {
        this.hot_rank_info = hot_rank_info;
    }

    public void setPraise_interval_number(int praise_interval_number) {
        this.praise_interval_number = praise_interval_number;
    }

    public void setPraise_interval_time(int praise_interval_time) {
        this.praise_interval_time = praise_interval_time;
    }

    public void setLucky_bags(List<LuckyBag> lucky_bags) {
        this.lucky_bags = lucky_bags;
    }

    public void setIs_kick_out(boolean is_kick_out) {
        this.is_kick_out = is_kick_out;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public String getDescribe() {
        return describe;
    }

    public int getFight_id() {
        return fight_id;
    }

    public long getGift_version_code() {
        return gift_version_code;
    }

    public Guide getGuide() {
        return guide;
    }

    public int getLive_connect_mic_status() {
        return live_connect_mic_status;
    }

    public String getLocation_text() {
        return location_text;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public boolean isIs_support_live_connect_mic() {
        return is_support_live_connect_mic;
    }

    public boolean isIs_support_live_fight() {
        return is_support_live_fight;
    }

    public void setButton_tip(String button_tip) {
        this.button_tip = button_tip;
    }

    public void setCloser_guide_time(int closer_guide_time) {
        this.closer_guide_time = closer_guide_time;
    }

    public void setConnect_mic(LiveRoomConnectMic connect_mic) {
        this.connect_mic = connect_mic;
    }

    /**
     * Replacing the default empty string with null makes getDescribe return null.
     */
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDiamond_amount(String diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public void setDiamond_amount_text(String diamond_amount_text) {
        this.diamond_amount_text = diamond_amount_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    public void setFast_messages(List<String> fast_messages) {
        this.fast_messages = fast_messages;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }

    public void setFlying_price_text(String flying_price_text) {
        this.flying_price_text = flying_price_text;
    }

    public void setForbidden_text(String forbidden_text) {
        this.forbidden_text = forbidden_text;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public void setFriend_fight_status(int friend_fight_status) {
        this.friend_fight_status = friend_fight_status;
    }

    public void setHot_rank_text(String hot_rank_text) {
        this.hot_rank_text = hot_rank_text;
    }

    public void setHot_text(int hot_text) {
        this.hot_text = hot_text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_support_live_fight(boolean is_support_live_fight) {
        this.is_support_live_fight = is_support_live_fight;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public void setPre_video_url(String pre_video_url) {
        this.pre_video_url = pre_video_url;
    }

    public void setRecommend_fight_status(int recommend_fight_status) {
        this.recommend_fight_status = recommend_fight_status;
    }

    public void setRecommend_hot(RecommendHot recommend_hot) {
        this.recommend_hot = recommend_hot;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSide_advertising_info(List<TagInfo> side_advertising_info) {
        this.side_advertising_info = side_advertising_info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystem_notice(SystemNotice system_notice) {
        this.system_notice = system_notice;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTop_advertising_info(List<TagInfo> top_advertising_info) {
        this.top_advertising_info = top_advertising_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    /**
     * Overrides BaseProtocol so that a write through the base type lands in this class's user_id
     * field.
     */
    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setViolations_description(String violations_description) {
        this.violations_description = violations_description;
    }

    public void setWatch_status(int watch_status) {
        this.watch_status = watch_status;
    }

    public void setWishes(List<WishBanner> wishes) {
        this.wishes = wishes;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields. A null field prints as "null", and mount_info is
        // shown through its own toString.
        return "Room{" +
                "id='" + id + '\'' +
                ", user_id=" + user_id +
                ", room_id='" + room_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", remark='" + remark + '\'' +
                ", noble_frame_url='" + noble_frame_url + '\'' +
                ", noble_level=" + noble_level +
                ", action='" + action + '\'' +
                ", mount_info=" + mount_info +
                ", noble_icon_url='" + noble_icon_url + '\'' +
                ", enter_svga_url='" + enter_svga_url + '\'' +
                '}';
    }

    /**
     * Declared after the methods that use it, which Java permits. It is written by setRoom_id and
     * read by getRoom_id and toString.
     */
    private String room_id;

    // 贡献用户
    public class ContributeUser {
        private String avatar_url;
        private int id;
        private String nickname;
        /**
         * An int, so a score beyond the int range cannot be held here.
         */
        private int score;

        public String getAvatar_url() {
            return avatar_url;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getScore() {
            return score;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

}
