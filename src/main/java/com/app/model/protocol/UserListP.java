/*
 * User listing response: two User lists (members and users), tab menus with a selectIndex, a
 * recharge dialog, an apiUrl and a can_click flag. apiUrl, members, selectIndex and users have
 * setters, so callers can fill or adjust them; tabs, recharge_dialog and can_click are read-only
 * here.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;

import java.util.List;

public class UserListP extends BaseProtocol {
    private String apiUrl;
    private List<User> members;
    private Recharge recharge_dialog;
    /**
     * Primitive int, so it reads 0 until set; nothing here checks it against the size of tabs.
     */
    private int selectIndex;
    private List<BaseTabMenu> tabs;
    private List<User> users;
    /**
     * Primitive boolean with only a getter, so it reads false unless the field is populated.
     */
    private boolean can_click;

    public String getApiUrl() {
        return apiUrl;
    }

    public List<User> getMembers() {
        return members;
    }

    public Recharge getRecharge_dialog() {
        return recharge_dialog;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public List<BaseTabMenu> getTabs() {
        return tabs;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isCan_click() {
        return can_click;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
