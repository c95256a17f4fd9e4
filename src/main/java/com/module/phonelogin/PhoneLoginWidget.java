/*
 * Login screen that signs in with a phone number and an SMS code, and also offers WeChat login and
 * a one-key exit. Text watchers keep the send-code and login buttons in step with the inputs.
 * Sending a code starts a 60-second countdown and asks the presenter to send; login validates the
 * inputs and calls presenter.login. The presenter's results come back through onLoginSuccess,
 * resetSendCodeButton and showSendCodeSuccess. The countingDown flag is shared between the timer
 * and the phone watcher, and addViewAction resumes from a stored phone number or a stored WeChat
 * user.
 */
package com.module.phonelogin;

import download.DownloadResponse;

import event.AppStateManager;

import app.ui.BaseRequestPresenter;

import login.PhoneLoginView;
import login.PhoneLoginPresenter;

import com.app.model.AppConfig;

import weixin.WeixinAuthHelper;

import app.api.ApiProvider;
import app.api.BaseApiProvider;
import app.executor.ExecutorFacade;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.Util;
import com.module.login.R;

import download.DownloadCallback;
import app.ui2.DoubleClickListener;

/**
 * 手机验证码登录
 *
 */
public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {

    public EditText phoneInput;//手机号输入框
    public ImageView clearButton;//清空手机号输入框按钮
    public EditText codeInput;//验证码输入框
    public TextView sendCodeButton;//发送验证码按钮
    public TextView loginButton;//登录按钮
    public TextView recommendText;//推荐好友文字
    /**
     * Created lazily in getPresenter; onCreateContent already reads its login config.
     */
    public PhoneLoginPresenter presenter;
    public WeixinAuthHelper weixinLoginHelper;
    public SVGAImageView topAnimation;//动画界面
    public CountDownTimer countDownTimer;
    /**
     * True from timer start until onFinish, resetSendCodeButton or onDestroy; while true the phone
     * watcher keeps the send button unselected.
     */
    public boolean countingDown = false;

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickListener clickListener = new DoubleClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            // Handles every clickable control by view id.
            int id = v.getId();
            if (v.getId() == R.id.view_top_left) {//关闭当前页
                finish();
            } else if (id == R.id.iv_cancel_input) {//清空手机号
                if (phoneInput != null) {
                    phoneInput.setText("");
                }
            } else if (v.getId() == R.id.tv_phone_login) {
                // The phone is only checked to be non-empty and exactly 11 characters after trim,
                // so "12345678901" passes; the code is only checked to be non-empty.
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.login(phone, code);
            } else if (v.getId() == R.id.tv_send_verifycode) {//发送验证码
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request is sent; resetSendCodeButton is the
                // override that restores the button early.
                startCountDown();
                presenter.sendVerificationCode(phone);
                codeInput.requestFocus();
                sendCodeButton.setSelected(false);
            } else if (v.getId() == R.id.iv_weixin_login) {
                startWeixinLogin();
            } else if (v.getId() == R.id.iv_onekey_login) {
                finish();
            }
        }

    };

    public DownloadCallback weexListener = new DownloadCallback() {
        @Override
        public void weexCallback(String event, DownloadResponse data) {
            // A cancellation event hands its user to the session; a banned event shows the tip
            // only when the value really is a TipPopup; any other event logs in with the
            // presenter's current user.
            if (TextUtils.equals(event, "app://relieve/cancellation")) {
                User user = (User) data.get("user");
                ApiProvider.getSessionApi().onUserLoaded(user);
            } else if (TextUtils.equals(event, "app://users/banned")) {
                if (data.get("tip") instanceof TipPopup) {
                    TipPopup tipPopup = (TipPopup) data.get("tip");
                    presenter.showBannedTip(tipPopup.getTitle(), tipPopup.getContent());
                }
            } else {
                User user = presenter.getUser();
                presenter.loginByWeixin(user);
            }
        }
    };


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Plays the looping asset and, with clearsAfterStop false, keeps its content after
        // stopping.
        if (topAnimation != null) {
            topAnimation.setFillMode(SVGAImageView.FillMode.Backward);
            topAnimation.setClearsAfterStop(false);
            topAnimation.playAsset("phone_login_loop.svga");
        }

    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        clearButton = (ImageView) findViewById(R.id.iv_cancel_input);
        codeInput = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_verifycode);
        recommendText = (TextView) findViewById(R.id.tv_recommend_num);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        // Login stays disabled until updateLoginButtonState sees both fields filled.
        loginButton.setSelected(false);
        loginButton.setEnabled(false);
        topAnimation = (SVGAImageView) findViewById(R.id.iv_login_top);

        // Falls back to 3000 when there is no login config.
        int num = 3000;
        if (presenter.getLoginConfig() != null) {
            num = presenter.getLoginConfig().getUser_num();
        }
        setVisibility(R.id.iv_onekey_login, AppConfig.getInstance().oneKeyLoginVisible);
        String text = String.format(getResources().getString(R.string.recommend_num), num);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Colour and 21dp size span from index 2 over the number's digits, e.g. 3000 gives
        // characters 2 to 6; this relies on the formatted text starting the number at index 2.
        builder.setSpan(new ForegroundColorSpan(0xFFFF2E2E), 2, (2 + String.valueOf(num).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(21, true), 2, (2 + String.valueOf(num).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendText.setText(builder);
    }

    /**
     * Resets app state, then either shows the navigator's error dialog for the complete-profile
     * redirect or starts the main screen in a fresh task, and always closes this page.
     */
    public void finishLoginWithUser(User user) {
        AppStateManager.getInstance().reset();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {//跳转的到完善资料页面
            presenter.getNavigator().showErrorDialog();
        } else {
            ApiProvider.getSessionApi().startMain(presenter.getMainTarget(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    public final void startCountDown() {
        sendCodeButton.setEnabled(false);
        // Runs 60 seconds with one-second ticks; on finish it restores the label, enables the
        // button, reselects it only for an 11-character phone, and clears the flag.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setEnabled(true);
                String phone = phoneInput.getText().toString().trim();
                if (phone.length() == 11) {//手机号是合法的
                    sendCodeButton.setSelected(true);
                }
                countingDown = false;
            }
        };
        countDownTimer.start();
        countingDown = true;
    }

    public void setCountDownText(long millisUntilFinished) {
        // Integer division drops the fraction, so 59500 ms shows "59s".
        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void resetSendCodeButton() {
        // Ends the countdown at once; the null check covers calls made before any timer was
        // started.
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void addViewAction() {
        clearButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput.addTextChangedListener(codeWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        setViewOnClick(R.id.iv_onekey_login, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);

        // Both stored values are read here; a stored phone takes precedence over the WeChat user.
        String phone = (String) BaseApiProvider.getCoreApi().loadStoredObject("phone", true);
        User user = (User) BaseApiProvider.getCoreApi().loadStoredObject("weixin_user", true);
        if (!TextUtils.isEmpty(phone)) {
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sets the current activity one second later on the main executor.
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000);
            // setText fires phoneWatcher first, so performClick then runs the normal send-code
            // path, with validation and countdown.
            phoneInput.setText(phone);
            sendCodeButton.performClick();
        } else if (user != null && user.getId() > 0) {//微信登录用户
            ApiProvider.getSessionApi().onUserLoaded(user);
        }
    }

    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getText().toString().trim();
            // During a countdown a valid phone only deselects the button, and its enabled state
            // stays as startCountDown left it; otherwise a valid phone enables and selects it.
            if (TextUtils.isEmpty(phone) || phone.length() != 11 || countingDown) {
                sendCodeButton.setSelected(false);
            } else {//手机号是合法的
                sendCodeButton.setEnabled(true);
                sendCodeButton.setSelected(true);
            }
            updateLoginButtonState();
            // The clear button shows only while the phone has text.
            clearButton.setVisibility(TextUtils.isEmpty(phone) ? GONE : VISIBLE);
        }
    };

    public TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonState();
        }
    };

    /**
     * Login is enabled and selected only when both trimmed fields are non-empty.
     */
    public final void updateLoginButtonState() {
        String code = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
        } else {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        AppStateManager.getInstance().reset();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {//跳转的到完善资料页面
            presenter.getNavigator().showErrorDialog();
        } else {
            ApiProvider.getSessionApi().startMain(presenter.getMainTarget(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    /**
     * 启动微信登录
     */
    public void startWeixinLogin() {
        // Needs WeChat installed; the helper is created once and reused, and results arrive
        // through weexListener.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (weixinLoginHelper == null) {
            weixinLoginHelper = WeixinAuthHelper.create(getContext());
        }
        weixinLoginHelper.setAutoLogin(true);
        weixinLoginHelper.login(weexListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after destruction; any exception is ignored.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
                countingDown = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void showSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created once and reused on later calls.
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }

}
