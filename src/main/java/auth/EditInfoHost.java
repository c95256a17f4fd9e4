package auth;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Events of the one-tap login page: the token on success, errors, clicks on its views, and its
 * showing and hiding.
 */
public interface EditInfoHost {
    void onSuccess(String token);

    void onError(String error);

    void onClick(String eventType, Object msg, PhoneNumberAuthHelper helper);

    void onFinish();

    void onShow();

    void onHide();

    void onViewCreated(View contentView);
}
