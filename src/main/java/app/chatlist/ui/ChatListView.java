/*
 * Screen-side contract for the chat list: callbacks to toggle empty, refreshing, loading and error
 * states, react to deleted or clicked items, scroll to a position, and show chat details,
 * interactions, permission notices, matching, the unread total and user cards.
 */
package app.chatlist.ui;

import base.BaseView;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;

public interface ChatListView extends BaseView {


    public void showEmpty();

    public void hideEmpty();

    public void setRefreshing(boolean refreshing);

    void onItemDelete(ChatListDM chatListDM);

    void onItemClick(ChatListDM chatListDM);

    void scrollToPosition(int position);

    void showError();

    void hideLoading();

    void showChatDetail(ChatListDM chatListDM);

    void showInteraction(InterAction interAction);

    void showPurviewNotify(PurviewNotify notify);

    void showMatching(OnlineMatching online);

    void showUnreadCount(int unreadCount);

    void showUserCard(User user);
}
