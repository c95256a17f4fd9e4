/*
 * Holds a user record on top of CoreUser, with colour and content strings plus two int status
 * codes that the setters fill. The four boolean helpers only read those codes, and
 * @JSONField(serialize = false) keeps them out of JSON written from this object, so only the raw
 * fields are emitted.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LantaRenForbiddenUser extends CoreUser {

    private String border_color;
    private String button_color;
    private String content;
    private int family_role;
    private int real_person_status;

    public String getBorder_color() {
        return this.border_color;
    }

    public String getButton_color() {
        return this.button_color;
    }

    public String getContent() {
        return this.content;
    }

    public int getFamily_role() {
        return this.family_role;
    }

    public int getReal_person_status() {
        return this.real_person_status;
    }

    @JSONField(serialize = false)
    public boolean isAuthIdCard() {
        // True only for the exact value 1; 0, the default when the field is never set, gives
        // false.
        return this.real_person_status == 1;
    }

    @JSONField(serialize = false)
    public boolean isElder() {
        return this.family_role == 2;
    }

    @JSONField(serialize = false)
    public boolean isInFamily() {
        // Accepts codes 1, 2 and 3, so a user for whom isPatriarch or isElder is true is also in
        // the family; 0 or any other value gives false.
        return this.family_role == 1 || this.family_role == 2 || this.family_role == 3;
    }

    @JSONField(serialize = false)
    public boolean isPatriarch() {
        return this.family_role == 1;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFamily_role(int family_role) {
        this.family_role = family_role;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

}
