/*
 * Form with public fields for days, a gift id, an id and a relation string.
 */
package com.app.model.protocol.form;

import com.app.model.form.Form;

public class AuctionPriceSettingForm extends Form {
    public int days;
    public int gift_id;
    public int id;
    public String relation;
}
