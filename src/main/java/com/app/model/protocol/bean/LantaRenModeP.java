/*
 * Groups a name, image URL and price with three RoomMode lists and a list of BaseTabMenu tabs, all
 * held as plain fields on BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LantaRenModeP extends BaseProtocol {

    /**
     * decorates, product_list and room_modes share the RoomMode element type; getters return the
     * stored list reference itself, so changes made through a returned list show up in this
     * object.
     */
    private List<RoomMode> decorates;
    private String image_url;
    private String name;
    /**
     * price is kept as a String, so no numeric parsing or formatting happens here.
     */
    private String price;
    private List<RoomMode> product_list;
    private List<RoomMode> room_modes;
    private List<BaseTabMenu> tabs;

    public List<RoomMode> getDecorates() {
        return this.decorates;
    }

    public String getImage_url() {
        return this.image_url;
    }

    public String getName() {
        return this.name;
    }

    public String getPrice() {
        return this.price;
    }

    public List<RoomMode> getProduct_list() {
        return this.product_list;
    }

    public List<RoomMode> getRoom_modes() {
        return this.room_modes;
    }

    public List<BaseTabMenu> getTabs() {
        return this.tabs;
    }

    public void setDecorates(List<RoomMode> decorates) {
        this.decorates = decorates;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_list(List<RoomMode> product_list) {
        this.product_list = product_list;
    }

    public void setRoom_modes(List<RoomMode> room_modes) {
        this.room_modes = room_modes;
    }

    public void setTabs(List<BaseTabMenu> tabs) {
        this.tabs = tabs;
    }

}
