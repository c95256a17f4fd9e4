/*
 * Presenter for the login screen that signs in with a token and handles the resulting user.
 * loginByToken sends the request, and its callback passes the user to applyUserInfo. applyUserInfo
 * either hands off to the navigator, shows a toast, or saves the user and tells the view. The view
 * may or may not also be a BaseView or CoreWidget, so the error-view and activity lookups return
 * null when it is not.
 */
package login;

import android.app.Activity;

import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.activity.MainActivity;

/**
 * The login screen's presenter: one-tap token login, and the user a sign-in gives.
 */
public class ChatView extends BaseProtocolPresenter {

    public final LoginActions view;
    public final MainApi userService = ApiProvider.getMainApi();

    public ChatView(LoginActions view) {
        this.view = view;
    }

    @Override
    public BaseView getErrorView() {
        // Null when the view is not a BaseView; applyUserInfo then skips the error toast.
        return view instanceof BaseView ? (BaseView) view : null;
    }

    public Activity getActivity() {
        return view instanceof CoreWidget ? ((CoreWidget) view).getActivity() : null;
    }

    public Class<?> getMainActivity() {
        return MainActivity.class;
    }

    public void loginByToken(String token, String password, String loginType) {
        // The token goes where the phone login passes its SMS code, with an empty phone number and
        // the given login type.
        userService.loginWithCredentials("", token, password, loginType, new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User user) {
                applyUserInfo(user);
            }
        });
    }

    /**
     * A user the server accepted becomes the session and the screen goes on; a cancelled account
     * is offered recovery; anything else shows the server's reason.
     */
    public void applyUserInfo(User user) {
        if (!handleProtocolResult(user, true)) {
            return;
        }
        // Checked first, so this code never falls into the generic error toast below.
        if (user.getError() == user.ERROR_RELIEVE_CANCELLATION) {
            getNavigator().onUserLoaded(user);
        } else if (user.isBannedTipPopupError() && user.getTip_popup() != null) {
            showTip(user.getTip_popup().getTitle(), user.getTip_popup().getContent());
        } else if (user.getError() != user.ErrorNone) {
            if (getErrorView() != null) {
                getErrorView().showToast(user.getError_reason());
            }
        } else {
            saveLoginUser(user);
            view.onUserLoggedIn(user);
        }
    }

    public void showTip(String title, String content) {
        getNavigator().showBlockLoginDialog(title, content);
    }
}
