/*
 * An activity that hosts the WebWidget from its layout and serves as that widget's WidgetView. It
 * builds the page form from the launch parameter, titles the screen from the page, and hides
 * progress when a page finishes or fails. getFile opens the system content picker under PICK_FILE
 * and keeps the callback until onActivityResult answers it once, with the chosen URI or an empty
 * list.
 */
package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.webwidget.WebWidget;
import com.app.webwidget.WidgetView;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A web page of the app (the WebWidget), titled by the page.
 */
public class WebActivity extends BaseActivity implements WidgetView {

    private static final int PICK_FILE = 1001;
    private RequestDataCallback<List<String>> fileCallback;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first, so the widget that onCreateWidget looks up by R.id.widget
        // exists.
        setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        WebWidget widget = findViewById(R.id.widget);
        widget.initWebView(this, null, true);
        return widget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        setViewOnClick(R.id.view_top_left, new app.ui2.DoubleClickListener() {
            @Override
            public void onNormalClick(android.view.View v) {
                finish();
            }
        });
    }

    @Override
    public WebForm getForm() {
        // A WebForm parameter is used as is; otherwise the string parameter becomes the URL, so a
        // launch with a URL string gives a form with only that URL set.
        Object param = getParam();
        if (param instanceof WebForm) {
            return (WebForm) param;
        }
        WebForm form = new WebForm();
        form.setUrl(getParamStr());
        return form;
    }

    @Override
    public void title(String title) {
        // Null or empty titles leave the current title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void onPageFinish(WebView view, boolean startUrl, boolean success) {
        hideProgress();
    }

    @Override
    public void webError(WebView view, boolean startUrl) {
        hideProgress();
        showToast(R.string.error_request_fail);
    }

    @Override
    public void onWebViewStatus(int status) {
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void getFile(RequestDataCallback<List<String>> callback, String type) {
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video".equals(type) ? "video/*" : "image/*");
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so a cancelled pick with no data still answers the callback,
        // with an empty list, and clears it so the callback is answered only once.
        if (requestCode == PICK_FILE && fileCallback != null) {
            Uri uri = data == null ? null : data.getData();
            // A mutable list of zero or one URI strings.
            List<String> files = uri == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(uri.toString()));
            fileCallback.dataCallback(files);
            fileCallback = null;
        }
    }
}
