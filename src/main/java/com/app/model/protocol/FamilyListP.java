/*
 * Family list response with tab menus and a rank-display flag. getLast_id recomputes last_id from
 * the last family each time it is read.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Family;

import java.util.List;

public class FamilyListP extends BaseProtocol {

    private List<Family> families;
    /**
     * Excluded from JSON, and its value is recomputed on every getLast_id call.
     */
    @JSONField(serialize = false)
    private String last_id;
    private List<BaseTabMenu> tabs;//tab的菜单
    private boolean is_show_rank;//是否显示排行榜

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public List<BaseTabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<BaseTabMenu> tabs) {
        this.tabs = tabs;
    }

    public boolean isIs_show_rank() {
        return is_show_rank;
    }

    public void setIs_show_rank(boolean is_show_rank) {
        this.is_show_rank = is_show_rank;
    }

    @JSONField(serialize = false)
    public String getLast_id() {
        // Example: families with ids 7 and 12 give "12". A null list, an empty list or a null last
        // element gives "". Any value set through setLast_id is overwritten here on the next read.
        if (null != families && !families.isEmpty()) {
            Family f = families.get(families.size() - 1);
            if (null != f) {
                last_id = String.valueOf(f.getId());
            } else {
                last_id = "";
            }
        } else {
            last_id = "";
        }
        return last_id;
    }

    @JSONField(serialize = false)
    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    @Override
    public String toString() {
        return "FamilyListP{" +
                "families=" + families +
                ", tabs=" + tabs +
                '}';
    }


}
