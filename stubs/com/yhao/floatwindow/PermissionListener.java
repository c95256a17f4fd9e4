// Stand-in for com.yhao.floatwindow.PermissionListener of the FloatWindow library (not served by
// Maven Central): the answer to a request for the overlay permission.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
