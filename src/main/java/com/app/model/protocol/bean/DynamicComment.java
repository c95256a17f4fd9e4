/*
 * Holds one entry in a post's interaction list, which by its type is either a like or a comment,
 * with the acting user's display data and some data about the post it refers to. isLike and
 * isComment test type; isImage and isVideo test feed_type. All four use TextUtils.equals with a
 * literal, so a null field yields false. charSequence and isTextContent are not read from any
 * parsing shown here; callers fill them through setters.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

public class DynamicComment extends BaseProtocol {

    /**
     * author_id and user_id are separate ints with no link between them in this class.
     */
    private int author_id; // 作者id
    private String avatar_frame_url; //头像框
    private String avatar_url;
    /**
     * Not included in toString. It is stored as given, so a styled CharSequence keeps its spans.
     */
    private CharSequence charSequence; // 处理过得评论
    private String content; // 动态
    private String feed_id;
    private String feed_type; // 动态类型，image（图片动态），video 视频动态
    private String icon_url; // 会员等级判断
    /**
     * id and user_id are ints while feed_id is a string, so an absent id reads as 0 rather than
     * null.
     */
    private int id;
    private String image_url; // 图片动太
    private boolean is_landlord; // 是否是楼主
    private boolean is_ringed; // 关注
    private boolean is_show_ring;  // 是否显示关注按钮
    private boolean is_sofa; // 是否是沙发
    private String message;
    private String nickname;
    private boolean noble; // 过期后不显示
    private String noble_icon_url; // 等级图标
    private String num; // 数量
    private String num_text; // 数量文案
    private boolean real_person_status;
    private int sex;
    private String show_at_text;

    /**
     * Starts as true for every new instance and changes only through setTextContent.
     */
    private boolean isTextContent = true; // false 表示可以播放动态
    private String type;  // type：like 或 comment
    private int user_id;

    public int getAuthor_id() {
        return author_id;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public String getContent() {
        return content;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public String getNum() {
        return num;
    }

    public String getNum_text() {
        return num_text;
    }

    public int getSex() {
        return sex;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public String getType() {
        return type;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Matches only the exact lowercase "comment". An entry whose type is neither "comment" nor
     * "like" makes both isComment and isLike return false.
     */
    public boolean isComment(){
        return TextUtils.equals(type, "comment");
    }

    /**
     * Tests feed_type, which describes the post, not type, which describes whether this entry is a
     * like or a comment.
     */
    public boolean isImage(){
        return TextUtils.equals(feed_type,"image");
    }

    public boolean isIs_landlord() {
        return is_landlord;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public boolean isIs_show_ring() {
        return is_show_ring;
    }

    public boolean isIs_sofa() {
        return is_sofa;
    }

    public boolean isLike(){
        return TextUtils.equals(type, "like");
    }

    public boolean isNoble() {
        return noble;
    }

    public boolean isReal_person_status() {
        return real_person_status;
    }

    public boolean isTextContent() {
        return isTextContent;
    }

    public boolean isVideo(){
        return TextUtils.equals(feed_type,"video");
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_landlord(boolean is_landlord) {
        this.is_landlord = is_landlord;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public void setIs_show_ring(boolean is_show_ring) {
        this.is_show_ring = is_show_ring;
    }

    public void setIs_sofa(boolean is_sofa) {
        this.is_sofa = is_sofa;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setNum_text(String num_text) {
        this.num_text = num_text;
    }

    public void setReal_person_status(boolean real_person_status) {
        this.real_person_status = real_person_status;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public void setTextContent(boolean textContent) {
        isTextContent = textContent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Covers the identity, author display and post-type fields. It leaves out author_id,
     * avatar_frame_url, content, charSequence, icon_url, num, num_text, sex, the is_* flags and
     * isTextContent.
     */
    @Override
    public String toString() {
        return "DynamicComment{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", feed_id='" + feed_id + '\'' +
                ", message='" + message + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", show_at_text='" + show_at_text + '\'' +
                ", noble=" + noble +
                ", real_person_status=" + real_person_status +
                ", noble_icon_url='" + noble_icon_url + '\'' +
                ", type='" + type + '\'' +
                ", feed_type='" + feed_type + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }

}
