/*
 * The calls the chat menu presenter and adapter make on the screen.
 */
package chatmenu;

import base.BaseView;

import com.app.model.protocol.bean.User;

public interface ChatMenuView extends BaseView {
    void updateFollow(User user);

    void onMenuClick(int position);

    void onItemChanged(int position);
}
