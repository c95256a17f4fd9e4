/*
 * Medal list response with tab menus and a nested UserInfo holding a nickname, an avatar URL and a
 * medal count.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Medals;

import java.util.List;

public class MedalsListP extends BaseProtocol {
    private List<Medals> medals;
    private List<BaseTabMenu> tabs;//tab的菜单
    /**
     * Null until set, and the getter returns it as stored.
     */
    private UserInfo user_info;

    public List<Medals> getMedals() {
        return medals;
    }

    public void setMedals(List<Medals> medals) {
        this.medals = medals;
    }

    public List<BaseTabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<BaseTabMenu> tabs) {
        this.tabs = tabs;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing MedalsListP. Creating one
     * outside this class takes outer.new UserInfo().
     */
    public class UserInfo {
        private String nickname;
        private String avatar_url;
        /**
         * Plain int, 0 when absent, and not checked against the size of medals.
         */
        private int medal_num;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getMedal_num() {
            return medal_num;
        }

        public void setMedal_num(int medal_num) {
            this.medal_num = medal_num;
        }
    }
}
