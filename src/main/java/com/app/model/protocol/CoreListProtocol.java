/*
 * Paging counters for list responses: current page, total pages and total entry count, layered on
 * CoreProtocol. isLastPaged compares the first two, so callers can tell whether another page is
 * worth requesting.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class CoreListProtocol extends CoreProtocol {

    private int current_page;
    private int total_page;
    private int total_entries;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    /**
     * serialize = false keeps fastjson from writing this derived value out as a lastPaged
     * property.
     */
    @JSONField(serialize = false)
    public boolean isLastPaged() {
        // Uses >=, so page 3 of 3 and an overshooting 4 of 3 both count as last; with both
        // counters still 0 it is also true.
        return current_page >= total_page;
    }
}
