package com.app.model.protocol.bean;

/**
 * The server's rules for saving an own audio message as a quick reply: a tip that blocks it,
 * the allowed audio length in seconds and the allowed remark length.
 */
public class QuickReplyConfig {
    private String create_tip;
    private int max_duration;
    private int min_duration;
    private String remark_tip;
    private int max_length;
    private int min_length;

    public String getCreate_tip() {
        return create_tip;
    }

    public void setCreate_tip(String create_tip) {
        this.create_tip = create_tip;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public String getRemark_tip() {
        return remark_tip;
    }

    public void setRemark_tip(String remark_tip) {
        this.remark_tip = remark_tip;
    }

    public int getMax_length() {
        return max_length;
    }

    public void setMax_length(int max_length) {
        this.max_length = max_length;
    }

    public int getMin_length() {
        return min_length;
    }

    public void setMin_length(int min_length) {
        this.min_length = min_length;
    }
}
