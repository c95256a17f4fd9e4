/*
 * Response for a feed screen: feed items, their comments, likes and notices, tab menus, ad
 * placement data, a topic block and two video reward descriptors, on top of the BaseProtocol
 * fields. It does no processing. Each getter returns the stored reference and each setter keeps
 * the caller's object without copying, so changing a list handed out here changes this response.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.VideoRewardInfo;

import java.util.List;

public class DynamicListP extends BaseProtocol {
    private List<Dynamic> feeds;//动态
    /**
     * Integer positions for ads; no range or ordering check is made here.
     */
    private List<Integer> ad_positions;
    private String ad_top_on_slot_id;//广告id
    /**
     * A string rather than a number, so any comparison on it is textual unless the caller parses
     * it.
     */
    private String max_feed_id;//最大id
    /**
     * Plain int, 0 when absent; nothing here applies it to comment text.
     */
    private int comment_length;//评论长度
    private List<DynamicComment> feed_comments;//评论
    /**
     * Likes use the same DynamicComment type as comments.
     */
    private List<DynamicComment> feed_likes;//点赞
    private List<DynamicComment> notices;
    /**
     * num and num_text are independent fields; nothing keeps the text in step with the count.
     */
    private int num;//通知小条下的数量
    private String num_text;//通知小条下的文字
    private List<BaseTabMenu> tabs;//tabs 数据
    /**
     * Nested list response object, held separately from the flat feeds list above.
     */
    private FeedsListP feed_list;
    private TopicSquare talk;
    /**
     * Post and watch rewards share the VideoRewardInfo type but are stored apart.
     */
    private VideoRewardInfo post_video_reward_info;
    private VideoRewardInfo watch_video_reward_info;
    /**
     * The camelCase getter and setter name this property userId. It is distinct from the user_id
     * inherited from BaseProtocol, and the two are not linked.
     */
    private int userId;

    public List<Integer> getAd_positions() {
        return ad_positions;
    }

    public void setAd_positions(List<Integer> ad_positions) {
        this.ad_positions = ad_positions;
    }

    public String getAd_top_on_slot_id() {
        return ad_top_on_slot_id;
    }

    public void setAd_top_on_slot_id(String ad_top_on_slot_id) {
        this.ad_top_on_slot_id = ad_top_on_slot_id;
    }

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    public String getMax_feed_id() {
        return max_feed_id;
    }

    public void setMax_feed_id(String max_feed_id) {
        this.max_feed_id = max_feed_id;
    }

    public int getComment_length() {
        return comment_length;
    }

    public void setComment_length(int comment_length) {
        this.comment_length = comment_length;
    }

    public List<DynamicComment> getFeed_comments() {
        return feed_comments;
    }

    public void setFeed_comments(List<DynamicComment> feed_comments) {
        this.feed_comments = feed_comments;
    }

    public List<DynamicComment> getFeed_likes() {
        return feed_likes;
    }

    public void setFeed_likes(List<DynamicComment> feed_likes) {
        this.feed_likes = feed_likes;
    }

    public List<DynamicComment> getNotices() {
        return notices;
    }

    public void setNotices(List<DynamicComment> notices) {
        this.notices = notices;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getNum_text() {
        return num_text;
    }

    public void setNum_text(String num_text) {
        this.num_text = num_text;
    }

    public List<BaseTabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<BaseTabMenu> tabs) {
        this.tabs = tabs;
    }

    public FeedsListP getFeed_list() {
        return feed_list;
    }

    public void setFeed_list(FeedsListP feed_list) {
        this.feed_list = feed_list;
    }

    public TopicSquare getTalk() {
        return talk;
    }

    public void setTalk(TopicSquare talk) {
        this.talk = talk;
    }

    public VideoRewardInfo getPost_video_reward_info() {
        return post_video_reward_info;
    }

    public void setPost_video_reward_info(VideoRewardInfo post_video_reward_info) {
        this.post_video_reward_info = post_video_reward_info;
    }

    public VideoRewardInfo getWatch_video_reward_info() {
        return watch_video_reward_info;
    }

    public void setWatch_video_reward_info(VideoRewardInfo watch_video_reward_info) {
        this.watch_video_reward_info = watch_video_reward_info;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
