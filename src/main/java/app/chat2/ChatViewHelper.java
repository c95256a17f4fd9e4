/*
 * Static helpers that take a ChatView and a value such as a message, position, flag, count or red
 * packet progress. Each body is empty, so every call returns at once and neither the view nor the
 * argument is touched. Any visible change must come from calling ChatView methods directly.
 */
package app.chat2;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacketProgress;

/**
 * No-op handlers for {@link ChatView} events.
 */
public final class ChatViewHelper {

    public static void insertMessage(ChatView view, ChatMsgDM message) {
    }

    public static void refreshMessage(ChatView view, ChatMsgDM message) {
    }

    public static void appendMessage(ChatView view, ChatMsgDM message) {
    }

    public static void updateItemState(ChatView view, int position) {
    }

    public static void setBlocked(ChatView view, boolean blocked) {
    }

    public static void setOnlineState(ChatView view, boolean online) {
    }

    public static void setUnread(ChatView target, int count) {
    }

    public static void setVisibleState(ChatView view, boolean visible) {
    }

    public static void showTipText(ChatView view, String message) {
    }

    public static void updateRedPacket(ChatView view, RedPacketProgress poll) {
    }

    public static void showLoveProgress(ChatView view, LoveTree tree) {
    }

    public static void hideAll(ChatView view) {
    }
}
