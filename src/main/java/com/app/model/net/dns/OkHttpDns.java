/*
 * OkHttp Dns hook that resolves names through one SelfHostInfo per host, kept in ipMap, before
 * falling back to the system resolver. A single lazily created instance holds the map, a lock for
 * all map access, and a DNS-named SPManager store. Every HostInfo shares that store for saved IPs
 * and expiry.
 */
package com.app.model.net.dns;

import okhttp3.Dns;

import android.util.Base64;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.SPManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 自定义okhttpdns解析类
 */
public class OkHttpDns implements Dns {

    private ReentrantLock lock = new ReentrantLock();

    private static OkHttpDns instance;

    public HashMap<String,HostInfo> ipMap = new HashMap<>();

    private SPManager spManager = new SPManager("DNS",false,false);


    public static OkHttpDns getInstance(){
        if(instance == null){
            instance = new OkHttpDns();
        }
        return instance;
    }

    private OkHttpDns(){
    }

    /**
     * Each configured URL is Base64-decoded with the platform default charset. A null config array
     * gives null.
     */
    private ArrayList<String> getUrls() {
        String[] baseUrls = RuntimeData.getInstance().getAppConfig().urls;
        if (baseUrls == null)
            return null;
        ArrayList<String> newBaseUrls = new ArrayList<String>();
        for (String baseUrl : baseUrls) {
            newBaseUrls.add(new String(Base64.decode(baseUrl, Base64.DEFAULT)));
        }

        return newBaseUrls;
    }


    /**
     * Registers a SelfHostInfo the first time a host is seen and lets it refresh if its data is
     * stale. The result is the addresses already known, possibly null, because the refresh runs in
     * the background. Exceptions give null.
     */
    private List<InetAddress> selfLookup(String host){
        try{
            lock.lock();
            HostInfo hostInfo = ipMap.get(host);
            if(hostInfo == null){
                hostInfo = new SelfHostInfo(spManager,host);
                ipMap.put(host,hostInfo);
            }
            hostInfo.lookup();
            hostInfo.toLog();
            return hostInfo.getInetAddress();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            lock.unlock();
        }
    }

    /**
     * Holds the lock while waitDNS polls for up to about a second, so selfLookup and remove calls
     * for other hosts wait too. Throws UnknownHostException when the host was never registered or
     * no addresses came back.
     */
    private List<InetAddress> waitLookup(String host) throws UnknownHostException{
        try{
            lock.lock();
            MLog.i("OKDns","waitDNS:"+host);
            HostInfo hostInfo = ipMap.get(host);
            if(hostInfo != null){
                List<InetAddress> addresses = hostInfo.waitDNS();
                if(addresses != null && addresses.size() >0){
                    MLog.i("OKDns","waitDNS:success=>"+host);
                    return addresses;
                }else{
                    MLog.i("OKDns","waitDNS:fail=>"+host);
                }
            }else{
                MLog.i("OKDns","waitDNS:fail=>"+host);
            }
            throw new UnknownHostException();
        }finally {
            lock.unlock();
        }
    }

    public void init(){
        ArrayList<String> baseUrls = getUrls();
        if(baseUrls == null || baseUrls.size() <=0){
            return;
        }
        try{
            lock.lock();

        }finally {
            lock.unlock();
        }
    }


    /**
     * Order: the cached lookup for non-IP names, then SYSTEM.lookup, then waiting on the in-progress
     * lookup. IP literals skip the cache, and their SYSTEM failure is rethrown. When isNativeDNS is
     * off, only SYSTEM.lookup is used.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if(!RuntimeData.getInstance().getAppConfig().isNativeDNS){    //通过配置判断
            return SYSTEM.lookup(hostname);
        }
        boolean isIP = HostInfo.isIP(hostname);
        //IP 类型不走自建dns解析
        if(!isIP){
            List<InetAddress> list = selfLookup(hostname);
            if(list!= null && list.size()>0){
                MLog.i("OKDns","缓存DNS:"+hostname);
                return list;
            }
        }

        MLog.i("OKDns","系统DNS:"+hostname);
        List<InetAddress> list;
        try{
            list = SYSTEM.lookup(hostname);
        }catch (UnknownHostException e){
            MLog.i("OKDns","系统DNS报错:"+hostname+"=>"+e.getMessage());
            //IP 类型解析不到就直接抛出异常
            if(isIP){
                throw e;
            }
            // Only non-IP names reach here, and the refresh that selfLookup started may have
            // finished by now.
            list = waitLookup(hostname);
        }

        return list;
    }


    /**
     * The next lookup then creates a new SelfHostInfo, which reloads the saved IPs and expiry from
     * storage.
     */
    public void remove(String host){
        try{
            lock.lock();
            ipMap.remove(host);
        }finally {
            lock.unlock();
        }
    }


}
