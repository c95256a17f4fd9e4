package com.app.model.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of one HTTPCaller: whether redirects are followed, and the common fields that go into
 * the query of every request, in the order they were first added.
 */
public class HttpConfig {
    private final LinkedHashMap<String, String> commonFields = new LinkedHashMap<>();
    private boolean followRedirects = true;

    public synchronized void addCommonField(String key, String value) {
        commonFields.put(key, value == null ? "" : value);
    }

    public synchronized void updateCommonField(String key, String value) {
        addCommonField(key, value);
    }

    public synchronized void removeCommonField(String key) {
        commonFields.remove(key);
    }

    /**
     * "k1=v1&k2=v2", each value URL-encoded; "" when there are no fields.
     */
    public synchronized String getCommonFieldString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : commonFields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(item.getKey()).append('=').append(encode(item.getValue()));
        }
        return sb.toString();
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
