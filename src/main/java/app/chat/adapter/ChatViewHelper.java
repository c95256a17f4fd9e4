/*
 * Holds static helpers that take a ChatView plus message or state data. Every body is empty, so
 * each call ignores its arguments and has no effect on the view.
 */
package app.chat.adapter;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacketProgress;

// ChatView 部分方法的默认空实现
public final class ChatViewHelper {

    public static void scrollTo(ChatView view, int msgPos) {
    }

    public static void addMsg(ChatView view, ChatMsgDM chatMsg) {
    }

    public static void showTip(ChatView view, String url) {
    }

    public static void updateMsg(ChatView view, ChatMsgDM chatMsg) {
    }

    public static void updateLoveTree(ChatView view, LoveTree loveTree) {
    }

    public static void updateRedPacketProgress(ChatView view, RedPacketProgress progress) {
    }

    public static void setRefreshing(ChatView view, boolean refreshing) {
    }

    /**
     * Empty like the others, so callers get no input reset from this call.
     */
    public static void resetInput(ChatView view) {

    }

    public static void setTyping(ChatView view, boolean typing) {

    }

}
