/*
 * A city plus latitude and longitude, both kept as strings and fixed at construction, because no
 * setters exist.
 */
package com.app.model.protocol.bean;

public class Location {
    private String city;
    private String latitude;
    private String longitude;

    /**
     * Leaves all three fields null, so every getter returns null.
     */
    public Location() {
    }

    public Location(String city, String latitude, String longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
