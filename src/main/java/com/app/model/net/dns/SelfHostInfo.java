/*
 * Host cache backed by a self-hosted DNS service (property app.dns.self), paired with a
 * ThirdHostInfo for the same host as a fallback. The two share the SPManager store under different
 * type tags, s and a, so their keys do not collide. After a failed self lookup, isBusying reports
 * the fallback's state. getInetAddress borrows the fallback's ips whenever its own are empty.
 */
package com.app.model.net.dns;

import android.text.TextUtils;

import com.app.util.MLog;
import com.app.util.SPManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.executor.ExecutorFacade;

/**
 * 自建dns请求返回类
 */
public class SelfHostInfo extends HostInfo {

    private volatile boolean isFailed;

    private ThirdHostInfo thirdHostInfo;


    public SelfHostInfo(SPManager spManager, String host) {
        super(spManager, host);
        thirdHostInfo = new ThirdHostInfo(spManager,host);
        type = "s";
    }

    @Override
    public boolean isBusying() {
        if(isFailed){
            return thirdHostInfo.isBusying();
        }
        return super.isBusying();
    }

    @Override
    public synchronized List<InetAddress> getInetAddress() {
        // Borrowed ips stay in this object, so later calls keep them until a successful self
        // lookup replaces them.
        if(ips == null || ips.length == 0){
            ips = thirdHostInfo.ips;
        }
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

    @Override
    public void lookupFromServer() {
        // Reset on each refresh, so isBusying reports this object's own state until the new
        // attempt fails.
        isFailed  = false;
        final String url = dnsUrl("app.dns.self", "/dns?host="+host);
        ExecutorFacade.getInstance().newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = get(url);
                    if(MLog.debug){
                        MLog.i(TAG,"更新self:"+result);
                    }
                    // An empty response marks failure and starts the fallback. This includes the
                    // case of an unset app.dns.self property.
                    if(TextUtils.isEmpty(result)){
                        isFailed = true;
                        //自建如果没有拿到IP，就去请求第三方
                        thirdHostInfo.lookup();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when error_code is absent, so such a reply counts as success.
                    // Any other code leaves the cached data untouched.
                    int error_code = jsonObject.optInt("error_code");
                    if(error_code == 0){
                        long expired_at = jsonObject.getLong("expired_at");
                        String host = jsonObject.getString("host");

                        if(TextUtils.isEmpty(host)){
                            return;
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("ips");

                        if(jsonArray.length() == 0){
                            MLog.i(TAG,"no answer from self:"+host);
                            return;
                        }

                        String[] ips = new String[jsonArray.length()];
                        for(int i = 0;i < jsonArray.length();i++){
                            ips[i] = jsonArray.getString(i);
                        }

                        // Updated under the same lock as getInetAddress. Dropping inetAddresses
                        // makes the next call rebuild from the new ips instead of returning the
                        // old list.
                        synchronized (SelfHostInfo.this){
                            SelfHostInfo.this.expired_at = expired_at;
                            SelfHostInfo.this.ips = ips;
                            inetAddresses = null;
                            saveTTL();
                            saveIPS();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    MLog.e(TAG,e.getMessage());
                }finally {
                    // Runs on every exit, including the early returns above, so a later lookup()
                    // can start again.
                    isBusying = false;
                }
            }
        });
        // Runs on the caller's thread right after the worker starts. With nothing cached, the
        // fallback is queried in parallel rather than only after the self service fails.
        if(ips == null){
            thirdHostInfo.lookup();
        }
    }

}
