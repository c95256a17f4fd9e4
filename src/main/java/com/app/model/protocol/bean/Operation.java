/*
 * Carries an `action` string and a user id, with four predicates that each test `action` against
 * one literal; a null action makes all four false.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class Operation {

    private String action, user_id;

    public String getAction() {
        return action;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Unlike isStartLog and isStopLog, this and isReportLog carry no serialize=false marker, so
     * fastjson writes them as boolean properties when it serializes.
     */
    public boolean isDeleteChatUser() {
        return TextUtils.equals("delete_chat_user", action);
    }

    public boolean isReportLog() {
        return TextUtils.equals("report_log", action);
    }

    @JSONField(serialize = false)
    public boolean isStartLog() {
        return TextUtils.equals("start_log", action);
    }

    @JSONField(serialize = false)
    public boolean isStopLog() {
        return TextUtils.equals("stop_log", action);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
