/*
 * Immutable once built; HTTPCaller's post skips a pair with a null name and sends a null value as
 * an empty string.
 */
package com.app.model.net;

/**
 * One form field of a POST request.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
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
