/*
 * Form that names a scene twice, once by string and once by int id.
 */
package com.app.model.protocol.form;

import com.app.model.form.Form;

public class LuckyBagForm extends Form {
    public String scene;
    public int scene_id;
}
