/*
 * Holds one designation record as a plain bean: each field is filled through its setter, typically
 * by a JSON mapper, and read back through its getter. The only logic is isCustom, which tests the
 * type string. The color, image, name and show_time fields describe how a designation is shown.
 * amount, num, total_amount and sender_nickname carry count and sender data for the same record.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

public class Designation extends BaseProtocol {

    /**
     * Kept as an int while num and total_amount are kept as strings, so an absent amount reads as
     * 0 but an absent total_amount reads as null.
     */
    private int amount;
    private String center_color;
    private int char_length;  // 头衔长度
    private String description; // 描述
    private String designation_id; // 头衔 id
    private String end_color;
    private String family_id;
    /**
     * The getter is named isIs_cover so that a bean-based JSON mapper, which strips the "is"
     * prefix from boolean getters, still maps it to the key is_cover.
     */
    private boolean is_cover; // true 表示封面头衔
    private String image; // 背景
    private String name; // 文案
    private String num; // 数量
    private String sender_nickname; // 赠送者昵称
    private String show_time;  // 显示有效时间
    private String start_color;
    private String total_amount; // 总额
    private String type; // 类型，designation_custom 自定义头衔
    /**
     * userid holds a single value and userids a separate string; neither is parsed or split in
     * this class.
     */
    private String userid;
    private String userids;

    public int getAmount() {
        return amount;
    }

    public String getCenter_color() {
        return center_color;
    }

    public int getChar_length() {
        return char_length;
    }

    public String getDescription() {
        return description;
    }

    public String getDesignation_id() {
        return designation_id;
    }

    public String getEnd_color() {
        return end_color;
    }

    public String getFamily_id() {
        return family_id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getStart_color() {
        return start_color;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserids() {
        return userids;
    }

    /**
     * Marked not to serialize, so fastjson does not write this derived flag out as an extra key.
     * It returns true only when type is exactly "designation_custom". TextUtils.equals returns
     * false for a null type, so a record with no type is never custom.
     */
    @JSONField(serialize = false)
    public boolean isCustom(){
        return TextUtils.equals("designation_custom", type);
    }

    public boolean isIs_cover() {
        return is_cover;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCenter_color(String center_color) {
        this.center_color = center_color;
    }

    public void setChar_length(int char_length) {
        this.char_length = char_length;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignation_id(String designation_id) {
        this.designation_id = designation_id;
    }

    public void setEnd_color(String end_color) {
        this.end_color = end_color;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_cover(boolean is_cover) {
        this.is_cover = is_cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public void setStart_color(String start_color) {
        this.start_color = start_color;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }
}
