/*
 * Live room list response with tab menus, banners and a red packet id. It also holds two
 * client-side values: whether the room was reached from a URL, and which tab is selected.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Room;

import java.util.List;

public class LiveRoomP extends BaseProtocol {
    private List<Room> rooms;//rooms
    private List<BaseTabMenu> tabs;//tab的菜单
    private List<Banner> banners;
    /**
     * String id, null when absent.
     */
    private String redPacketId;//红包Id
    /**
     * Defaults to false. The isFromClientUrl/setFromClientUrl pair names the property
     * fromClientUrl.
     */
    private boolean isFromClientUrl = false;//是否是Url调到直播间
    /**
     * Starts at 0, the first tab; no check keeps it within the tabs list.
     */
    private int selectIndex = 0;//显示tabs的选中下标

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<BaseTabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<BaseTabMenu> tabs) {
        this.tabs = tabs;
    }

    public boolean isFromClientUrl() {
        return isFromClientUrl;
    }

    public void setFromClientUrl(boolean fromClientUrl) {
        isFromClientUrl = fromClientUrl;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public String toString() {
        return "LiveRoomP{" +
                "selectIndex=" + selectIndex +
                ", near_rooms=" +
                '}';
    }
}
