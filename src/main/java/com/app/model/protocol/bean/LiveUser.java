/*
 * Extends CoreUser with a broadcaster's live-room data: level info, room id, a user count,
 * connect-mic status and several PK states, most of them read straight from JSON. Two client-side
 * values, isRecommend and splitTitle, sit behind serialize=false accessors, so fastjson leaves
 * them out of output.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LiveUser extends CoreUser {

    private Level live_level_info;
    private int fight_status;// PK连麦仅主播用，1在线,0离线
    private int room_id;// 房间id
    private int friend_fight_status;// 好友PK 0：准备，1：等待应答
    private int recommend_fight_status;// 优质主播PK 0：准备，1：等待应答，2：匹配中
    private int match_fight_status;// 快速匹配PK：0：准备，1：等待应答，2：匹配中
    private int user_num;
    /**
     * Stored as a bare int; no constant here names its values.
     */
    private int live_connect_mic_status;
    /**
     * Client-only flag; its accessors carry serialize=false, so it is left out when fastjson
     * writes this object.
     */
    private boolean isRecommend;
    /**
     * Gets the same treatment as isRecommend: it is set and read locally and never written to JSON
     * through these accessors.
     */
    private String splitTitle;

    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getFriend_fight_status() {
        return friend_fight_status;
    }

    public void setFriend_fight_status(int friend_fight_status) {
        this.friend_fight_status = friend_fight_status;
    }

    public int getRecommend_fight_status() {
        return recommend_fight_status;
    }

    public void setRecommend_fight_status(int recommend_fight_status) {
        this.recommend_fight_status = recommend_fight_status;
    }

    public int getMatch_fight_status() {
        return match_fight_status;
    }

    public void setMatch_fight_status(int match_fight_status) {
        this.match_fight_status = match_fight_status;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public int getLive_connect_mic_status() {
        return live_connect_mic_status;
    }

    public void setLive_connect_mic_status(int live_connect_mic_status) {
        this.live_connect_mic_status = live_connect_mic_status;
    }

    @JSONField(serialize = false)
    public boolean isRecommend() {
        return isRecommend;
    }

    @JSONField(serialize = false)
    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    @JSONField(serialize = false)
    public String getSplitTitle() {
        return splitTitle;
    }

    @JSONField(serialize = false)
    public void setSplitTitle(String splitTitle) {
        this.splitTitle = splitTitle;
    }

    @Override
    public String toString() {
        // Lists only the level info, the room id and four PK fields. It leaves out user_num, the
        // connect-mic status, the two local fields and every CoreUser field, because
        // super.toString is not called.
        return "LiveUser{" +
                "live_level_info=" + live_level_info +
                ", fight_status=" + fight_status +
                ", room_id=" + room_id +
                ", friend_fight_status=" + friend_fight_status +
                ", recommend_fight_status=" + recommend_fight_status +
                ", match_fight_status=" + match_fight_status +
                '}';
    }
}
