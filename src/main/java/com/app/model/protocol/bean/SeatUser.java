/*
 * One seat and its occupant: user id, nickname, sex, avatar and frame, noble level, mic status,
 * score as an int and as text, a seat number, and two read-only flags for host seat and guest
 * mics.
 */
package com.app.model.protocol.bean;

public class SeatUser {
    private AvatarFrameInfo avatar_frame_info;
    private String avatar_url;
    /**
     * A raw int; this class gives its values no meaning, while User.isMicOpen reads 1 as open.
     */
    private int mic_status;
    private String nickname;
    private int noble_level;
    /**
     * score_text and score are set separately; nothing here keeps the text in step with the
     * number.
     */
    private String score_text;
    private int sex;
    private int user_id;
    /**
     * guestMics and hostSeat have no setters, so a SeatUser built in code keeps both false.
     */
    private boolean guestMics;
    private boolean hostSeat;
    private String mic_frame_url;
    /**
     * The seat number, 0 until setNumber is called or the field is filled some other way.
     */
    private int number;
    private int score;

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getMic_status() {
        return mic_status;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public String getScore_text() {
        return score_text;
    }

    public int getSex() {
        return sex;
    }

    public int getNumber() {
        return number;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isGuestMics() {
        return guestMics;
    }

    public boolean isHostSeat() {
        return hostSeat;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setMic_frame_url(String mic_frame_url) {
        this.mic_frame_url = mic_frame_url;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
