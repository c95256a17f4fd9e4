package com.app.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Builds request URLs on the current server address; the domains the server hands out replace
 * the configured ones.
 */
public class UrlManager {

    public String currentUrl = "";
    private String[] urls;

    public UrlManager(String[] urls, Context context) {
        this.urls = urls == null ? new String[0] : urls;
        if (this.urls.length > 0) {
            currentUrl = trim(this.urls[0]);
        }
    }

    public void replaceDomain(List<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return;
        }
        urls = domains.toArray(new String[0]);
        currentUrl = trim(urls[0]);
    }

    /**
     * A full URL is returned as it is. With sendCommonField the common request fields are appended
     * to the query.
     */
    public String getURL(String path, boolean sendCommonField) {
        String url = path;
        if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
            url = currentUrl + (path.startsWith("/") ? path : "/" + path);
        }
        if (sendCommonField) {
            String fields = RuntimeData.getInstance().getCommonFieldString();
            if (!TextUtils.isEmpty(fields)) {
                url = url + (url.contains("?") ? "&" : "?") + fields;
            }
        }
        return url;
    }

    private static String trim(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
