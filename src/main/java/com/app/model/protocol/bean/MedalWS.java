/*
 * Holds one medal push message: an action string plus level-upgrade details, with two
 * serialize=false checks that tell a medal light-up from a noble-medal one.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class MedalWS {
    private String action;

    private LevelUpgradeInfo upgrade_info;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    @JSONField(serialize = false)
    public boolean isMedalLightUp() {
        // The two checks match different exact strings, so at most one of them is true.
        return TextUtils.equals("medal_light_up", action);
    }

    @JSONField(serialize = false)
    public boolean isNobleMedalLightUp() {
        return TextUtils.equals("noble_medal_light_up", action);
    }
}
