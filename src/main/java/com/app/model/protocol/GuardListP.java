/*
 * Response pairing one GuardInfo under top_guard with a list of guards; nothing here checks
 * whether the top entry also appears in the list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuardInfo;

import java.util.List;

public class GuardListP extends BaseProtocol {

    private GuardInfo top_guard;
    private List<GuardInfo> guards;

    public GuardInfo getTop_guard() {
        return top_guard;
    }

    public void setTop_guard(GuardInfo top_guard) {
        this.top_guard = top_guard;
    }

    public List<GuardInfo> getGuards() {
        return guards;
    }

    public void setGuards(List<GuardInfo> guards) {
        this.guards = guards;
    }
}
