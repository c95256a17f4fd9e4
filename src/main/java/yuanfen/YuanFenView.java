/*
 * Home-tab screen: takes the loaded user list, reports its current tab index and rebuilds its
 * fragments from tab menus.
 */
package yuanfen;

import base.BaseView;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

public interface YuanFenView extends BaseView {

    void onUserListLoaded(UserListP p);

    int getCurrentFragmentIndex();

    void reInitFragments(List<BaseTabMenu> tabMenus);
}
