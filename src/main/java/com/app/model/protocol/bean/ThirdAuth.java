/*
 * Holds three strings, app_id, app_secret and third_name, each with a getter and none with a
 * setter.
 */
package com.app.model.protocol.bean;

public class ThirdAuth {
    public String app_id;
    public String app_secret;
    private String third_name;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getThird_name() {
        return third_name;
    }
}
