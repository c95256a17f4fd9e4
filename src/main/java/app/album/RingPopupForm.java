/*
 * UserForm subclass that carries a numeric type and a string value through plain getters and
 * setters, plus a showRingPopup method that takes a RingPopupInfo.
 */
package app.album;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.RingPopupInfo;

public class RingPopupForm extends UserForm {

    public int type;
    public String value;
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void showRingPopup(RingPopupInfo ringPopupInfo){}
}
