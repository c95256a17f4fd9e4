/*
 * Drives a login screen that offers one-key phone login through the gateway auth SDK, WeChat login
 * and plain phone entry, then routes the signed-in user onward. Each entry point checks the same
 * gates in order: the first-run privacy policy dialog, then the agreement checkbox when
 * `agreementRequired` is set, and only then the login action. A click blocked by the agreement
 * gate opens `LoginDialog` with a click type, and `dialogCallback` replays that type once the user
 * confirms. `getPresenter` must run before the other methods, since they dereference `presenter`
 * without a null check. `isWeixinLoginInProgress` is shared between the WeChat flow and the auth
 * SDK's error callback.
 */
package com.module.login;

import download.DownloadResponse;

import event.AppStateManager;

import login.LoginActions;
import login.ChatView;

import auth.EditInfoHost;
import auth.AuthSdkManager;
import auth.AuthConfigFactory;
import auth.CustomViewConfig;

import weixin.WeixinAuthHelper;

import dialog.LoginDialog;

import download.DownloadCallback;

import app.api.ApiProvider;
import app.api.BaseApiProvider;
import app.executor.ExecutorFacade;
import app.ui.BaseProtocolPresenter;
import app.ui.ImageLoader;
import app.ui2.DialogCallback;
import app.ui2.DoubleClickListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.LoginBaseWidget;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginWidget extends LoginBaseWidget implements LoginActions {
    public ChatView presenter;
    public TextView userRecommendText;
    public WeixinAuthHelper weixinAuthHelper;
    public SVGAImageView guideCheckView;
    public List<CustomViewConfig> customViewList;
    public LoginDialog loginDialog;

    {
        new DialogCallback() {
            @Override
            public void cancel(Dialog dialog) {
                finish();
            }

            @Override
            public void confirm(Dialog dialog) {
                if (agreementRequired && !isAgreementChecked()) {
                    showLoginDialog("weixin");
                    return;
                }
                onWeixinLogin();
            }
        };
    }

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BaseProtocolPresenter getPresenter() {
        // The presenter is created once and reused, but `imagePresenter` is replaced with a fresh
        // `ImageLoader` on every call.
        if (presenter == null) {
            presenter = new ChatView(this);
        }
        imagePresenter = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        if (presenter.getClientConfig() != null) {
            // With no client config, the user-count banner and the view beside it are hidden
            // instead of showing a zero count.
            int user_num = presenter.getClientConfig().getUser_num();

            SpannableStringBuilder builder = new SpannableStringBuilder(String.format(getResources().getString(R.string.login_recommend_num), user_num));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFFF2E2E);
            // The span starts at index 1 and covers as many characters as the number has digits,
            // so it assumes the formatted text puts the number after exactly one leading
            // character. For example, user_num 1234 gives length 4 and spans characters 1 to 4
            // (end index 5, exclusive).
            builder.setSpan(foregroundColorSpan, 1, String.valueOf(user_num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second argument `true` makes the 41 a size in dp, not in pixels.
            AbsoluteSizeSpan fontSpan = new AbsoluteSizeSpan(41, true);
            builder.setSpan(fontSpan, 1, String.valueOf(user_num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userRecommendText.setText(builder);
        } else {
            setVisibility(R.id.tv_after, GONE);
            setVisibility(userRecommendText, GONE);
        }
        super.onAfterCreate();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_login);
        userRecommendText = (TextView) findViewById(R.id.tv_user_recommend_num);
        guideCheckView = (SVGAImageView) findViewById(R.id.iv_guide_login_check);
        // The guide animation plays through once per `playAsset` call instead of looping.
        guideCheckView.setLoops(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AuthSdkManager.getInstance().release();
    }


    @Override
    public void onPause() {
        super.onPause();

        hideProgress();
        // Once the SDK is initialized, it shows its own page, so the widget's container is hidden
        // while paused.
        if (AuthSdkManager.getInstance().initSuccess)
            setVisibility(R.id.rl_container, GONE);
    }

    public boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        MLog.i("login", "isInitSuccess " + AuthSdkManager.getInstance().initSuccess, true);
        // The container is shown again on resume only when the SDK is not initialized. The first
        // resume is skipped, so the initial display is left to the other code paths.
        if (!AuthSdkManager.getInstance().initSuccess && !isFirstResume)
            setVisibility(R.id.rl_container, VISIBLE);
        isFirstResume = false;
    }


    @Override
    public void initLoginSdk() {
        // Hidden until the SDK page reports `onShow`, or `onError` makes it fall back to this
        // screen.
        setVisibility(R.id.rl_container, GONE);

        AuthSdkManager.getInstance().init(RuntimeData.getInstance().getContext());
        AuthSdkManager.getInstance().preload();
        AuthSdkManager.getInstance().setLogEnabled(true);

        // This must run before `openLoginPage`, because `customViewList` is passed to it and is
        // rebuilt here.
        buildCustomViews();

        AuthUIConfig.Builder builder = AuthConfigFactory.getInstance()
                .createBuilder(getContext());
        builder.setNumberColor(Color.parseColor("#FF333333"))
                .setNumFieldOffsetY_B(232)
                .setLogBtnOffsetY_B(172)
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("shape_login_main_color_bg")
                .setPrivacyTextSize(12)
                .setUncheckedImgPath("icon_agreement_unselect")
                .setCheckedImgPath("icon_agreement_select")
                .setLogoImgPath("")
                .setCheckboxHidden(agreementRequired ? false : true)
                .setPrivacyState(SPManager.getInstance().getBoolean("login_agreement_check", false))
                .setPrivacyOffsetY_B(10)
                .setCheckBoxWidth(35)
                .setCheckBoxHeight(35)
                .setPageBackgroundPath("dialog_background")
                .setAppPrivacyColor(Color.parseColor("#CCCCCC"), Color.parseColor("#FF0091FF"));
        AuthSdkManager.getInstance().openLoginPage(
                RuntimeData.getInstance().getContext(), builder, customViewList,
                new EditInfoHost() {
                    @Override
                    public void onSuccess(String token) {
                        // The token is handed to the presenter on the main executor, so
                        // `loginByToken` runs on the main thread whatever thread the SDK calls
                        // back on.
                        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loginByToken(token, "", "aliyun");
                            }
                        });

                    }

                    @Override
                    public void onError(String error) {
                        MLog.e("mirela", "elogin " + error);
                        setVisibility(R.id.rl_container, VISIBLE);//登录页面一键登录失败显示容器
                        // While a WeChat login is running, that flow decides the next page, so the
                        // SDK error only makes the container visible again.
                        if (isWeixinLoginInProgress)
                            return;
                        presenter.getCacheStore().showNextPage();
                    }

                    @Override
                    public void onClick(String eventType, Object msg, PhoneNumberAuthHelper mAuthHelper) {
                        //点击事件
                        if ("wechat".equals(eventType)) {
                            onWeixinLogin();
                        } else if ("switch".equals(eventType)) {
                            onOtherPhoneLogin();
                        } else if ("700003".equals(eventType)) {
                            // This event carries the checkbox state as a Boolean. It is mirrored
                            // onto the privacy text and persisted, so the next `initLoginSdk`
                            // restores it.
                            if (msg instanceof Boolean) {
                                boolean isChecked = (boolean) msg;
                                privacyTextView.setSelected(isChecked);
                                SPManager.getInstance().putBoolean("login_agreement_check", isChecked);
                            }
                        } else if ("700002".equals(eventType)) {
                            MLog.d("torvin", "onClick 一键登录 复选框未勾选");
                            if (msg == null) {
                                return;
                            }
                            if (msg instanceof String) {
                                String checkData = (String) msg;
                                boolean isChecked = false;
                                // If parsing fails, `isChecked` stays false and the code falls
                                // through to `onOneKeyLogin`, which shows the agreement dialog
                                // when the agreement is required and unchecked.
                                try {
                                    JSONObject jsonObject = new JSONObject(checkData);
                                    isChecked = jsonObject.getBoolean("isChecked");
                                } catch (Exception e) {
                                    MLog.e("login", e.getMessage());
                                }
                                if (isChecked) {
                                    return;
                                } else {//未勾选隐私协议
                                    onOneKeyLogin();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onShow() {
                        setVisibility(R.id.rl_container, VISIBLE);
                    }

                    @Override
                    public void onHide() {
                        setVisibility(R.id.rl_container, GONE);
                    }

                    @Override
                    public void onViewCreated(View contentView) {
                    }
                });
    }


    public void applyUser(User user2) {
        presenter.applyUserInfo(user2);
    }


    public final void buildCustomViews() {
        // A new list is built on every call, so repeated SDK openings do not add duplicate custom
        // views.
        customViewList = new ArrayList<>();

        ArrayMap<Integer, String> switchEvent = new ArrayMap<>();
        // These view ids inside `layout_custom_bg` are reported to `onClick` as the event strings
        // they map to.
        switchEvent.put(R.id.iv_phone_login, "switch");
        switchEvent.put(R.id.iv_weixin_login, "wechat");
        customViewList.add(new CustomViewConfig(R.layout.layout_custom_bg, switchEvent));
    }

    @Override
    public void onOtherPhoneLogin() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }
        if (agreementRequired && !isAgreementChecked()) {
            // "other_phone" is the click type that `dialogCallback.onLoginTypeSelected` later maps
            // back to this method.
            showLoginDialog("other_phone");
            return;
        }
        getPresenter().getCacheStore().showNextPage();
    }

    @Override
    public void onWeixinLogin() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }
        if (agreementRequired && !isAgreementChecked()) {
            showLoginDialog("weixin");
            return;
        }

        // The WeChat app check comes after both consent gates, so a missing app is reported only
        // once consent is settled.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(com.app.base.R.string.wechat_no_installed);
            return;
        }
        startWeixinLogin();
    }

    @Override
    public void onPhoneLogin(int i) {
        //第一次登录弹出隐私弹框
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }
        if (agreementRequired && !isAgreementChecked()) {
            showLoginDialog("phone");
            return;
        }
        // With the SDK ready, the WeChat flag is cleared so that a one-key failure falls back to
        // the next page. Without the SDK, the next page is opened directly.
        if (AuthSdkManager.getInstance().initSuccess) {
            isWeixinLoginInProgress = false;
            showProgress(true);
            initLoginSdk();
        } else {
            getPresenter().getCacheStore().showNextPage();
        }
    }

    /**
     * 登录页面未勾选需弹框提示
     */
    public final void showLoginDialog(final String clickType) {
        Activity activity = getCurrentActivity();
        // Falls back to the app-wide current activity when the presenter's activity cannot host a
        // dialog. If neither can, no dialog is shown and the click is dropped.
        if (!Util.isActivityUseable(activity)) {
            activity = RuntimeData.getInstance().getCurrentActivity();
        }
        if (Util.isActivityUseable(activity)) {
            loginDialog = new LoginDialog(activity != null ? activity : getContext(), "", dialogCallback);
            loginDialog.setLoginType(clickType);
            loginDialog.show();
        }
    }

    public LoginDialog.Callback dialogCallback = new LoginDialog.Callback() {
        @Override
        public void onAgreementRequired(String clickType) {
            // Returns early while the SDK's `LoginAuthActivity` is in front, so the guide
            // animation plays only over this widget's own checkbox.
            Activity currentActivity = presenter.getActivity();
            if (currentActivity != null && currentActivity instanceof LoginAuthActivity) {//登录验证
                return;
            }
            if (agreementImage != null && agreementImage.getVisibility() == VISIBLE) {
                guideCheckView.setSelected(true);
                setVisibility(guideCheckView, VISIBLE);
                guideCheckView.playAsset("login_uncheck_privacy.svga");
            }
        }

        @Override
        public void onLoginTypeSelected(String clickType) {
            // The agreement is marked accepted before the original action is replayed, so the
            // replayed call can pass its agreement gate.
            applyAgreementChecked();
            if (TextUtils.equals("phone", clickType)) {
                // "phone" goes to `callPhoneLogin`, not back through `onPhoneLogin`.
                callPhoneLogin();
            } else if (TextUtils.equals("weixin", clickType)) {//微信登录
                onWeixinLogin();
            } else if (TextUtils.equals("other_phone", clickType)) {
                onOtherPhoneLogin();
            } else if (TextUtils.equals("one_key_login", clickType)) {
                onOneKeyLogin();
            }
        }
    };

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.ll_phone_login, viewClickListener);
        setViewOnClick(R.id.iv_weixin_login, viewClickListener);
        setViewOnClick(R.id.tv_agreement, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
            }
        });
    }

    public final void applyAgreementChecked() {
        agreementImage.setSelected(true);
        // Persisting the checked state here keeps it in step with the SDK page, which reads the
        // same key in `initLoginSdk`.
        SPManager.getInstance().putBoolean("login_agreement_check", agreementImage.isSelected());

        Activity activity = presenter.getActivity();
        if (activity != null && activity instanceof LoginAuthActivity) {//登录验证
            // On the SDK page, its checkbox is ticked too, so both UIs agree. The cast assumes
            // that view is a `CheckBox`.
            View checkBox = activity.findViewById(com.app.base.R.id.authsdk_checkbox_view);
            if (checkBox != null) {
                ((CheckBox) checkBox).setChecked(true);
            }
        }
    }

    public void onOneKeyLogin() {
        if (agreementRequired && !isAgreementChecked()) {//没勾选
            showLoginDialog("one_key_login");
            return;
        }
        // Marks the agreement as accepted before clicking so the SDK page sees its checkbox as
        // checked.
        applyAgreementChecked();

        Activity activity = presenter.getActivity();
        if (activity != null) {
            View loginView = activity.findViewById(com.app.base.R.id.authsdk_login_view);
            if (loginView != null) {
                // Continues one-key login by clicking the SDK's own login button on the current
                // activity. This does nothing if the activity or button is missing.
                loginView.performClick();
            }
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return presenter.getActivity();
    }

    @Override
    public void onPhoneNumberEntered(String mobile) {
        //第一次登录弹出隐私弹框
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            showPrivacyPolicyDialog();
            return;
        }

        isWeixinLoginInProgress = false;
        // An empty number is not saved, but the flow still moves to the next page.
        if (!TextUtils.isEmpty(mobile))
            BaseApiProvider.getCoreApi().saveValue("phone", mobile);
        presenter.getCacheStore().showNextPage();
    }


    @Override
    public void onUserLoggedIn(User user) {
        // App state is reset before routing, so the next screen starts from a fresh state for the
        // newly logged-in user.
        AppStateManager.getInstance().reset();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {//完善用户信息
            presenter.getCacheStore().showErrorDialog();
        } else {//进入首页
            // `NEW_TASK` together with `CLEAR_TASK` starts the main screen in a fresh task and
            // removes the login screens from the back stack.
            ApiProvider.getSessionApi().startMain(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    public boolean isWeixinLoginInProgress = false;

    @Override
    public void startWeixinLogin() {
        // The helper is created once and reused on later attempts.
        if (weixinAuthHelper == null) {
            weixinAuthHelper = WeixinAuthHelper.create(getContext());
        }

        // The flag is set before the callback is attached, so an auth SDK error in the meantime
        // does not also open the next page.
        isWeixinLoginInProgress = true;
        weixinAuthHelper.setLoading(true);
        weixinAuthHelper.setCallback(weexEventListener);
    }

    public DownloadCallback weexEventListener = new DownloadCallback() {
        @Override
        public void weexCallback(String event, DownloadResponse res) {
            if (TextUtils.equals(event, "app://relieve/cancellation")) {
                // For this event, the WeChat flow ends and the next page opens. A user is saved
                // only when `user_id` is positive.
                int userId = res.getInteger("user_id");
                User user = (User) res.get("user");
                isWeixinLoginInProgress = false;
                if (userId > 0) {//已注册微信账号
                    BaseApiProvider.getCoreApi().saveValue("weixin_user", user);
                }
                presenter.getCacheStore().showNextPage();
            } else if (TextUtils.equals(event, "app://users/banned")) {//账号维护
                // For this event, the tip is shown only when the payload really is a `TipPopup`.
                // Otherwise nothing happens.
                if (res.get("tip") instanceof TipPopup) {
                    TipPopup tipPopup = (TipPopup) res.get("tip");
                    presenter.showTip(tipPopup.getTitle(), tipPopup.getContent());
                }
            } else {
                // Any other event applies the presenter's current user.
                User user = presenter.getUser2();
                //设置用户信息
                presenter.applyUserInfo(user);
            }
        }
    };
}
