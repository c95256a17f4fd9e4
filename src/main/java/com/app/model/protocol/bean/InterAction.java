/*
 * Describes an interaction keyed by an action string, with title, content, avatar, URLs, counts,
 * intimacy info and upgrade info. Nineteen boolean checks each compare action with one fixed
 * string using TextUtils.equals. Because the strings differ, at most one check is true for a given
 * action, and a null action makes all of them false. The first fourteen carry @JSONField(serialize
 * = false); isSignIn, isTodayFate, isGrabBall, isOpenDisturb and isForceLogout do not.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class InterAction {
    /**
     * The single value every check reads. setAction rewrites it, which changes the results of all
     * nineteen checks at once.
     */
    private String action;
    private String avatar_url;
    private String click_url;
    private String content;
    private String describe;
    private int follow_me_num;
    private IntimacyInfo intimacy_info;
    /**
     * Has both a getter and a setter; 0 if never set.
     */
    private int num;
    private String sid;
    private String sub_title;
    private String tag_url;
    private String title;
    private LevelUpgradeInfo upgrade_info;
    private String url;
    /**
     * A stored flag, separate from the action checks.
     */
    private boolean guide_follow;

    public String getAction() {
        return action;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getContent() {
        return content;
    }

    public String getDescribe() {
        return describe;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSid() {
        return sid;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getTitle() {
        return title;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    @JSONField(serialize = false)
    public boolean isCloseNewbieTaskGuide() {
        // Exact, case-sensitive match: close_newbie_task_guide gives true, and a null action gives
        // false because TextUtils.equals treats null as unequal to a non-null string.
        return TextUtils.equals("close_newbie_task_guide", action);
    }

    @JSONField(serialize = false)
    public boolean isCloseOnlineParing() {
        return TextUtils.equals("close_online_paring", action);
    }

    @JSONField(serialize = false)
    public boolean isCloseThrowBall() {
        return TextUtils.equals("close_throw_ball", action);
    }

    @JSONField(serialize = false)
    public boolean isFeedGuide() {
        return TextUtils.equals("feed_guide", action);
    }

    @JSONField(serialize = false)
    public boolean isFeedNotice() {
        return TextUtils.equals("feed_notice", action);
    }

    @JSONField(serialize = false)
    public boolean isFollowFeedNotify() {
        return TextUtils.equals("follow_feed_notify", action);
    }

    @JSONField(serialize = false)
    public boolean isFollowLiveRemind() {
        return TextUtils.equals("follow_live_remind", action);
    }

    @JSONField(serialize = false)
    public boolean isFortuneUpgradePopup() {
        return TextUtils.equals("fortune_upgrade_popup", action);
    }

    @JSONField(serialize = false)
    public boolean isGuideUpdateProfile() {
        return TextUtils.equals("guide_update_profile", action);
    }

    @JSONField(serialize = false)
    public boolean isHomeTopNav() {
        return TextUtils.equals("home_top_nav", action);
    }

    @JSONField(serialize = false)
    public boolean isIntimacy() {
        // Tests the action string only; it does not look at intimacy_info, which may be set or
        // null either way.
        return TextUtils.equals("intimacy", action);
    }

    @JSONField(serialize = false)
    public boolean isLiveFreeTag() {
        return TextUtils.equals("live_free_tag", action);
    }

    @JSONField(serialize = false)
    public boolean isNewFans() {
        return TextUtils.equals("new_fans", action);
    }

    @JSONField(serialize = false)
    public boolean isVisitor() {
        return TextUtils.equals("visitor", action);
    }

    /** The daily sign-in bonus is waiting. */
    public boolean isSignIn() {
        // Same exact-match rule as the checks above, but without the serialize = false marker.
        return TextUtils.equals("sign_in", action);
    }

    public boolean isTodayFate() {
        // Exact match on today_fate; like isSignIn, it has no serialize marker.
        return TextUtils.equals("today_fate", action);
    }

    public boolean isGrabBall() {
        // Exact match on grab_ball, with no serialize marker.
        return TextUtils.equals("grab_ball", action);
    }

    /** Asks whether to turn "do not disturb" on. */
    public boolean isOpenDisturb() {
        return TextUtils.equals("open_disturb", action);
    }

    /** The session ends; the user confirms and is logged out. */
    public boolean isForceLogout() {
        // Case-sensitive: FORCE_LOGOUT or a value with trailing spaces gives false.
        return TextUtils.equals("force_logout", action);
    }

    /**
     * Most fields have setters from here on, so an instance can be filled field by field as well
     * as read.
     */
    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }
}
