/*
 * Quick reply response: a list of QuickReply entries, a list of plain template strings and one
 * QuickReplyConfig. The replies and the config can be replaced through setters, while templates
 * has only a getter, so callers can read it but not swap it out.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.QuickReplyConfig;

import java.util.List;

public class QuickReplyListP extends BaseProtocol {
    private List<QuickReply> quick_replies;
    private List<String> templates;
    private QuickReplyConfig config;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public List<String> getTemplates() {
        return templates;
    }

    public QuickReplyConfig getConfig() {
        return config;
    }

    public void setConfig(QuickReplyConfig config) {
        this.config = config;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }
}
