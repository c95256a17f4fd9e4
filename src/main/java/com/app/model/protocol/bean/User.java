/*
 * Full profile of a user on top of CoreUser: media such as albums and audio, several UserTag
 * groups, charm and fortune levels, counts kept as display strings, menus, family, guide texts and
 * many feature flags. Most fields are read-only; a small set, among them following, blacking,
 * remark, noble level and family, has setters, so a loaded user can be changed in place. Derived
 * checks turn raw ints into roles, such as voice_room_role 1 as anchor and role 2 or 3 as manager,
 * and most of them carry serialize = false. getShowName prefers a nonempty remark over
 * getNickname.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class User extends CoreUser {
    /**
     * Returned as stored, not copied; null when no album list was filled.
     */
    private List<Album> albums;
    /**
     * A raw int with no derived check in this class; 0 when absent.
     */
    private int anonymous_status;
    private String attractive_part;
    /**
     * audio_duration, audio_like_num and audio_status are ints and default to 0, so a user without
     * audio reads 0 for all three.
     */
    private int audio_duration;
    private int audio_like_num;
    private int audio_status;
    private String audio_status_text;
    private String audio_url;
    private AvatarFrameInfo avatar_frame_info;
    private String avatar_frame_url;
    /**
     * Each UserTag group, books through tours and personal_tags, is a separate object and may be
     * null independently of the others.
     */
    private UserTag books;
    /**
     * Both call guide times are plain ints; this class states no unit and applies no limit.
     */
    private int call_guide_delay_time;
    private int call_guide_time;
    private Level charm_level_info;
    private String chat_noble_icon_url;
    private List<String> chat_top_tags;
    /**
     * city_name, home_city_name, home_province_name and location_text are separate strings;
     * nothing here derives one from another.
     */
    private String city_name;
    private String click_url;
    private String complain_url;
    private String cover_tips;
    private String cover_url;
    private UserItem diamond_info;
    private int disturb_status;
    private Family family;
    /**
     * Counts such as follow_me_num, friend_num and praise_num are strings, while new_follow_me_num
     * below is an int; they are set separately and never synced here.
     */
    private String follow_me_num;
    private UserTag foots;
    private Level fortune_level_info;
    private String friend_num;
    private String full_noble_icon_url;
    private int guard_status;
    private String height_text;
    private String home_city_name;
    private String home_province_name;
    private TagInfo id_tag;
    private String income;
    private String location_text;
    /**
     * menus and top_menus are separate lists of AppMenu, each returned as stored.
     */
    private List<AppMenu> menus;
    private String monologue;
    private UserTag movies;
    private UserTag musics;
    private String my_follow_num;
    private String nameplate_url;
    private List<String> nameplate_urls;
    private UserDynamic newest_feed;
    private String nickname_color;
    private String noble_icon_svga_url;
    /**
     * isNoble reads this through getNoble_level, so any value above 0 counts as noble;
     * setNoble_level changes that answer at once.
     */
    private int noble_level;
    private int notify_sound_status;
    private int notify_vibration_status;
    private String occupation;
    private UserTag personal_tags;
    private String physique;
    private String praise_num;
    private String punish_free_num_text;
    private String rank_value_text;
    /**
     * isRealAuthPerson treats 1 as verified; RealPersonAuth.isPassed uses the same rule on its own
     * status, and nothing links the two values.
     */
    private int real_person_status;
    /**
     * A nonempty remark is what getShowName returns in place of the nickname.
     */
    private String remark;
    private String nickname_guide;
    private String sub_avatar_title;
    private String sub_album_title;
    private String sub_audio_title;
    private String sub_base_profile_title;
    private int cover_status;
    private Mount mount_info;
    /**
     * Role code read by isElder, isPatriarch and isManager; only 2 and 3 mean anything here, and
     * every other value makes all three false.
     */
    private int role;
    private String score_text;
    private String special_effects_type;
    private UserTag sports;
    private String status_text;
    private String sub_nickname;
    private String super_number;
    private List<String> super_numbers;
    /**
     * Returned as stored; null when no progress object was filled.
     */
    private RedPacketProgress system_red_packet_progress;
    private List<AppMenu> top_menus;
    private NewbieTaskGuide newbie_task_guide;
    private int video_goddess_status;
    private GuideProfileInfo guide_complete_profile_info_v1;
    private UserTag tours;
    private String visit_at_text;
    private String visit_num_text;
    private String visit_tag;
    /**
     * 1 makes isAnchor true and 2 makes isLantaRenListener true; 0 and other values make both
     * false.
     */
    private int voice_room_role;
    private String weight_text;
    /**
     * These booleans default to false when never filled, so a missing flag reads as off.
     */
    private boolean authIdCard;
    private boolean blacking;
    private boolean closeRecommend;
    private boolean following;
    private boolean forbidden;
    private boolean giftSpecialEffectShieldingClose;
    private boolean guide_follow;
    private boolean hidden_dialog_icon;
    private boolean is_blur;
    private boolean is_like_audio;
    private boolean is_member;
    private boolean is_show_avatar_frame;
    private boolean is_new_user;
    private RingPopupInfo ring_popup_info;
    /**
     * is_ringed has a setter, so it can be flipped locally after loading.
     */
    private boolean is_ringed;
    private boolean is_support_love_tree;
    private boolean show_gold_profit;
    private boolean is_support_quick_reply;
    private boolean living;
    private boolean sealAccount;
    /**
     * A plain selection flag with a setter; nothing else in this class reads it.
     */
    private boolean select;
    private boolean show_audio_guide;
    private boolean show_quick_reply;
    private boolean videoCover;
    private boolean visitor;
    /**
     * No plain getter; the value is read through isMicOpen, which treats 1 as open.
     */
    private int mic_status;
    private int new_follow_me_num;
    private String noble_frame_url;

    public List<Album> getAlbums() {
        return albums;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public String getAttractive_part() {
        return attractive_part;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public int getAudio_like_num() {
        return audio_like_num;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public UserTag getBooks() {
        return books;
    }

    public int getCall_guide_delay_time() {
        return call_guide_delay_time;
    }

    public int getCall_guide_time() {
        return call_guide_time;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public String getChat_noble_icon_url() {
        return chat_noble_icon_url;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getComplain_url() {
        return complain_url;
    }

    public String getCover_tips() {
        return cover_tips;
    }

    public String getCover_url() {
        return cover_url;
    }

    public UserItem getDiamond_info() {
        return diamond_info;
    }

    public int getDisturb_status() {
        return disturb_status;
    }

    public Family getFamily() {
        return family;
    }

    public String getFollow_me_num() {
        return follow_me_num;
    }

    public UserTag getFoots() {
        return foots;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public String getFriend_num() {
        return friend_num;
    }

    public String getFull_noble_icon_url() {
        return full_noble_icon_url;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public String getHeight_text() {
        return height_text;
    }

    public String getHome_city_name() {
        return home_city_name;
    }

    public String getHome_province_name() {
        return home_province_name;
    }

    public TagInfo getId_tag() {
        return id_tag;
    }

    public String getIncome() {
        return income;
    }

    public String getLocation_text() {
        return location_text;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public String getMonologue() {
        return monologue;
    }

    public UserTag getMovies() {
        return movies;
    }

    public UserTag getMusics() {
        return musics;
    }

    public String getMy_follow_num() {
        return my_follow_num;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public List<String> getNameplate_urls() {
        return nameplate_urls;
    }

    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public int getNotify_sound_status() {
        return notify_sound_status;
    }

    public int getNotify_vibration_status() {
        return notify_vibration_status;
    }

    public String getOccupation() {
        return occupation;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    public String getPhysique() {
        return physique;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public String getPunish_free_num_text() {
        return punish_free_num_text;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * An empty or null remark makes getShowName fall back to getNickname.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRole() {
        return role;
    }

    public String getScore_text() {
        return score_text;
    }

    public String getSpecial_effects_type() {
        return special_effects_type;
    }

    public UserTag getSports() {
        return sports;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getSub_nickname() {
        return sub_nickname;
    }

    public String getSuper_number() {
        return super_number;
    }

    public List<String> getSuper_numbers() {
        return super_numbers;
    }

    public RedPacketProgress getSystem_red_packet_progress() {
        return system_red_packet_progress;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public UserTag getTours() {
        return tours;
    }

    public String getVisit_at_text() {
        return visit_at_text;
    }

    public String getVisit_num_text() {
        return visit_num_text;
    }

    public String getVisit_tag() {
        return visit_tag;
    }

    public int getVoice_room_role() {
        return voice_room_role;
    }

    public String getWeight_text() {
        return weight_text;
    }

    public boolean isAuthIdCard() {
        return authIdCard;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public boolean isCloseRecommend() {
        return closeRecommend;
    }

    public void setCloseRecommend(boolean closeRecommend) {
        this.closeRecommend = closeRecommend;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public boolean isGiftSpecialEffectShieldingClose() {
        return giftSpecialEffectShieldingClose;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public boolean isHidden_dialog_icon() {
        return hidden_dialog_icon;
    }

    /**
     * The isIs_ accessors follow the is_ field names; fastjson derives property names from
     * accessors, so renaming one changes its JSON key.
     */
    public boolean isIs_blur() {
        return is_blur;
    }

    public boolean isIs_like_audio() {
        return is_like_audio;
    }

    /**
     * Changes only is_like_audio; audio_like_num is left as it was, so a count shown next to it
     * will not move by itself.
     */
    public void setIs_like_audio(boolean is_like_audio) {
        this.is_like_audio = is_like_audio;
    }

    public boolean isIs_member() {
        return is_member;
    }

    /**
     * The new-user tag shows on others, not on the user looking.
     */
    @JSONField(serialize = false)
    public boolean shouldShowNewUserTag(int currentUserId) {
        // Example: is_new_user true, getId() 42 and currentUserId 7 give true; the same user with
        // currentUserId 42 gives false, and is_new_user false always gives false.
        return is_new_user && getId() != currentUserId;
    }

    public RingPopupInfo getRing_popup_info() {
        return ring_popup_info;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public boolean isIs_support_love_tree() {
        return is_support_love_tree;
    }

    public boolean isShowGoldProfit() {
        return show_gold_profit;
    }

    public void setShow_gold_profit(boolean show_gold_profit) {
        this.show_gold_profit = show_gold_profit;
    }

    public boolean isIs_support_quick_reply() {
        return is_support_quick_reply;
    }

    public boolean isLiving() {
        return living;
    }

    public boolean isSealAccount() {
        return sealAccount;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isShow_audio_guide() {
        return show_audio_guide;
    }

    public boolean isShow_quick_reply() {
        return show_quick_reply;
    }

    public boolean isVideoCover() {
        return videoCover;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public void setDisturb_status(int disturb_status) {
        this.disturb_status = disturb_status;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public void setFollow_me_num(String follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    /**
     * Changes only following; follow_me_num and my_follow_num are left as they were.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public void setNew_follow_me_num(int new_follow_me_num) {
        this.new_follow_me_num = new_follow_me_num;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Derived from voice_room_role and kept out of JSON output, like the other checks marked
     * serialize = false.
     */
    @JSONField(serialize = false)
    public boolean isAnchor() {
        return voice_room_role == 1;
    }

    /**
     * Only voice_room_role 2; a user with role 1 is an anchor, not a listener, so the two checks
     * are never both true.
     */
    @JSONField(serialize = false)
    public boolean isLantaRenListener() {
        return voice_room_role == 2;
    }

    /**
     * Only mic_status 1 counts as open; setMic_status(1) makes this true, and any other value
     * makes it false.
     */
    @JSONField(serialize = false)
    public boolean isMicOpen() {
        return mic_status == 1;
    }

    /**
     * Goes through getNoble_level rather than the field, so an override of that getter also steers
     * this check. Example: noble_level 3 gives true, 0 gives false.
     */
    @JSONField(serialize = false)
    public boolean isNoble() {
        return getNoble_level() > 0;
    }

    /**
     * Only real_person_status 1 counts; 0, the default, and any other value give false.
     */
    @JSONField(serialize = false)
    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    @JSONField(serialize = false)
    public boolean isElder() {
        return role == 2;
    }

    /**
     * Unlike the derived checks, this reads a stored field, so it is marked serialize = true and
     * stays in JSON output.
     */
    @JSONField(serialize = true)
    public boolean isIs_show_avatar_frame() {
        return is_show_avatar_frame;
    }

    public void setIs_show_avatar_frame(boolean is_show_avatar_frame) {
        this.is_show_avatar_frame = is_show_avatar_frame;
    }

    /**
     * role 3 only; such a user is also a manager by isManager but never an elder.
     */
    public boolean isPatriarch() {
        return role == 3;
    }

    /**
     * Example: role 2 makes isElder and isManager true; role 3 makes isPatriarch and isManager
     * true; role 0 or 1 makes all three false.
     */
    @JSONField(serialize = false)
    public boolean isManager() {
        return role == 2 || role == 3;
    }

    /**
     * Requires a family object with an id above 0; a null family, or one with id 0 or below,
     * counts as not in a family.
     */
    @JSONField(serialize = false)
    public boolean isInFamily() {
        return family != null && family.getId() > 0;
    }

    /**
     * A null family gives false; otherwise the family's own isManager decides, which is separate
     * from this user's role-based isManager.
     */
    @JSONField(serialize = false)
    public boolean isFamilyManager() {
        return family != null && family.isManager();
    }

    /**
     * Example: remark "Coach" yields Coach; a null or empty remark yields getNickname(). Kept out
     * of JSON output.
     */
    @JSONField(serialize = false)
    public String getShowName() {
        return TextUtils.isEmpty(remark) ? getNickname() : remark;
    }

    public String getNickname_guide() {
        return nickname_guide;
    }

    public String getSub_avatar_title() {
        return sub_avatar_title;
    }

    public String getSub_album_title() {
        return sub_album_title;
    }

    public String getSub_audio_title() {
        return sub_audio_title;
    }

    public String getSub_base_profile_title() {
        return sub_base_profile_title;
    }

    public int getCover_status() {
        return cover_status;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public NewbieTaskGuide getNewbie_task_guide() {
        return newbie_task_guide;
    }

    /**
     * Replaces the whole guide object; passing null clears it.
     */
    public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) {
        this.newbie_task_guide = newbie_task_guide;
    }

    public GuideProfileInfo getGuide_complete_profile_info_v1() {
        return guide_complete_profile_info_v1;
    }

    public void setGuide_complete_profile_info_v1(GuideProfileInfo guide_complete_profile_info_v1) {
        this.guide_complete_profile_info_v1 = guide_complete_profile_info_v1;
    }

    public int getVideo_goddess_status() {
        return video_goddess_status;
    }

    /**
     * A raw int with no derived check here; the setter stores it unchanged.
     */
    public void setVideo_goddess_status(int video_goddess_status) {
        this.video_goddess_status = video_goddess_status;
    }
}
