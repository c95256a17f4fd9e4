package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

public class GroupChatMessageListP extends BaseProtocol {

    private List<Chat> family_chats;

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }
}
