/*
 * Screen callbacks that GoddessSettingPresenter uses to show the loaded user, menus, price
 * options, disturb status and price-update results.
 */
package app.goddess;

import base.BaseView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface GoddessSettingView extends BaseView {

    void showUser(User user);
    void showMenus(List<BaseTabMenu> menus);
    void showPriceOptions(List<UserOptionP.Price> prices);

    /**
     * Receives the server's disturb status, or 2 when the update request fails.
     */
    void showDisturbStatus(int i);

    void onUserUpdated(String key, User user);
}
