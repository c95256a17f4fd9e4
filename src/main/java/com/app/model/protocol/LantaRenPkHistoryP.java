/*
 * Response wrapping PK history records as LantaRenInvite entries, the same bean type the invite
 * list response uses for its voice rooms.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LantaRenInvite;

import java.util.List;

public class LantaRenPkHistoryP extends BaseProtocol {
    private List<LantaRenInvite> histories;

    public List<LantaRenInvite> getHistories() {
        return histories;
    }

    public void setHistories(List<LantaRenInvite> histories) {
        this.histories = histories;
    }
}
