/*
 * Two read-only strings: an amount as display text and a client URL.
 */
package com.app.model.protocol.bean;

public class NewbieTaskGuide {
    private String amount_text;
    private String client_url;

    public String getAmount_text() {
        return amount_text;
    }

    public String getClient_url() {
        return client_url;
    }
}
