/*
 * Callbacks the user list presenter uses to show empty state, tabs and per-row ring state.
 */
package app.userlist;

import base.BaseView;

import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

public interface UserListView extends BaseView {

    void setEmptyState(boolean empty);

    void showTabs(List<BaseTabMenu> tabs);

    void updateRingState(boolean ringed, int position);

}
