/*
 * Prefixes a key with the current user id: 42 and "tip" give "42tip".
 */
package com.app.util;

import com.app.model.RuntimeData;

public class SPUtilKeyManage {

    public static String getUserKey(String key) {
        return RuntimeData.getInstance().getUserId() + key;
    }
}
