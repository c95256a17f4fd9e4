/*
 * Carries an event made of an int code, an action string and an arbitrary payload object. Its
 * fields are public and can also be reached through the accessors.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class CustomBus extends Form {
    public int what;
    public String action;
    public Object msg;

    public String getAction() {
        return action;
    }

    public Object getMsg() {
        return msg;
    }

    public int getWhat() {
        return what;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    /**
     * Leaves action and msg null; the three-argument form sets all three fields.
     */
    public CustomBus(int what) {
        this.what = what;
    }

    public CustomBus(int what, String action, Object msg) {
        this.what = what;
        this.action = action;
        this.msg = msg;
    }

    public CustomBus(int what, String action) {
        this.what = what;
        this.action = action;
    }
}
