/*
 * Form with a select_photo_status int, a type string and the STATUS_TAKE_PHOTO status constant.
 */
package com.app.model.protocol.form;

import com.app.model.form.Form;

public class AuthInfoForm extends Form {
    public int select_photo_status;
    public String type;

    public static final int STATUS_TAKE_PHOTO = 1;
}
