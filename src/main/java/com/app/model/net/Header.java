package com.app.model.net;

/**
 * One HTTP header line, used for request headers and for the headers handed back with a response.
 */
public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
