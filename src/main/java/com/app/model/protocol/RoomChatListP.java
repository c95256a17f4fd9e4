/*
 * Response carrying a list of RoomChat entries, read-only through its getter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomChat;

import java.util.List;

public class RoomChatListP extends BaseProtocol {
    private List<RoomChat> room_chats;

    public List<RoomChat> getRoom_chats() {
        return room_chats;
    }
}
