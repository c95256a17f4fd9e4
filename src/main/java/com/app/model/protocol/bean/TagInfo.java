/*
 * A tag with title, value, type, icon URL and tag URL; the two-argument constructor fills only
 * title and value.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class TagInfo {
    private String icon_url;
    private String tag_type;
    private String tag_url;
    private String tagtitle;
    private String tagvalue;

    public TagInfo() {
    }

    /**
     * Leaves tag_type null, so isSvga on such a tag returns false.
     */
    public TagInfo(String tagtitle, String tagvalue) {
        this.tagtitle = tagtitle;
        this.tagvalue = tagvalue;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTag_type() {
        return tag_type;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getTagtitle() {
        return tagtitle;
    }

    public String getTagvalue() {
        return tagvalue;
    }

    /**
     * Exact, case-sensitive match on svga, kept out of JSON output; SVGA or a null type gives
     * false.
     */
    @JSONField(serialize = false)
    public boolean isSvga() {
        return TextUtils.equals("svga", tag_type);
    }
}
