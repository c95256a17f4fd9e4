/*
 * One tab entry with icons, title, sub head, URLs, style, code, index and a selection flag, plus
 * the Fragment it shows, which is kept out of JSON.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.annotation.JSONField;

public class TabMenu {
    /**
     * A Fragment is a live Android object, not data, so serialize = false keeps it out of JSON
     * output; it is attached through setFragment.
     */
    @JSONField(serialize = false)
    private Fragment fragment;
    private String icon_url;
    /**
     * index has a setter, so code may reassign it after the entry is created.
     */
    private int index;
    private String select_icon_url;
    private String style;
    private String title;
    private String url;
    private String code;
    /**
     * Selection is per entry; setting one tab selected does not clear the others.
     */
    private boolean is_select;
    private String tag_url;
    private String sub_head;

    public String getIcon_url() {
        return icon_url;
    }

    public int getIndex() {
        return index;
    }

    public String getSelect_icon_url() {
        return select_icon_url;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Carries the same serialize = false mark as the field, so neither route writes the Fragment.
     */
    @JSONField(serialize = false)
    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
