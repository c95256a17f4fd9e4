/*
 * The screen side of the chat home page: a presenter hands it top tab menus and user lists, asks
 * it to show tips, dialogs and news, and asks it to start speed dating in a given style.
 */
package app.presenter.home;

import base.BaseView;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

public interface ChatView extends BaseView {

    void onTopMenuClick(BaseTabMenu menu);

    void onTopMenuLoaded(List<BaseTabMenu> tabMenus);

    void onUserListLoaded(UserListP up);

    void clearTaskGuide();

    void showCloseDialog(String action, String title);

    void showTipPopup(TipPopup tipPopup);

    void onInterAction(InterAction interAction);

    void showTvNews();

    void startSpeedDating(String style);
}
