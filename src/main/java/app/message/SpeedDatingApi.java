/*
 * Clears the unread count of the chat list entry that a batch of messages belongs to.
 */
package app.message;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

public interface SpeedDatingApi {

    static void markRead(List<ChatMsgDM> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Only the first message is read: the absolute value of its group id is looked up as a
        // user id.
        ChatListDM chatList = ChatListDM.findByUserId(Math.abs(messages.get(0).getGroupId()));
        if (chatList != null && chatList.getUnReadCount() > 0) {
            chatList.resetUnReadCount();
        }
    }
}
