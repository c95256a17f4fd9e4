/*
 * Response carrying share links as InviteShare entries, read through getLinks only.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.InviteShare;

import java.util.List;

public class InviteShareP extends BaseProtocol {
    private List<InviteShare> links;

    public List<InviteShare> getLinks() {
        return links;
    }
}
