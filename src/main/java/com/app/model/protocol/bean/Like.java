/*
 * Read-only bean adding three count values, kept as strings rather than numbers, to what
 * BaseProtocol carries; none of them has a setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Like extends BaseProtocol {
    private String avatar_like_num;
    private String like_num;
    private String see_num_text;

    public String getAvatar_like_num() {
        return avatar_like_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getSee_num_text() {
        return see_num_text;
    }
}
