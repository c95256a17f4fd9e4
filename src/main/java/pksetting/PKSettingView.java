package pksetting;

import base.BaseView;

public interface PKSettingView extends BaseView {

    /**
     * fromUser is false when the change comes from the server's answer, not from a tap.
     */
    void setSwitchChecked(boolean isActive, boolean fromUser);
}
