/*
 * Carries user-related values, some as public fields written directly and others as private fields
 * with accessors; each constructor fills only its own arguments and leaves the rest at defaults.
 */
package com.app.model.form;

import java.util.HashMap;
import java.util.Map;

public class UserForm extends Form {
    private HashMap<String, String> form;
    public boolean isFollow;
    public String action;
    public String dynamicid;
    public String from;
    public boolean isNeedStartShowSofterInput;
    public int userid;
    private String avatar_url;
    private String nickName;
    private boolean secretlySee;

    public UserForm() {
    }

    /**
     * Fields not passed keep their defaults: userid 0, booleans false, strings null.
     */
    public UserForm(String dynamicid, boolean isFollow) {
        this.dynamicid = dynamicid;
        this.isFollow = isFollow;
    }

    public UserForm(int userid, String dynamicid, String from) {
        this.userid = userid;
        this.dynamicid = dynamicid;
        this.from = from;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getFrom() {
        return from;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSecretlySee(boolean secretlySee) {
        this.secretlySee = secretlySee;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public HashMap<String, String> getForm() {
        return form;
    }

    /**
     * Copies the given map, so later changes to the caller's map do not reach this form, and null
     * clears it; getForm returns the held copy itself, so edits made through it do change the
     * form.
     */
    public void setForm(Map<String, String> form) {
        this.form = form == null ? null : new HashMap<>(form);
    }
}
