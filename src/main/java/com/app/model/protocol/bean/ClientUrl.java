/*
 * Wraps a URL string and reads single query parameters from it with Android's Uri parsing.
 */
package com.app.model.protocol.bean;

import android.net.Uri;
import android.text.TextUtils;

public class ClientUrl {
    private String url;

    public ClientUrl(String url) {
        this.url = url;
    }

    public String getQuery(String name) {
        // A null or empty URL returns null without parsing.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(name);
    }
}
