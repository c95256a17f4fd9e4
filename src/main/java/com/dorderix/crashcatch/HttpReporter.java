/*
 * Sends one form POST on the caller's thread and signals success through a callback only for HTTP
 * 200. openConnection prepares a POST connection with fixed timeouts, no caching and no redirect
 * following; it goes through the system HTTP proxy only when netType contains "wap". post adds
 * fixed headers and any caller headers, writes the body, reads the status and disconnects. The
 * single instance is created through a holder class when getInstance is first called.
 */
package com.dorderix.crashcatch;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public class HttpReporter {

    /**
     * The JVM initializes the holder class only once, on first access, so INSTANCE is created
     * lazily without explicit locking.
     */
    public static class InstanceHolder {
        public static HttpReporter INSTANCE = new HttpReporter();
    }

    public HttpReporter() {
    }

    public static HttpReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the disconnected connection once the response has been read, or null if opening
     * failed or anything was thrown; the callback then never runs.
     */
    public HttpURLConnection post(String url, String params, Map<String, String> headers, ResponseCallback callback) {
        HttpURLConnection connection = openConnection(null, url);
        if(connection == null) {
            return null;
        }

        OutputStream os = null;
        try {
            connection.setRequestProperty("wup_version", "3.0");
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Header values are URL-encoded with UTF-8, but header names are set as given.
                    connection.setRequestProperty(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
                }
            }

            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded,application/json");
            connection.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1, en-CN;q=0.9");
            connection.setRequestProperty("User-Agent", "android/client");
            connection.setRequestProperty("Accept", "*/*; q=0.5, text/plain; q=0.8, text/html;level=3;");

            os = connection.getOutputStream();
            // A null or empty body sends a single zero byte instead of an empty body.
            if (TextUtils.isEmpty(params)) {
                os.write(0);
            } else {
                os.write(params.getBytes(StandardCharsets.UTF_8));
            }
            os.flush();
            // Blocks until the status arrives, within the 30 s connect and 10 s read timeouts set
            // in openConnection.
            int responseCode = connection.getResponseCode();
            // Redirects are not followed, so a 3xx reply counts as failure, like any other code
            // other than 200.
            if (responseCode == 200 && callback != null) {
                callback.onSuccess();
            }
            connection.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
            connection.disconnect();
            connection = null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connection;
    }

    /**
     * post always passes a null netType, so its connections are always direct.
     */
    public static HttpURLConnection openConnection(String netType, String url) {
        HttpURLConnection connection = null;
        try {
            URL tmp = new URL(url);
            if (netType != null && netType.toLowerCase(Locale.US).contains("wap")) {
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPort = System.getProperty("http.proxyPort");
                // If http.proxyPort is unset, parseInt throws; the catch below turns that into a
                // null return.
                InetSocketAddress sa = new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort));
                Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);
                connection = (HttpURLConnection) tmp.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) tmp.openConnection();
            }
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            return connection;
        } catch (Throwable e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }

    public interface ResponseCallback {
        void onSuccess();
    }
}
