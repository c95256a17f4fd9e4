/*
 * Two public fields, an int level and an icon URL string, read and written directly without
 * accessors.
 */
package com.app.model.protocol.bean;

public class Level {
    public int level;
    public String level_icon_url;
}
