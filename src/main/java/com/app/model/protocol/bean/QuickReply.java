/*
 * Read-only quick reply entry; its type string picks one of three kinds, audio, text or add,
 * through the derived checks.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class QuickReply {
    private String content;
    private int duration;
    private String file_url;
    private int id;
    private String remark;
    private int status;
    private String status_text;
    private String type;

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getFile_url() {
        return file_url;
    }

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getType() {
        return type;
    }

    /**
     * serialize = false keeps these derived flags out of JSON output; TextUtils.equals gives false
     * here when type is null.
     */
    @JSONField(serialize = false)
    public boolean isAudio() {
        return TextUtils.equals("audio", type);
    }

    @JSONField(serialize = false)
    public boolean isText() {
        return TextUtils.equals("text", type);
    }

    /**
     * Matches are exact, so a type such as Audio, or any unknown value, makes all three checks
     * false.
     */
    @JSONField(serialize = false)
    public boolean isAdd() {
        return TextUtils.equals("add", type);
    }
}
