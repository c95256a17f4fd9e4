/*
 * Response holding two separate Chat lists, family_chats and group_chats, which callers read
 * independently; either stays null if never filled. The getters and setters pass list references
 * through without copying.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

public class GroupChatMessageListP extends BaseProtocol {

    private List<Chat> family_chats;
    private List<Chat> group_chats;

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }
}
