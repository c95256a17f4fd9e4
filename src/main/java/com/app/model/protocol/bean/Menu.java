/*
 * Describes one menu entry: its type, route, titles, unread counts, icon, a local resource id, a
 * warning flag and attached banners. Entries can come from JSON or be built in code with the
 * three-argument constructor. The five type checks match exact type strings and are marked
 * serialize=false, so fastjson leaves them out of output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Menu {
    private String type;// 请求菜单 system系统提醒, family家族, group工会, intimate 亲密联系人, visitor访客
    private String click_url; // 取值参考字典icon跳转路由，每个类型可能不同
    private String title;//菜单标题
    private String sub_title;//副标题
    private int tip_num;//红点总数
    private int sub_tip_num;//私聊消息提示红点
    private String icon; //类型，图片表情，**展示未读消息采用图片表情
    /**
     * Only the three-argument constructor and setRes_id assign res_id.
     */
    private int res_id;
    private boolean warning_status;// true为有提醒
    /**
     * banner stays null until set; neither constructor creates the list.
     */
    private List<Banner> banner;
    private String sub_head;
    private String url;

    /**
     * Leaves every field at its Java default: null strings and list, zero counts and a false
     * warning_status.
     */
    public Menu() {
    }

    /**
     * Sets only type, title and res_id; tip_num and sub_tip_num start at 0, warning_status at
     * false, and click_url, icon and banner at null.
     */
    public Menu(String type, String title, int res_id) {
        this.type = type;
        this.title = title;
        this.res_id = res_id;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 请求菜单 system系统提醒, family家族, group工会,intimate 亲密联系人, visitor访客
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * set type
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取 取值参考字典icon跳转路由，每个类型可能不同
     *
     * @return
     */
    public String getClick_url() {
        return click_url;
    }

    /**
     * set 取值参考字典icon跳转路由，每个类型可能不同
     *
     * @param click_url
     */
    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    /**
     * 获取菜单标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置菜单标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取副标题
     *
     * @return
     */
    public String getSub_title() {
        return sub_title;
    }


    /**
     * 设置副标题
     *
     * @param sub_title
     */
    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    /**
     * 获取红点总数
     *
     * @return
     */
    public int getTip_num() {
        // tip_num and sub_tip_num are separate fields; nothing here sums them or keeps one within
        // the other.
        return tip_num;
    }

    /**
     * 设置红点总数
     *
     * @param tip_num
     */
    public void setTip_num(int tip_num) {
        this.tip_num = tip_num;
    }

    /**
     * 获取私聊消息提示红点
     *
     * @return sub_tip_num
     */
    public int getSub_tip_num() {
        return sub_tip_num;
    }

    /**
     * 设置私聊消息提示红点
     *
     * @param sub_tip_num
     */
    public void setSub_tip_num(int sub_tip_num) {
        this.sub_tip_num = sub_tip_num;
    }

    /**
     * 获取图片表情
     *
     * @return
     */
    public String getIcon() {
        return icon;
    }

    /**
     * 设置图片表情
     *
     * @param icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    /**
     * 获取是否有提醒
     *
     * @return
     */
    public boolean isWarning_status() {
        // warning_status is kept apart from tip_num, so a zero count and a true warning can
        // coexist.
        return warning_status;
    }

    /**
     * 设置是否有提醒
     *
     * @param warning_status
     */
    public void setWarning_status(boolean warning_status) {
        this.warning_status = warning_status;
    }

    @JSONField(serialize = false)
    public boolean isSystem() {
        // TextUtils.equals makes these checks null-safe: a Menu built without a type matches none
        // of the five.
        return TextUtils.equals(type, "system");
    }

    @JSONField(serialize = false)
    public boolean isFamily() {
        return TextUtils.equals(type, "family");
    }

    @JSONField(serialize = false)
    public boolean isGroup() {
        // group is its own value, separate from family, so these two checks never both pass.
        return TextUtils.equals(type, "group");
    }

    @JSONField(serialize = false)
    public boolean isIntimate() {
        return TextUtils.equals(type, "intimate");
    }

    @JSONField(serialize = false)
    public boolean isVisitor() {
        // Any type outside the five listed values, such as an unlisted string, makes all five
        // checks false.
        return TextUtils.equals(type, "visitor");
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    @Override
    public String toString() {
        // Omits sub_tip_num, res_id, sub_head and url, so two entries that differ only in those
        // fields log identically.
        return "Menu{" +
                "type='" + type + '\'' +
                ", click_url='" + click_url + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", tip_num=" + tip_num +
                ", icon='" + icon + '\'' +
                ", warning_status=" + warning_status +
                ", banner=" + banner +
                '}';
    }
}
