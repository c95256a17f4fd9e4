package com.app.model;

import app.api.ApiProvider;

/**
 * Values one screen leaves for the next (the item being edited, the user options, a scroll hint),
 * kept in the navigator's shared app data.
 */
public class TempStore {

    public void put(String key, Object value) {
        ApiProvider.getSessionApi().getAppData().put(key, value);
    }

    public void putData(String key, Object value) {
        put(key, value);
    }

    /**
     * With remove, the value is taken out, so it is read once.
     */
    public Object get(String key, boolean remove) {
        if (remove) {
            return ApiProvider.getSessionApi().getAppData().remove(key);
        }
        return ApiProvider.getSessionApi().getAppData().get(key);
    }
}
