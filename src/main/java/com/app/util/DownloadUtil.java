package com.app.util;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;

import app.download.DownloadTask;
import download.DownloadCallback;

public class DownloadUtil {

    /**
     * Downloads url into the cache (a cached complete copy is used as is) and hands the local
     * path to the callback; a failed download hands an empty path.
     */
    public static void load(String url, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.weexCallback("", null);
            return;
        }
        DownloadTask.create().setUrl(url).setScene("media").setCallback(new RequestDataCallback<DownloadTask>() {
            @Override
            public void dataCallback(DownloadTask task) {
                if (task.isSuccess()) {
                    callback.weexCallback(task.getLocalPath(), null);
                } else if (task.isFailed()) {
                    callback.weexCallback("", null);
                }
            }
        }).download(false);
    }
}
