/*
 * Response that carries one client_url string and no list.
 */
package com.app.model.protocol;

public class LoveStoryListP extends BaseProtocol {
    private String client_url;

    public String getClient_url() {
        return client_url;
    }
}
