/*
 * Adds two read-only strings to BaseProtocol: descriptive text and a dialog id kept as a string.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ThrowBallDialogInfo extends BaseProtocol {
    private String describe;
    private String dialog_id;

    public String getDescribe() {
        return describe;
    }

    public String getDialog_id() {
        return dialog_id;
    }
}
