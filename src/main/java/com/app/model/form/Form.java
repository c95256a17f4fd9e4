/*
 * Abstract base holding two public boolean flags, both false by default and left out of fastjson
 * serialization.
 */
package com.app.model.form;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class Form {
    @JSONField(serialize = false)
    public boolean closeCurrentPage = false;
    @JSONField(serialize = false)
    public boolean isOpenNewTask = false;
}
