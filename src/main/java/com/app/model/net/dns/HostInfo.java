/*
 * Base for a per-host DNS cache. It keeps the resolved IP strings (ips), their expiry in epoch
 * seconds (expired_at) and the InetAddress list built from them. It saves ips and expiry in
 * SPManager under keys made from host and the subclass's type tag. lookup() reloads saved IPs and,
 * once they are stale, sets isBusying and calls the subclass's lookupFromServer; the shown
 * implementations clear isBusying when their background request ends. Callers then read
 * getInetAddress, or call waitDNS to poll briefly; get() is the HTTP fetch the subclasses use.
 */
package com.app.model.net.dns;

import android.text.TextUtils;
import android.util.Base64;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 用于进行dns解析的类,需要继承自该类
 */
public abstract class  HostInfo {

    /**
     * A subclass sets this to null when ips change, so getInetAddress rebuilds it from the new
     * ips.
     */
    public List<InetAddress> inetAddresses;

    public String[] ips;

    public SPManager spManager;

    public String type = "";

    public String host;

    public long expired_at; //过期时间戳

    /**
     * While this is true, lookup() does nothing and waitDNS keeps polling.
     */
    public volatile boolean isBusying;

    public final String TAG = "DNS";

    public HostInfo(SPManager spManager, String host) {
        this.spManager = spManager;
        this.host = host;
    }

    /**
     * expired_at 0 means the value has not been read yet, so the saved value is loaded. Seconds
     * are compared: expired_at 1000 against a clock of 1000999 ms (1000 s) is still fresh, and it
     * turns stale at 1001 s.
     */
    private boolean isExpired(){
        if(expired_at == 0){
            expired_at = spManager.getLong(host+"_"+type+"_ttl");
        }
        long now = System.currentTimeMillis()/1000;

        return expired_at < now;

    }

    public static boolean isIP(String ipaddress) {
        boolean b;
        String ip = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pattern = Pattern.compile(ip);
        b = pattern.matcher(ipaddress).matches();

        return b;
    }



    /**
     * Fills ips only when memory has none, and an empty saved string leaves ips null.
     */
    private void load(){
        if(ips == null){
            String ipString = spManager.getString(host+"_"+type+"_ip");
            if(!TextUtils.isEmpty(ipString)){
                ips = ipString.split(",");
            }
        }
    }


    /**
     * 发起解析请求
     */
    public abstract void lookupFromServer();

    /**
     * A DNS-over-HTTP service's base URL (e.g. http://127.0.0.1:8053) is read from the system
     * property, and pathAndQuery is appended. Unset, the result is null and get() sends nothing.
     */
    public static String dnsUrl(String property, String pathAndQuery) {
        String base = System.getProperty(property);
        return TextUtils.isEmpty(base) ? null : base + pathAndQuery;
    }

    /**
     * Returns the body as UTF-8 text only for status 200 with a positive Content-Length. Other
     * statuses (redirects are not followed), a missing length or any exception give null.
     */
    public String get(String reqUrl) {
        if (reqUrl == null) {
            return null;
        }
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(reqUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            //设置Host
            urlConnection.setRequestProperty("Host", url.getHost());
            //接收语言
            urlConnection.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1, en-CN;q=0.9");
            //接受的文档类型
            urlConnection.setRequestProperty("Accept", "*/*");
            //不使用压缩编码
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setRequestProperty("User-Agent", "app/" + Util.getVersionCode(RuntimeData.getInstance().getContext()));
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setInstanceFollowRedirects(false);

            final HttpURLConnection httpURLConnection = urlConnection;
            // The certificate is checked with the platform's default verifier against the Host
            // header, which was set above to the URL's own host.
            if (httpURLConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(new TlsSniSocketFactory((HttpsURLConnection) httpURLConnection));
                ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        String host = httpURLConnection.getRequestProperty("Host");
                        if (host == null) {
                            host = httpURLConnection.getURL().getHost();
                        }
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            }
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int contentLength = urlConnection.getHeaderFieldInt("Content-Length", 0);
                if (contentLength > 0) {
                    byte[] bytes = new byte[contentLength];
                    inputStream = urlConnection.getInputStream();
                    int offset = 0;
                    // read can return fewer bytes than asked for, so the loop repeats until
                    // Content-Length bytes arrive or the stream ends.
                    while (offset < contentLength) {
                        int read = inputStream.read(bytes, offset, contentLength - offset);
                        if (read < 0) {
                            break;
                        }
                        offset += read;
                    }
                    String contentType = urlConnection.getHeaderField("Content-Type");
                    byte[] result;
                    // This is an exact match, unlike the interceptor's contains check.
                    if ("encoded/json".equals(contentType)) {
                        byte[] decrypted = Base64.decode(bytes, Base64.DEFAULT);
                        result = NUtil.get1(decrypted);
                    }else {
                        result = bytes;
                    }
                    return new String(result, StandardCharsets.UTF_8);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }



    public boolean isBusying() {
        return isBusying;
    }

    /**
     * A non-empty list is returned as it is. If one address fails to convert, those added before
     * it are kept and later ones are skipped. An empty list makes the next call try again, and the
     * result is null when there are no ips.
     */
    public synchronized List<InetAddress> getInetAddress() {
        if(ips != null && ips.length != 0){
            if(inetAddresses == null){
                inetAddresses = new ArrayList<>();
            }else if(inetAddresses.size() >0){
                return inetAddresses;
            }
            try {
                for (String ip : ips) {
                    inetAddresses.add(InetAddress.getByName(ip));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inetAddresses;
        }

        return null;
    }


    /**
     * Does not wait for lookupFromServer, so callers read whatever addresses are already known.
     */
    synchronized public void lookup(){
        if(TextUtils.isEmpty(host))
            return;
        if(isBusying()){
            return;
        }
        //如果内存中没有，就尝试读取本地存储
        load();
        //检查缓存是否过期
        if(!isExpired())
            return;
        isBusying = true;
        lookupFromServer();
    }

    /**
     * Comma-joins ips into the form that load() splits.
     */
    public void saveIPS(){
        if(ips.length == 1){
            spManager.putString(host+"_"+type+"_ip",ips[0]);
        }else{
            StringBuilder builder = new StringBuilder();
            for(int i = 0;i< ips.length;i++){
                if(i>0)
                    builder.append(",");
                builder.append(ips[i]);
            }
            spManager.putString(host+"_"+type+"_ip",builder.toString());
        }
    }

    public void saveTTL(){
        spManager.putLong(host+"_"+type+"_ttl",expired_at);
    }

    public void toLog(){
        if(MLog.debug && ips != null){
            String ipstring = "";
            for(String ip:ips){
                ipstring+=ip;
            }
            MLog.i(TAG,host+"=>"+ipstring);
        }

    }

    /**
     * 当获取dns结果时，需要等待dns解析，并且要在子线程中执行该方法
     */
    public List<InetAddress> waitDNS(){
        // Polls at most 10 times, 100 ms apart, so it blocks about one second before returning
        // what getInetAddress has. An interrupt ends the wait early.
        try{
            int i = 0;
            while(i < 10 && isBusying){
                Thread.sleep(100);
                i++;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return getInetAddress();
    }

}
