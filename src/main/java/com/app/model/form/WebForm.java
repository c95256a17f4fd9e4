package com.app.model.form;

import android.webkit.WebView;

public class WebForm extends Form {
    private String title;
    private String url;
    private boolean allowSetTitle;
    private boolean checkBack;
    private boolean clearCache;
    private boolean userCache;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAllowSetTitle() {
        return allowSetTitle;
    }

    public boolean isCheckBack() {
        return checkBack;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public boolean isUserCache() {
        return userCache;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAllowSetTitle(boolean allowSetTitle) {
        this.allowSetTitle = allowSetTitle;
    }

    /**
     * A plain web form exposes no objects of its own to the page.
     */
    public void addJavascriptInterface(WebView webView) {
    }

    /**
     * A plain web form runs no script of its own once the page has loaded.
     */
    public void evaluateJavascript(WebView webView) {
    }
}
