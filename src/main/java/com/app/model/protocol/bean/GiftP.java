/*
 * Extends BaseProtocol with three Gift lists (designations, gifts, props) and a type string that
 * four derived checks test.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class GiftP extends BaseProtocol {
    /**
     * Has no getter; the four checks read it, each by exact, null-safe match, so an unknown or
     * null type makes all four false and at most one can be true.
     */
    private String type;
    private List<Gift> designations;
    private List<Gift> gifts;
    private List<Gift> props;

    public List<Gift> getDesignations() {
        return designations;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public List<Gift> getProps() {
        return props;
    }

    @JSONField(serialize = false)
    public boolean isBag() {
        return TextUtils.equals("bag", type);
    }

    @JSONField(serialize = false)
    public boolean isDesignation() {
        return TextUtils.equals("designation", type);
    }

    @JSONField(serialize = false)
    public boolean isNoble() {
        return TextUtils.equals("noble", type);
    }

    @JSONField(serialize = false)
    public boolean isNormal() {
        return TextUtils.equals("normal", type);
    }
}
