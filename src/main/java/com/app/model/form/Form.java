package com.app.model.form;

import cL111.dN1_2;

/**
 * Base type for forms; both flags start false on every instance.
 */
public abstract class Form {
    @dN1_2(serialize = false)
    public boolean closeCurrentPage = false;
    @dN1_2(serialize = false)
    public boolean isOpenNewTask = false;
}
