/*
 * Holds setup data for a room: length limits, default statuses, tips and a list of LantaRenType
 * entries, each carrying LantaRenMode options. isSupportAuction scans those nested modes to report
 * whether any of them is an auction mode, and serialize = false keeps that derived flag out of
 * JSON built from this object.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LantaRenPrepare extends BaseProtocol {

    /**
     * LantaRenMode.isAuction compares against its own literal, so changing this value does not
     * change that check.
     */
    public static String MODE_AUCTION = "auction";
    public static String MODE_BIRTHDAY = "birthday";
    public static String MODE_NORMAL = "normal";

    private int default_notice_status;
    private int default_visitor_pattern_status;
    private long gift_version_code;      //礼物版本号
    private String id;
    /**
     * theme_max_length and theme_min_length are stored independently; this class does not check
     * that the minimum is at most the maximum.
     */
    private int theme_max_length;
    private int theme_min_length;
    private String tips;
    private List<LantaRenType> types;  //语音房类型

    public int getDefault_notice_status() {
        return this.default_notice_status;
    }

    public int getDefault_visitor_pattern_status() {
        return this.default_visitor_pattern_status;
    }

    public long getGift_version_code() {
        return this.gift_version_code;
    }

    public String getId() {
        return this.id;
    }

    public int getTheme_max_length() {
        return this.theme_max_length;
    }

    public int getTheme_min_length() {
        return this.theme_min_length;
    }

    public String getTips() {
        return this.tips;
    }

    public List<LantaRenType> getTypes() {
        return this.types;
    }

    @JSONField(serialize = false)
    public boolean isSupportAuction() {
        // A null types list, as when the field was never set, means no auction support.
        if (this.types == null) {
            return false;
        }
        for (LantaRenType type : this.types) {
            // Skips a type whose modes are null or empty; without the null check the inner
            // for-each would throw NullPointerException.
            if (!(type.getModes() == null || type.getModes().isEmpty())) {
                for (LantaRenType.LantaRenMode mode : type.getModes()) {
                    // Returns at the first match, so list order only affects how far the scan
                    // runs. Example: types [A with modes null, B with modes normal then auction]
                    // skips A, checks normal, then returns true on auction.
                    if (mode.isAuction()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setDefault_notice_status(int default_notice_status) {
        this.default_notice_status = default_notice_status;
    }

    public void setDefault_visitor_pattern_status(int default_visitor_pattern_status) {
        this.default_visitor_pattern_status = default_visitor_pattern_status;
    }

    public void setGift_version_code(long gift_version_code) {
        this.gift_version_code = gift_version_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTheme_max_length(int theme_max_length) {
        this.theme_max_length = theme_max_length;
    }

    public void setTheme_min_length(int theme_min_length) {
        this.theme_min_length = theme_min_length;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTypes(List<LantaRenType> types) {
        this.types = types;
    }

}
