/*
 * Holds the server's push-connection settings: an iComet long-connection URL, a WebSocket client
 * URL and a report value. isWsReport checks whether report is "ws".
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

public class CometUrl extends BaseProtocol {
    private String icomet_url;  //icomet长连接地址
    private String ws_client_url; //ws客户端地址
    private String report;  // 所属

    public String getIcomet_url() {
        return icomet_url;
    }

    public String getReport() {
        return report;
    }

    public String getWs_client_url() {
        return ws_client_url;
    }

    /**
     * Kept out of fastjson output. It is true only when report is exactly "ws", so null or any
     * other value gives false.
     */
    @JSONField(serialize = false)
    public boolean isWsReport() {
        return TextUtils.equals(report, "ws");
    }

    public void setIcomet_url(String icomet_url) {
        this.icomet_url = icomet_url;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setWs_client_url(String ws_client_url) {
        this.ws_client_url = ws_client_url;
    }

    @Override
    public String toString() {
        return "CometUrl{" +
                "icomet_url='" + icomet_url + '\'' +
                ", ws_client_url='" + ws_client_url + '\'' +
                ", report='" + report + '\'' +
                '}';
    }
}
