/*
 * Response carrying a list of tab menus, on top of the shared protocol fields inherited from
 * BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

/**
 * app_menus
 */
public class BaseAppMenusP extends BaseProtocol {
    private List<BaseTabMenu> app_menus;

    public List<BaseTabMenu> getApp_menus() {
        return app_menus;
    }

    public void setApp_menus(List<BaseTabMenu> app_menus) {
        this.app_menus = app_menus;
    }


}
