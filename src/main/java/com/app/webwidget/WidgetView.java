package com.app.webwidget;

import android.webkit.WebView;

import base.BaseView;

import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;

import java.util.List;

/**
 * The host of a WebWidget: the page to load, the title, the end of loading, and file picking.
 */
public interface WidgetView extends BaseView {
    WebForm getForm();

    void title(String title);

    void onPageFinish(WebView view, boolean startUrl, boolean success);

    void webError(WebView view, boolean startUrl);

    void onWebViewStatus(int status);

    void onFinish();

    void getFile(RequestDataCallback<List<String>> callback, String type);
}
