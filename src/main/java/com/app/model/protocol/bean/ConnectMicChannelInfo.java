/*
 * Holds the user id, channel number and token for a connected-mic channel, with plain accessors.
 */
package com.app.model.protocol.bean;

public class ConnectMicChannelInfo {
    private String user_id;
    private String channel_no;
    private String token;

    public String getChannel_no() {
        return channel_no;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Prints all three fields, the token included, each wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "ConnectMicChannelInfo{" +
                "user_id='" + user_id + '\'' +
                ", channel_no='" + channel_no + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
