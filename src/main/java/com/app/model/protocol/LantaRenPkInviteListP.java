/*
 * Response listing voice rooms as LantaRenInvite entries; it shares that element type with the
 * history response, so changes to the bean affect both.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LantaRenInvite;

import java.util.List;

public class LantaRenPkInviteListP extends BaseProtocol {
    private List<LantaRenInvite> voice_rooms;

    public List<LantaRenInvite> getVoice_rooms() {
        return voice_rooms;
    }

    public void setVoice_rooms(List<LantaRenInvite> voice_rooms) {
        this.voice_rooms = voice_rooms;
    }
}
