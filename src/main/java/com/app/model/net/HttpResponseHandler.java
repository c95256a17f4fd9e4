package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.app.util.MLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * Raw-bytes response callback for requests that are not parsed into a bean. onSuccess and
 * onFailure run on the main thread when onMainThread is set, otherwise on the OkHttp thread.
 */
public abstract class HttpResponseHandler implements Callback {
    protected String url;
    private final boolean onMainThread;
    private final boolean readBody;
    private static Handler mainHandler;

    /**
     * @param readBody whether the default onResponse reads the body and passes it to onSuccess;
     *                 otherwise onSuccess gets null
     */
    public HttpResponseHandler(boolean onMainThread, boolean readBody, String url) {
        this.onMainThread = onMainThread;
        this.readBody = readBody;
        this.url = url;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] response);

    public void onFailure(int statusCode, byte[] errorResponse) {
        MLog.i("HttpResponseHandler", "fail code:" + statusCode + " url:" + url);
    }

    /**
     * Progress of a transfer: bytes done, total bytes, percent, and bytes per second.
     */
    public void onProgress(long startOffset, long fileSize, float percent, float speed) {
    }

    public void setCall(Call call) {
    }

    public Header[] getHeaders(Headers headers) {
        if (headers == null) {
            return new Header[0];
        }
        Header[] result = new Header[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            result[i] = new Header(headers.name(i), headers.value(i));
        }
        return result;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        final byte[] bytes = e == null || e.getMessage() == null ? new byte[0] : e.getMessage().getBytes();
        run(new Runnable() {
            @Override
            public void run() {
                onFailure(0, bytes);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final int code = response.code();
        final Header[] headers = getHeaders(response.headers());
        final byte[] body = readBody || code > 299 ? response.body().bytes() : null;
        response.close();
        run(new Runnable() {
            @Override
            public void run() {
                if (code > 299) {
                    onFailure(code, body);
                } else {
                    onSuccess(code, headers, body);
                }
            }
        });
    }

    private void run(Runnable runnable) {
        if (!onMainThread) {
            runnable.run();
            return;
        }
        synchronized (HttpResponseHandler.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
