/*
 * Read-only view of a response's dialog buttons and secretly_see string; with no setters, both
 * stay null unless the parser fills them.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;

import java.util.List;

public class AbilitiesP extends BaseProtocol {
    private List<DialogButton> dialog;
    private String secretly_see;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public String getSecretly_see() {
        return secretly_see;
    }
}
