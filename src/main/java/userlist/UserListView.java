package userlist;

import base.BaseView;

/**
 * The swipe cards of users: the list changed, a card's follow, message and call, the player
 * stopped while a call starts, and closing.
 */
public interface UserListView extends BaseView {

    void notifyDataChanged(boolean empty);

    void onFollowUser(int position);

    void onMessageUser(int position);

    void onCallUser(int position);

    void onWidgetStop();

    void close();
}
