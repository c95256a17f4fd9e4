package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;

import java.util.List;

public class QuickReplyListP extends BaseProtocol {
    private List<QuickReply> quick_replies;
    private List<String> templates;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public List<String> getTemplates() {
        return templates;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }
}
