/*
 * Builds an AlertDialog around the agreement text. Both buttons hand the stored login type back:
 * agree goes to onLoginTypeSelected and disagree to onAgreementRequired.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.bravatro.assemble.R;

/**
 * Asks the user to accept the user agreement and privacy policy before the chosen way of login
 * goes on.
 */
public class LoginDialog {

    public interface Callback {
        void onAgreementRequired(String clickType);

        void onLoginTypeSelected(String clickType);
    }

    private final Context context;
    private final String title;
    private final Callback callback;
    /**
     * Read when a button is clicked, not when show runs, so a later setLoginType still applies. If
     * it is never set, callbacks receive null.
     */
    private String loginType;

    public LoginDialog(Context context, String title, Callback callback) {
        this.context = context;
        this.title = title;
        this.callback = callback;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void show() {
        // A null or empty title falls back to the privacy policy title string.
        new AlertDialog.Builder(context)
                .setTitle(title == null || title.isEmpty() ? context.getString(R.string.privacy_policy_title) : title)
                .setMessage(R.string.agreement)
                .setPositiveButton(R.string.privacy_policy_agree, (dialog, which) -> callback.onLoginTypeSelected(loginType))
                .setNegativeButton(R.string.privacy_policy_disagree, (dialog, which) -> callback.onAgreementRequired(loginType))
                .show();
    }
}
