/*
 * Display data for an air-drop entry: name, image, background colour, and reward text with a mark
 * and its background colour. rewards holds more AirDrop objects, so the type nests inside itself;
 * nothing limits the depth or guards against a null list.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class AirDrop extends BaseProtocol {
    private String name;
    private String image_url;
    private String bgcolor;
    private String reward_text;
    private String reward_mark;
    private String reward_mark_bgcolor;
    private List<AirDrop> rewards;

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getReward_text() {
        return reward_text;
    }

    public String getReward_mark() {
        return reward_mark;
    }

    public String getReward_mark_bgcolor() {
        return reward_mark_bgcolor;
    }

    public List<AirDrop> getRewards() {
        return rewards;
    }
}
