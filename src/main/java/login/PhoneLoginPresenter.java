/*
 * Drives phone-number login in two steps: sendVerificationCode requests an SMS code for the
 * number, then login sends the number and code. The login reply and a user from WeChat sign-in
 * both go through loginResult. loginResult routes errors to the navigator or a toast and, on
 * success, keeps the user, saves it and tells the view. The view is also the error view, so
 * protocol failures surface there.
 */
package login;

import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;

/**
 * Login by phone number: asks the server for an SMS code, then logs in with number and code.
 */
public class PhoneLoginPresenter extends BaseProtocolPresenter {

    public final PhoneLoginView view;
    public final MainApi userService = ApiProvider.getMainApi();
    /**
     * Null until a login succeeds; loginResult sets it only on the success branch.
     */
    private User user;

    public PhoneLoginPresenter(PhoneLoginView view) {
        this.view = view;
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public ClientConfigP getLoginConfig() {
        return getClientConfig();
    }

    public Class<?> getMainTarget() {
        return MainActivity.class;
    }

    public User getUser() {
        return user;
    }

    public void sendVerificationCode(String phone) {
        userService.requestSmsToken(phone, "login", "", new RequestDataCallback<SmsToken>(false, true, this) {
            @Override
            public void dataCallback(SmsToken token) {
                if (!handleProtocolResult(token, true)) {
                    // The button is reset on any failure so the user can ask for a code again.
                    view.resetSendCodeButton();
                    return;
                }
                if (token.getError() == token.ErrorNone) {
                    view.showSendCodeSuccess();
                } else {
                    view.showToast(token.getError_reason());
                    view.resetSendCodeButton();
                }
            }
        });
    }

    public void login(String phone, String code) {
        view.showProgress();
        // Progress is hidden in the callback before the result is handled, whichever branch it
        // then takes.
        userService.loginWithCredentials(phone, code, "", "mobile", new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User result) {
                view.hideProgress();
                loginResult(result);
            }
        });
    }

    /**
     * A user who signed in with WeChat logs in as that user.
     */
    public void loginByWeixin(User weixinUser) {
        // No request is made; the user is handled exactly like a server reply.
        loginResult(weixinUser);
    }

    public void showBannedTip(String title, String content) {
        getNavigator().showBlockLoginDialog(title, content);
    }

    private void loginResult(User result) {
        if (!handleProtocolResult(result, true)) {
            return;
        }
        // The cancellation and banned-popup cases are tested before the generic error check, so
        // they never show a plain toast.
        if (result.getError() == result.ERROR_RELIEVE_CANCELLATION) {
            getNavigator().onUserLoaded(result);
        } else if (result.isBannedTipPopupError() && result.getTip_popup() != null) {
            showBannedTip(result.getTip_popup().getTitle(), result.getTip_popup().getContent());
        } else if (result.getError() != result.ErrorNone) {
            view.showToast(result.getError_reason());
        } else {
            user = result;
            // The user is saved before the view's onLoginSuccess runs.
            saveLoginUser(result);
            view.onLoginSuccess(result);
        }
    }
}
