package chatmsg;

/**
 * The system-chat screen: the chat page contract of app.chat.adapter.ChatView with the refresh,
 * item-change and top-bar calls that screen takes; the list refresh, online count and dialog
 * calls it does not take do nothing.
 */
public interface ChatView extends app.chat.adapter.ChatView {

    void onRefresh();

    void notifyMsgChanged(int position);

    void showTopBar();

    @Override
    default void refreshList() {
    }

    @Override
    default void showOnlineCount(int count) {
    }

    @Override
    default void dismissDialog() {
    }
}
