/*
 * Callbacks the phone login screen takes from its presenter.
 */
package login;

import base.BaseView;

import com.app.model.protocol.bean.User;

public interface PhoneLoginView extends BaseView {
    void showSendCodeSuccess();

    void resetSendCodeButton();

    void onLoginSuccess(User user);
}
