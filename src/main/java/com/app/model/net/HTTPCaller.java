package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.app.model.net.dns.OkHttpDns;
import com.app.util.MLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import http.HttpResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Sends the app's HTTP requests over OkHttp and hands the JSON body, parsed into the requested
 * class, to a RequestDataCallback. Every request carries the common fields of its HttpConfig in
 * the query. Results arrive on the main thread unless the callback asks for the worker thread; a
 * failed request delivers null.
 */
public class HTTPCaller {
    private static final String TAG = "HTTPCaller";
    private static HTTPCaller instance;

    private HttpConfig httpConfig = new HttpConfig();
    private OkHttpClient client;
    private boolean statistics = false;
    private Handler mainHandler;

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * A separate caller with its own settings, for users that must not share the app's client.
     */
    public static HTTPCaller newInstance(HttpConfig httpConfig) {
        HTTPCaller caller = new HTTPCaller();
        caller.init(httpConfig);
        return caller;
    }

    public synchronized void init(HttpConfig httpConfig) {
        if (httpConfig != null) {
            this.httpConfig = httpConfig;
        }
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .followRedirects(this.httpConfig.isFollowRedirects())
                .followSslRedirects(this.httpConfig.isFollowRedirects())
                .dns(OkHttpDns.getInstance())
                .addInterceptor(new ApiCacheInterceptor())
                .addInterceptor(new SealedJsonInterceptor())
                .build();
    }

    /**
     * While on, the bytes of each request and response are added to a FlowManager flow named by
     * the url path.
     */
    public void statistics(boolean statistics) {
        this.statistics = statistics;
    }

    public <T> void get(Class<T> clazz, String url, RequestDataCallback<T> callback) {
        Request request = new Request.Builder().url(withCommonFields(url, callback)).get().build();
        enqueue(clazz, request, null, callback, true);
    }

    /**
     * Waits for the answer and returns it parsed; null when the request fails. Must not run on the
     * main thread.
     */
    public <T> T get(Class<T> clazz, String url) {
        Request request = new Request.Builder().url(withCommonFields(url, null)).get().build();
        try (Response response = getClient().newCall(request).execute()) {
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            count(request, 0, bytes.length);
            return parse(clazz, bytes);
        } catch (IOException e) {
            MLog.e(TAG, "get fail " + url + " " + e.getMessage());
            return null;
        }
    }

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        post(clazz, url, params, callback, false);
    }

    /**
     * @param retry whether a request that fails on the network is sent once more (or as often as
     *              the callback's setRequestTryTimes says) before the failure is delivered
     */
    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback, boolean retry) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getName() != null) {
                    form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                }
            }
        }
        FormBody body = form.build();
        Request request = new Request.Builder().url(withCommonFields(url, callback)).post(body).build();
        enqueue(clazz, request, bodyBytes(body), callback, retry);
    }

    /**
     * Posts a file as multipart form data with the given fields and waits for the answer. Returns
     * null when the file is missing or the request fails. Must not run on the main thread.
     */
    public <T> T upload(Class<T> clazz, String url, List<NameValuePair> params, String fileKey, File file) {
        if (file == null || !file.exists()) {
            MLog.i(TAG, "upload: no file " + file);
            return null;
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (NameValuePair pair : params) {
                multipart.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        multipart.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
        Request request = new Request.Builder().url(withCommonFields(url, null)).post(multipart.build()).build();
        try (Response response = getClient().newCall(request).execute()) {
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            count(request, file.length(), bytes.length);
            return parse(clazz, bytes);
        } catch (IOException e) {
            MLog.e(TAG, "upload fail " + url + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Starts a download whose body goes to the handler. When the handler appends and its file
     * already holds bytes, only the rest is asked for.
     */
    public void downloadFile(String url, DownloadFileHandler handler) {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (handler.isAppend() && handler.getFileLength() > 0) {
            builder.header("Range", "bytes=" + handler.getFileLength() + "-");
        }
        Call call = getClient().newCall(builder.build());
        handler.setCall(call);
        call.enqueue(handler);
    }

    /**
     * A synchronous GET with the given headers; the body is left unread for the caller. Returns
     * null when the request fails. Must not run on the main thread.
     */
    public HttpResponse getResponse(String url, Header[] headers, boolean sendCommonField) {
        Request.Builder builder = new Request.Builder().url(sendCommonField ? appendCommonFields(url) : url).get();
        if (headers != null) {
            for (Header header : headers) {
                if (header != null && header.getName() != null && header.getValue() != null) {
                    builder.header(header.getName(), header.getValue());
                }
            }
        }
        try {
            Response response = getClient().newCall(builder.build()).execute();
            List<Header> list = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                list.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            return new HttpResponse(response.code(), response.message(), list, response.body());
        } catch (Exception e) {
            MLog.i(TAG, "getResponse fail " + url + " " + e.getMessage());
            return null;
        }
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            init(null);
        }
        return client;
    }

    /**
     * The common fields are added unless the url already carries them (built with the fields by
     * RuntimeData.getURL(path, true)); a callback with isForceCommonFields() always gets them.
     */
    private String withCommonFields(String url, RequestDataCallback<?> callback) {
        boolean force = callback != null && callback.isForceCommonFields();
        if (!force && (url.contains("?net=") || url.contains("&net="))) {
            return url;
        }
        return appendCommonFields(url);
    }

    private String appendCommonFields(String url) {
        String fields = httpConfig.getCommonFieldString();
        if (TextUtils.isEmpty(fields)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + fields;
    }

    private <T> void enqueue(final Class<T> clazz, final Request request, final byte[] req,
                             final RequestDataCallback<T> callback, boolean retry) {
        int tries = 1;
        if (callback != null && callback.getRequestTryTimes() > 0) {
            tries = callback.getRequestTryTimes();
        } else if (retry) {
            tries = 2;
        }
        send(clazz, request, req, callback, tries);
    }

    private <T> void send(final Class<T> clazz, final Request request, final byte[] req,
                          final RequestDataCallback<T> callback, final int triesLeft) {
        Call call = getClient().newCall(request);
        if (callback != null) {
            callback.setCall(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                MLog.i(TAG, "request fail " + request.url() + " " + e.getMessage());
                if (triesLeft > 1) {
                    send(clazz, request, req, callback, triesLeft - 1);
                    return;
                }
                final String message = e.getMessage();
                if (callback != null) {
                    runOnCallbackThread(callback, new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isNeedNotifyRetry()) {
                                callback.onRetry(false, message);
                            }
                            callback.setCall(null);
                            callback.dataCallback(-1, null, req);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                byte[] bytes = new byte[0];
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        bytes = body.bytes();
                    }
                } catch (IOException e) {
                    MLog.i(TAG, "read fail " + request.url() + " " + e.getMessage());
                } finally {
                    response.close();
                }
                count(request, req == null ? 0 : req.length, bytes.length);
                final T result = parse(clazz, bytes);
                // 299 marks an answer from the local cache, which is not stored again.
                if (result != null && code == 200 && "GET".equals(request.method())) {
                    HttpCacheModel.getInstance().cache(request.url().toString(), result,
                            new String(bytes, StandardCharsets.UTF_8));
                }
                if (callback == null || call.isCanceled()) {
                    return;
                }
                runOnCallbackThread(callback, new Runnable() {
                    @Override
                    public void run() {
                        callback.setCall(null);
                        callback.dataCallback(code, result, req);
                    }
                });
            }
        });
    }

    private <T> T parse(Class<T> clazz, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String json = new String(bytes, StandardCharsets.UTF_8);
        // Beans may hold fields with a getter only, so private fields are filled directly.
        try {
            return JSON.parseObject(json, clazz, Feature.SupportNonPublicField);
        } catch (Exception e) {
            MLog.e(TAG, "parse fail " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    private void runOnCallbackThread(RequestDataCallback<?> callback, Runnable runnable) {
        if (callback.isBackOnSubThread()) {
            runnable.run();
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    private void count(Request request, long up, long down) {
        if (!statistics) {
            return;
        }
        Flow flow = FlowManager.instance().newFlow(request.url().encodedPath());
        synchronized (flow) {
            flow.upBytes += up;
            flow.downBytes += down;
        }
    }

    private static byte[] bodyBytes(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
