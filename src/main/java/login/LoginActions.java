package login;

import android.app.Activity;

import com.app.model.protocol.bean.User;

/**
 * What the login screen does for its presenter and its buttons.
 */
public interface LoginActions {
    void initLoginSdk();

    void onOtherPhoneLogin();

    void onWeixinLogin();

    void onPhoneLogin(int type);

    void onPhoneNumberEntered(String mobile);

    void onUserLoggedIn(User user);

    void startWeixinLogin();

    Activity getCurrentActivity();
}
