/*
 * Carries one feed post as read from JSON: its content, counters kept both as raw strings and as
 * display text, author and related users, topic, visibility and review status. The type string
 * drives isImage, isVideo and isVideoItem. getVideoForm and getVideoPreviewUrl build playback data
 * from the first entries of the superclass's file and preview URL arrays. setIs_like passes the
 * new value to the superclass's set_like before storing it here. changed and isBanSliding are
 * plain flags that callers set and read.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.form.VideoForm;

import java.util.List;

/**
 *   所有动态类型
 */
public class Dynamic extends AdProtocol {

    private String audio_url;
    /**
     * Because the boolean accessors are named isBanSliding and setBanSliding, a bean-based mapper
     * sees this property as banSliding rather than isBanSliding.
     */
    private boolean isBanSliding; // 是否限制左右滑动
    private String city_name;
    private String click_url;
    /**
     * Nothing in this class sets or clears this flag; callers write it through setChanged and read
     * it through isChanged.
     */
    private boolean changed;
    private int comment_length; // 文字长度
    private String comment_num;
    private String comment_num_text;
    private String content;
    /**
     * Kept as an int next to the server-formatted created_at_text; this class never derives one
     * from the other.
     */
    private int created_at;
    private String created_at_text;
    private String duration;
    private int feed_auth; // 可见权限：1公开2好友3私密
    private String feed_auth_text;
    private String id;
    private boolean is_like;
    private boolean is_monologue;  // 是否是独白
    private boolean is_official;     // 是否是官方
    private boolean is_ringed; // 关注
    private String like_num;
    private String like_num_text;
    private String monologue_at_text;
    private String official_tag_url; // 身份徽章
    private RingPopupInfo ring_popup_info;
    private String see_num;
    private String see_num_text;
    private String show_at_text;  // 距离多久
    private int status; // 动态状态：0=默认 1=审核中 2=审核拒绝 3=置顶
    /**
     * talk is a TopicSquare and topic is a Topic. They are independent fields, and neither setter
     * touches the other.
     */
    private TopicSquare talk;
    private Topic topic;
    private String type; // image 图片， text 文字， video 视频
    private User user;
    /**
     * users is stored as the list reference that was passed in, while user holds a single separate
     * User.
     */
    private List<User> users;
    private int video_duration; // 视频秒数

    public String getAudio_url() {
        return audio_url;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getClick_url() {
        return click_url;
    }

    public int getComment_length() {
        return comment_length;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getComment_num_text() {
        return comment_num_text;
    }

    public String getContent() {
        return content;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public String getDuration() {
        return duration;
    }

    public int getFeed_auth() {
        return feed_auth;
    }

    public String getFeed_auth_text() {
        return feed_auth_text;
    }

    public String getId() {
        return id;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getLike_num_text() {
        return like_num_text;
    }

    public String getMonologue_at_text() {
        return monologue_at_text;
    }

    public String getOfficial_tag_url() {
        return official_tag_url;
    }

    public RingPopupInfo getRing_popup_info() {
        return ring_popup_info;
    }

    public String getSee_num() {
        return see_num;
    }

    public String getSee_num_text() {
        return see_num_text;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public int getStatus() {
        return status;
    }

    public TopicSquare getTalk() {
        return talk;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Returns null unless the post is a video or the superclass reports a custom ad video. In
     * those cases url and thumbUrl come from element 0 of the file and preview URL arrays. A field
     * keeps VideoForm's default when its array is null or empty. Example: type "video", file URLs
     * [a, b] and null preview URLs give url a and an unset thumbUrl.
     */
    public VideoForm getVideoForm(){
        if(isVideo() || isCusAdVideo()){
            VideoForm form = new VideoForm();
            if(getFile_urls()!=null && getFile_urls().length>0) form.url = getFile_urls()[0];
            if(getPreview_urls()!=null && getPreview_urls().length>0) form.thumbUrl = getPreview_urls()[0];
            return form;
        }
        return null;
    }

    /**
     * Falls back to an empty string rather than null when there is no preview array or it has no
     * entries, so callers can use the result without a null check.
     */
    public String getVideoPreviewUrl(){
        if(getPreview_urls()!=null && getPreview_urls().length>0) return getPreview_urls()[0];
        return "";
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public boolean isBanSliding() {
        return isBanSliding;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isImage(){
        return "image".equals(type);
    }

    public boolean isIs_like() {
        return is_like;
    }

    public boolean isIs_monologue() {
        return is_monologue;
    }

    public boolean isIs_official() {
        return is_official;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    /**
     * Checks the type string only; unlike isVideoItem it ignores the ad-video state from the
     * superclass.
     */
    public boolean isVideo(){
        return "video".equals(type);
    }

    /**
     * Excluded from serialization because it is derived. It is true for any "video" post, and also
     * for a custom ad video while the superclass reports the ad as not closed. Example: a custom
     * ad video whose ad is closed gives false here, yet isVideo is also false for it.
     */
    @JSONField(serialize = false)
    public boolean isVideoItem(){
        return "video".equals(type) || (isCusAdVideo() && !isCloseAd());
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setBanSliding(boolean banSliding) {
        isBanSliding = banSliding;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setComment_length(int comment_length) {
        this.comment_length = comment_length;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public void setComment_num_text(String comment_num_text) {
        this.comment_num_text = comment_num_text;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFeed_auth(int feed_auth) {
        this.feed_auth = feed_auth;
    }

    public void setFeed_auth_text(String feed_auth_text) {
        this.feed_auth_text = feed_auth_text;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * set_like runs first, so the superclass sees the new value before is_like is updated. Code
     * that calls the field setter path elsewhere does not go through set_like.
     */
    public void setIs_like(boolean is_like) {
        set_like(is_like);
        this.is_like = is_like;
    }

    public void setIs_monologue(boolean is_monologue) {
        this.is_monologue = is_monologue;
    }

    public void setIs_official(boolean is_official) {
        this.is_official = is_official;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public void setLike_num_text(String like_num_text) {
        this.like_num_text = like_num_text;
    }

    public void setMonologue_at_text(String monologue_at_text) {
        this.monologue_at_text = monologue_at_text;
    }

    public void setOfficial_tag_url(String official_tag_url) {
        this.official_tag_url = official_tag_url;
    }

    public void setRing_popup_info(RingPopupInfo ring_popup_info) {
        this.ring_popup_info = ring_popup_info;
    }

    public void setSee_num(String see_num) {
        this.see_num = see_num;
    }

    public void setSee_num_text(String see_num_text) {
        this.see_num_text = see_num_text;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTalk(TopicSquare talk) {
        this.talk = talk;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    /**
     * Prints every field declared in this class except comment_num_text and like_num_text. It
     * includes no superclass state such as the URL arrays. see_num is printed without quotes,
     * unlike the other string fields.
     */
    @Override
    public String toString() {
        return "Dynamic{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", created_at=" + created_at +
                ", created_at_text='" + created_at_text + '\'' +
                ", city_name='" + city_name + '\'' +
                ", feed_auth=" + feed_auth +
                ", feed_auth_text='" + feed_auth_text + '\'' +
                ", like_num='" + like_num + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", is_like=" + is_like +
                ", see_num=" + see_num +
                ", type='" + type + '\'' +
                ", show_at_text='" + show_at_text + '\'' +
                ", see_num_text='" + see_num_text + '\'' +
                ", user=" + user +
                ", users=" + users +
                ", audio_url='" + audio_url + '\'' +
                ", duration='" + duration + '\'' +
                ", is_ringed=" + is_ringed +
                ", topic=" + topic +
                ", status=" + status +
                ", talk=" + talk +
                ", ring_popup_info=" + ring_popup_info +
                ", click_url='" + click_url + '\'' +
                ", video_duration=" + video_duration +
                ", is_official=" + is_official +
                ", official_tag_url='" + official_tag_url + '\'' +
                ", is_monologue=" + is_monologue +
                ", monologue_at_text='" + monologue_at_text + '\'' +
                ", isBanSliding=" + isBanSliding +
                ", changed=" + changed +
                ", comment_length=" + comment_length +
                '}';
    }
}
