// Stand-in for the Alipay device-fingerprint RPC log service interface.
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String log);
}
