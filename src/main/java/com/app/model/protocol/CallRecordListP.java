/*
 * Response carrying a list of call dialogs and an operation type string, exposed only through
 * getters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.List;

public class CallRecordListP extends BaseProtocol {
    private List<AgoraDialog> dialogs;
    private String operateType;

    public List<AgoraDialog> getDialogs() {
        return dialogs;
    }

    public String getOperateType() {
        return operateType;
    }
}
