/*
 * Holds level upgrade display data with getters only: a name, avatar, background and content URLs,
 * rank and score strings, several colour strings, and a nested Level.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class LevelUpgradeInfo {
    private String avatar_url;
    private String bg_url;
    private String content_url;
    /**
     * day_rank and total_rank are Strings, not numbers.
     */
    private String day_rank;
    private String differ_score_text;
    private String fonts_color;
    private String left_color;
    /**
     * A list of colour strings, apart from the single left, right and font colour strings;
     * returned as the stored list, null unless set.
     */
    private List<String> level_color;
    /**
     * Nested Level whose public fields are level and level_icon_url.
     */
    private Level level_info;
    private String name;
    private String right_color;
    private String total_rank;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getDay_rank() {
        return day_rank;
    }

    public String getDiffer_score_text() {
        return differ_score_text;
    }

    public String getFonts_color() {
        return fonts_color;
    }

    public String getLeft_color() {
        return left_color;
    }

    public List<String> getLevel_color() {
        return level_color;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public String getName() {
        return name;
    }

    public String getRight_color() {
        return right_color;
    }

    public String getTotal_rank() {
        return total_rank;
    }
}
