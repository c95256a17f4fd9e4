/*
 * Read-only response for an air-drop list: rule and level icon URLs, a progress value, the
 * rewards, and two user lists of the same type. Lists are null, not empty, when never filled.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropUser;

import java.util.List;

public class AirDropListP extends BaseProtocol {
    private String rule_url;
    private String level_icon_url;
    private int progress_bar;
    private List<AirDrop> reward_list;
    private List<AirDropUser> top_users;
    private List<AirDropUser> users;

    public String getRule_url() {
        return rule_url;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public int getProgress_bar() {
        return progress_bar;
    }

    public List<AirDrop> getReward_list() {
        return reward_list;
    }

    public List<AirDropUser> getTop_users() {
        return top_users;
    }

    public List<AirDropUser> getUsers() {
        return users;
    }
}
