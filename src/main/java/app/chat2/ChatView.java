/*
 * Callbacks a chat screen implements so its presenter can push messages, counts, input state and
 * extra panels such as love tree, red packets and gifts into the UI. The presenter drives the
 * calls; the view only reacts. Four callbacks have empty default bodies, so an implementation may
 * leave them out.
 */
package app.chat2;

import base.BaseView;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

public interface ChatView extends BaseView {

    void getQuickRepliesSuccess();

    void scrollToPosition(int position);

    /**
     * Adds one new message to the list, while updateMessage replaces an item already shown.
     */
    void addMessage(ChatMsgDM chatMsgDM);

    void updateMessage(ChatMsgDM newItem);

    void showTips(String error_reason);

    void hideKeyboard();

    void setInputEnabled(boolean enable);

    void refreshMessages();

    void setMessageCount(int count);

    void showUserInfo(User mUser);

    void setTopVisible(boolean visible);

    /**
     * Empty by default; an implementation only overrides this when it shows a count of loaded
     * messages.
     */
    default void updateCount(int currentListSize) {
    }

    /**
     * Takes a start and end size so the view can update only the range of rows that loading
     * changed.
     */
    void updateLoadingRange(int sizeStart, int sizeEnd);

    void clearInput();

    default void clearInputContent() {
    }

    void showNoMore();

    void showUnreadCount(int unread);

    default void updateItemState(int position) {
    }

    /**
     * The second flag tells the toolbar whether the chat partner is live.
     */
    void setToolbarState(boolean state, boolean isLive);

    void setRecording(boolean record);

    void showLoveTree(LoveTree treeInfo);

    void showAbilities(AbilitiesP abilities, boolean isAudioUser);

    void showBadge(int noticeCount);

    void showInteraction(InterAction interAction);

    void showGiftUser(User mGiftReceiveUser);

    void showChatInfo(Chat chat);

    void showRedPacket(RedPacket result, int status);

    void updateRedPacketProgress(RedPacketProgress redPacketProgress);

    void showItemMenu(View view, int position);

    default void hideLoading() {
    }
}
