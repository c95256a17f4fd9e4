/*
 * Tip content for a call: text, an icon URL and a list of Button entries, all read-only.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class CallContentTips {
    private List<Button> buttons;
    private String content;
    private String icon_url;

    public List<Button> getButtons() {
        return buttons;
    }

    public String getContent() {
        return content;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
