/*
 * Wraps the text of a chat payload together with a warning tip.
 */
package com.app.model.protocol.bean;

public class Content {
    /**
     * Both fields start as empty strings, so an object built without them returns "" rather than
     * null. A setter or the one-argument constructor can still store null.
     */
    private String content = "";
    private String warning_tip = "";

    public String getContent() {
        return content;
    }

    public String getWarning_tip() {
        return warning_tip;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWarning_tip(String warning_tip) {
        this.warning_tip = warning_tip;
    }

    public Content(String content) {
        this.content = content;
    }

    public Content() {
    }
}
