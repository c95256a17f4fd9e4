/*
 * Gives the system-chat widget ChatPresenter's conversation handling. Each public method forwards
 * to one presenter call. The constructor wraps the screen in ScreenAdapter, through which the
 * presenter reports back. Many of the presenter's fine-grained list updates collapse onto the
 * screen's full onRefresh, so the widget sees a whole-list redraw instead of positional changes.
 */
package app.chat.adapter;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

import android.view.View;

import java.util.List;

import chat.ChatPresenter;

/**
 * The conversation presenter (ChatPresenter) under the names the system-chat widget and
 * ChatMsgAdapter call, reporting to a chatmsg.ChatView screen.
 */
public class ChatMsgSource extends ChatPresenter {

    public ChatMsgSource(chatmsg.ChatView view) {
        super(new ScreenAdapter(view));
    }

    public void setUserId(int userId) {
        // The user id is passed to setChatType unchanged.
        setChatType(userId);
    }

    public void loadMsgs(boolean first) {
        loadLatest(first);
    }

    public void loadHistoryMsgs() {
        loadMore();
    }

    public void clearUnread() {
        // Does nothing when there is no peer user yet.
        if (getPeerUser() != null) {
            getPeerUser().resetUnReadCount();
        }
    }

    public List<ChatMsgDM> getMsgs() {
        return getMessages();
    }

    public ChatMsgDM getMsg(int position) {
        return getMessage(position);
    }

    public List<ChatMsgDM> getImageMsgs(long createdAt) {
        // Which messages count as images is decided by getImageMessages; createdAt is forwarded as
        // is.
        return getImageMessages(createdAt);
    }

    public void startInputStatus(String type) {
        startInputting(type);
    }

    public void stopInputStatus(String type) {
        stopInputting(type);
    }

    public void sendPhoto(String path, String size) {
        sendImage(path, size);
    }

    /**
     * The presenter's screen calls, each passed to the widget method that does the same there.
     */
    private static class ScreenAdapter implements app.chat2.ChatView {
        /**
         * The widget screen that receives every translated call.
         */
        private final chatmsg.ChatView view;

        ScreenAdapter(chatmsg.ChatView view) {
            this.view = view;
        }

        @Override
        public void showToast(String message) {
            view.showToast(message);
        }

        @Override
        public void requestDataFinish() {
            view.requestDataFinish();
        }

        @Override
        public void getQuickRepliesSuccess() {
            view.getQuickRepliesSuccess();
        }

        @Override
        public void scrollToPosition(int position) {
            // A scroll request reaches the widget as a change notice for that position.
            view.notifyMsgChanged(position);
        }

        @Override
        public void addMessage(ChatMsgDM chatMsgDM) {
            // addMessage, updateMessage, hideKeyboard, refreshMessages and updateLoadingRange all
            // become onRefresh, and the item or range they carry is dropped.
            view.onRefresh();
        }

        @Override
        public void updateMessage(ChatMsgDM newItem) {
            view.onRefresh();
        }

        @Override
        public void showTips(String error_reason) {
            view.showToast2(error_reason);
        }

        @Override
        public void hideKeyboard() {
            view.onRefresh();
        }

        @Override
        public void setInputEnabled(boolean enable) {
            view.showInputEnabled(enable);
        }

        @Override
        public void refreshMessages() {
            view.onRefresh();
        }

        /**
         * The count is ignored.
         */
        @Override
        public void setMessageCount(int count) {
        }

        @Override
        public void showUserInfo(User mUser) {
            view.showUserInfo(mUser);
        }

        @Override
        public void setTopVisible(boolean visible) {
            // The visible flag is not forwarded; showTopBar is called for both true and false.
            view.showTopBar();
        }

        @Override
        public void updateLoadingRange(int sizeStart, int sizeEnd) {
            view.onRefresh();
        }

        @Override
        public void clearInput() {
            // Clearing the input maps to the widget's showEmpty.
            view.showEmpty();
        }

        @Override
        public void showNoMore() {
        }

        @Override
        public void showUnreadCount(int unread) {
            // The unread count is handed to notifyMsgChanged as its argument.
            view.notifyMsgChanged(unread);
        }

        @Override
        public void setToolbarState(boolean state, boolean isLive) {
            view.showVoiceState(state, isLive);
        }

        @Override
        public void setRecording(boolean record) {
            // The recording flag drives the widget's loading indicator.
            view.showLoading(record);
        }

        @Override
        public void showLoveTree(LoveTree treeInfo) {
            view.showLoveTreeInfo(treeInfo);
        }

        @Override
        public void showAbilities(AbilitiesP abilities, boolean isAudioUser) {
            view.showAbilities(abilities, isAudioUser);
        }

        @Override
        public void showBadge(int noticeCount) {
            view.showNewCount(noticeCount);
        }

        @Override
        public void showInteraction(InterAction interAction) {
            view.showInterAction(interAction);
        }

        @Override
        public void showGiftUser(User mGiftReceiveUser) {
            // The receiving user is dropped; the widget opens its gift panel without it.
            view.showGiftPanel();
        }

        @Override
        public void showChatInfo(Chat chat) {
            view.showChat(chat);
        }

        @Override
        public void showRedPacket(RedPacket result, int status) {
            view.showRedPacket(result, status);
        }

        @Override
        public void updateRedPacketProgress(RedPacketProgress redPacketProgress) {
            view.showRedPacketProgress(redPacketProgress);
        }

        @Override
        public void showItemMenu(View view, int position) {
            // The parameter named view hides the field, so this.view is needed to reach the
            // screen.
            this.view.showMsgMenu(view, position);
        }
    }
}
