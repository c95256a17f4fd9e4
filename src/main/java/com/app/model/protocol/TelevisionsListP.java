/*
 * Response carrying a list of Televisions entries and an int update_time; neither field has a
 * setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Televisions;

import java.util.List;

public class TelevisionsListP extends BaseProtocol {
    private List<Televisions> televisions;
    private int update_time;

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public int getUpdate_time() {
        return update_time;
    }
}
