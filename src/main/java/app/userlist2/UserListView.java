/*
 * Callbacks the presenter uses to fill the tab menus and toggle the empty state.
 */
package app.userlist2;

import base.BaseView;

import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

public interface UserListView extends BaseView {

    //用来填充UI
    void showTabs(List<BaseTabMenu> tabs);

    void setEmptyState(boolean b);
}
