/*
 * Client configuration built from server settings: ad keys, domain lists, feature switches,
 * background images and tab-menu lists for the home, feed and main screens. It extends
 * AuthVersion, so it carries those fields too. Plugin descriptors arrive in plugins and reach the
 * PluginRegistry singleton only when loadPlugins is called. Callers must therefore set or
 * deserialize the list first and then invoke it.
 */
package com.app.model.protocol;

import plugin.PluginRegistry;

import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.PushContext;
import com.app.plugin.PluginB;

import java.util.List;

public class ClientConfigP extends AuthVersion {
    private String self_bg_url;
    private String home_bg_url;
    private String ad_app_id;
    private String ad_app_name;
    private String rank_client_url;
    private String ad_topon_key;
    /**
     * Kept as received. The getter and setter share the same List reference with no copy, so
     * changes made by a caller show up here.
     */
    private List<String> domains;
    private List<String> emoticon_keywords;
    /**
     * Plain int with no bounds check; it is 0 when the field is absent.
     */
    private int keyword_max_length;
    private List<String> register_flying_images;
    private int user_num;
    /**
     * Set to false, which is already the boolean default, so an absent field reads as unsupported
     * just like the other flags.
     */
    private boolean is_support_throw_ball = false;
    private boolean is_support_tv;
    private boolean is_support_live;
    private boolean is_support_family_tourist;
    private boolean is_birthday;
    /**
     * A single string, unlike domains, which is a list; no splitting is done here.
     */
    private String client_like_domains;
    /**
     * Stays null until setPlugins or deserialization fills it, and loadPlugins tolerates that.
     */
    private List<PluginB> plugins;
    private List<BaseTabMenu> home_top_menus;// 首页顶部Menus
    private List<BaseTabMenu> home_menus;// 首页Menus
    private List<BaseTabMenu> feed_menus;// 动态Menus
    /**
     * Main screen menu list, null when not sent.
     */
    private List<BaseTabMenu> main_menus;

    private PushContext push_context; // 推送信息
    public List<PluginB> getPlugins() {
        return plugins;
    }

    /**
     * Does nothing for a null or empty list, so calling it before plugins are set registers
     * nothing. Otherwise it passes the whole list in one register call.
     */
    public void loadPlugins(){
        if (null != plugins && plugins.size() != 0)
            PluginRegistry.getInstance().register(plugins);
    }

    public String getSelf_bg_url() {
        return self_bg_url;
    }

    public void setSelf_bg_url(String self_bg_url) {
        this.self_bg_url = self_bg_url;
    }

    public String getHome_bg_url() {
        return home_bg_url;
    }

    public void setHome_bg_url(String home_bg_url) {
        this.home_bg_url = home_bg_url;
    }

    public String getAd_app_id() {
        return ad_app_id;
    }

    public void setAd_app_id(String ad_app_id) {
        this.ad_app_id = ad_app_id;
    }

    public String getAd_app_name() {
        return ad_app_name;
    }

    public void setAd_app_name(String ad_app_name) {
        this.ad_app_name = ad_app_name;
    }

    public String getAd_topon_key() {
        return ad_topon_key;
    }

    public void setAd_topon_key(String ad_topon_key) {
        this.ad_topon_key = ad_topon_key;
    }


    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<String> getEmoticon_keywords() {
        return emoticon_keywords;
    }

    public void setEmoticon_keywords(List<String> emoticon_keywords) {
        this.emoticon_keywords = emoticon_keywords;
    }

    public int getKeyword_max_length() {
        return keyword_max_length;
    }

    public void setKeyword_max_length(int keyword_max_length) {
        this.keyword_max_length = keyword_max_length;
    }

    public List<String> getRegister_flying_images() {
        return register_flying_images;
    }

    public void setRegister_flying_images(List<String> register_flying_images) {
        this.register_flying_images = register_flying_images;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    /**
     * The getter is named isIs_ because the field itself starts with is_. Renaming either side
     * changes the bean property name used for JSON.
     */
    public boolean isIs_support_throw_ball() {
        return is_support_throw_ball;
    }

    public void setIs_support_throw_ball(boolean is_support_throw_ball) {
        this.is_support_throw_ball = is_support_throw_ball;
    }

    public boolean isIs_support_tv() {
        return is_support_tv;
    }

    public void setIs_support_tv(boolean is_support_tv) {
        this.is_support_tv = is_support_tv;
    }

    public boolean isIs_support_live() {
        return is_support_live;
    }

    public void setIs_support_live(boolean is_support_live) {
        this.is_support_live = is_support_live;
    }

    public boolean isIs_support_family_tourist() {
        return is_support_family_tourist;
    }

    public void setIs_support_family_tourist(boolean is_support_family_tourist) {
        this.is_support_family_tourist = is_support_family_tourist;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public String getClient_like_domains() {
        return client_like_domains;
    }

    public void setClient_like_domains(String client_like_domains) {
        this.client_like_domains = client_like_domains;
    }

    /**
     * Uses the same is-prefixed naming as the other flags and is false unless the server sends
     * true.
     */
    public boolean isIs_birthday() {
        return is_birthday;
    }

    public void setIs_birthday(boolean is_birthday) {
        this.is_birthday = is_birthday;
    }

    public List<BaseTabMenu> getHome_top_menus() {
        return home_top_menus;
    }

    public void setHome_top_menus(List<BaseTabMenu> home_top_menus) {
        this.home_top_menus = home_top_menus;
    }

    public List<BaseTabMenu> getHome_menus() {
        return home_menus;
    }

    public void setHome_menus(List<BaseTabMenu> home_menus) {
        this.home_menus = home_menus;
    }

    /**
     * Push information object, null when absent.
     */
    public PushContext getPush_context() {
        return push_context;
    }

    public void setPush_context(PushContext push_context) {
        this.push_context = push_context;
    }

    public List<BaseTabMenu> getFeed_menus() {
        return feed_menus;
    }

    public void setFeed_menus(List<BaseTabMenu> feed_menus) {
        this.feed_menus = feed_menus;
    }

    /**
     * Replacing the list does not re-register anything. loadPlugins must be called again to hand
     * the new list to the registry.
     */
    public void setPlugins(List<PluginB> plugins) {
        this.plugins = plugins;
    }

    public List<BaseTabMenu> getMain_menus() {
        return main_menus;
    }

    public void setMain_menus(List<BaseTabMenu> main_menus) {
        this.main_menus = main_menus;
    }
}
