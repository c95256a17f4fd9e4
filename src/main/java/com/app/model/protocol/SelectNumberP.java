/*
 * Response holding SelectNumber entries in a field simply named list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SelectNumber;

import java.util.List;

public class SelectNumberP extends BaseProtocol {
    private List<SelectNumber> list;

    public List<SelectNumber> getList() {
        return list;
    }
}
