/*
 * Fallback host cache that queries a public DNS JSON service on a background thread. It uses the
 * URL from app.dns.public1 and, once, the one from app.dns.public2 when the first returns nothing.
 */
package com.app.model.net.dns;

import android.text.TextUtils;

import com.app.util.MLog;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.executor.ExecutorFacade;

/**
 * 调第三方阿里
 */
public class ThirdHostInfo extends HostInfo {

    public ThirdHostInfo(SPManager spManager, String host) {
        super(spManager, host);
        type = "a";
    }

    @Override
    public void lookupFromServer() {
        ExecutorFacade.getInstance().newThread(new Runnable() {
            @Override
            public void run() {
                final String url = dnsUrl("app.dns.public1", "/resolve?uid=ALIDNS_ACCOUNT_ID&name="+host);
                lookupFromServer(url,false);
            }
        });
    }

    /**
     * oneMore marks the second attempt. An empty result then just clears isBusying, while an empty
     * first result recurses with the second URL, whose call clears it.
     */
    public void lookupFromServer(String url,boolean oneMore){
        String result = get(url);
        if(TextUtils.isEmpty(result)){
            if(oneMore){
                isBusying = false;
            }else{
                lookupFromServer(dnsUrl("app.dns.public2", "/resolve?uid=ALIDNS_ACCOUNT_ID&name=" + host),true);
            }
            return;
        }
        try {
            if(MLog.debug){
                MLog.i(TAG,"ali:"+result);
            }
            JSONObject jsonObject = new JSONObject(result);
            // Cached ips and expiry stay as they were, and the finally block still clears
            // isBusying.
            if(!jsonObject.has("Answer")){
                MLog.i(TAG,"no answer from ali:"+host);
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("Answer");
            List<String> ips = new ArrayList<>();
            int ttl = 0;
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                if(object.optInt("type") ==1){
                    int thisttl = object.optInt("TTL");
                    // Example: TTLs 300, 60 and 120 leave ttl at 60, so the expiry is 60 seconds
                    // from now.
                    if(thisttl < ttl || ttl == 0){
                        ttl = thisttl;
                    }
                    ips.add(object.getString("data"));
                }
            }

            synchronized (ThirdHostInfo.this){
                // With no type-1 records, ips becomes empty and the expiry is now, so the entry is
                // stale from the next second.
                ThirdHostInfo.this.ips = ips.toArray(new String[ips.size()]);
                ThirdHostInfo.this.expired_at = System.currentTimeMillis()/1000 + ttl;
                saveTTL();
                saveIPS();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            isBusying = false;
        }


    }
}
