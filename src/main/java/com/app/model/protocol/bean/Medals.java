/*
 * One read-only medal entry: id, name, image URL, description and two flags, obtained and light.
 * The flags are independent booleans, and nothing here ties one to the other.
 */
package com.app.model.protocol.bean;

public class Medals {
    private int id;
    private String name;
    private String image_url;
    private String description;
    private boolean obtained;
    private boolean light;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isObtained() {
        return obtained;
    }

    public boolean isLight() {
        return light;
    }
}
