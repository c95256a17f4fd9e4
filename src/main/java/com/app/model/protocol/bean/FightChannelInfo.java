/*
 * Holds three strings with getters only: src_token, dest_token and other_channel_no.
 */
package com.app.model.protocol.bean;

public class FightChannelInfo {
    private String dest_token;
    private String other_channel_no;
    private String src_token;

    public String getDest_token() {
        return dest_token;
    }

    public String getOther_channel_no() {
        return other_channel_no;
    }

    public String getSrc_token() {
        return src_token;
    }
}
