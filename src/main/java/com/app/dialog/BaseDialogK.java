/*
 * Abstract dialog base whose onCreate builds the window in a fixed order: base setup,
 * setContentView(getLayoutId()), initViewAction(), then initAttributes2() writes the stored width,
 * height and gravity into the window attributes. Only the base initAttributes2() sets
 * attributesInitialized, so onCreate throws when an override skips super. It also wraps click
 * listeners in DebonceClickListener and logs lifecycle calls when debugLog is on. Its progress,
 * toast and network helpers go through the SoftReference to the host CoreActivity.
 */
package com.app.dialog;

import base.BaseView;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import helper.ActivityUtil;
import helper.DebonceClickListener;
import app.ui2.ToastHelper;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.util.MLog;
import com.app.util.Util;

import java.lang.ref.SoftReference;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 说明：
 * 1. 支持防抖点击
 * 2. 子类必须实现 getLayoutId()，覆盖 initAttributes2() 时必须调用 super
 */
public abstract class BaseDialogK extends BaseDialog implements BaseView {

    // defaultsMask 中置位的参数使用默认值
    public BaseDialogK(Context context, int theme, int gravity, int width, int height, int defaultsMask, DefaultConstructorMarker marker) {
        // Each set bit in defaultsMask replaces one argument: 2 selects the base_dialog style, 4
        // sets gravity 17 (Gravity.CENTER), 8 sets width -2 and 0x10 sets height -2 (both
        // WRAP_CONTENT). Example: mask 0x18 keeps the given theme and gravity but wraps both
        // dimensions.
        this(context, (defaultsMask & 2) != 0 ? R.style.base_dialog : theme, (defaultsMask & 4) != 0 ? 17 : gravity,
                (defaultsMask & 8) != 0 ? -2 : width, (defaultsMask & 0x10) != 0 ? -2 : height);
    }

    public BaseDialogK(Context context, int theme, int gravity, int width, int height) {
        // Dialog's constructor runs before this null check and before the fields are assigned; the
        // fields are read later, in initAttributes2().
        super(context, theme);
        Intrinsics.checkNotNullParameter(context, "context");
        this.gravity = gravity;
        this.width = width;
        this.height = height;
    }

    /**
     * Set by the constructor and applied in initAttributes2(), so changing them after onCreate has
     * no effect unless that method runs again.
     */
    public int gravity;
    public int width;
    public int height;

    //region debounced click
    public final void setDebouncedClickListener(final View view, Function1<? super View, Unit> onClick) {
        // 400 ms is the delay handed to DebonceClickListener by both debounced helpers.
        setClickListenerWithDelay(view, 400L, onClick);
    }

    public final void setDebouncedClickById(final @IdRes int id, Function1<? super View, Unit> onClick) {
        // A missing ID gives a null view, which setClickListenerWithDelay skips silently.
        View view = findViewById(id);
        setClickListenerWithDelay(view, 400L, onClick);
    }

    public final void setClickListenerWithDelay(View view, long delayMillis, Function1<? super View, Unit> onClick) {
        if (view != null) {
            // Replaces any click listener already set on the view.
            DebonceClickListener<? super View> dlistener = new DebonceClickListener<>(delayMillis, onClick);
            view.setOnClickListener(dlistener);
        }
    }
    //endregion

    //region debug
    public final void logCall(String log) {
        if (debugLog) {
            // The tag carries the runtime subclass name so that logs from different dialogs can be
            // told apart.
            MLog.d("BaseDialogK--" + getClass().getSimpleName() + " --> " + log);
        }
    }

    public boolean debugLog = false;
    //endregion

    //region override
    public void initViewAction() {
        logCall("initViewAction");

    }

    public WindowManager.LayoutParams initAttributes2() {
        logCall("initAttributes");
        // Set before the window check, so an override that calls super passes the onCreate check
        // even with no window.
        attributesInitialized = true;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.width = width;
                attributes.height = height;
                attributes.gravity = gravity;
                // Writes into the window's own attribute object; null is returned when the window
                // or its attributes are missing.
                return attributes;
            }
        }
        return null;
    }

    public void initContentView() {
        logCall("initContentView");
        // The layout must be set before initViewAction() runs so that views can be looked up
        // there.
        setContentView(getLayoutId());
    }

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The order matters: content, then view setup, then window attributes. The flag check
            // after initAttributes2() throws when an override did not call super.
            super.onCreate(savedInstanceState);
            initContentView();
            initViewAction();
            initAttributes2();
            if (!attributesInitialized) {
                throw new Exception("禁止覆盖 initAttributes() --> super()方法!");
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves onCreate unchanged even though no checked
            // exception is declared.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onAttachedToWindow() {
        logCall("onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        logCall("onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        logCall("show");
        super.show();
    }

    @Override
    public void dismiss() {
        // Logged even when the dialog is already dismissed, since the dismissed check happens in
        // the base class.
        logCall("dismiss");
        super.dismiss();
    }

    @Override
    public void cancel() {
        logCall("cancel");
        super.cancel();
    }

    @Override
    public void onStart() {
        logCall("onStart");
        super.onStart();
    }


    @Override
    public void onStop() {
        logCall("onStop");
        super.onStop();
    }
    //endregion

    //region 检测是否调用了initAttributes
    public boolean attributesInitialized;
    //endregion

    //region Progress
    @Override
    public void showProgress() {
        showActivityProgress("", true);
    }

    @Override
    public void showActivityProgress(String desc, boolean cancelable) {
        if (this.activityRef != null) {
            CoreActivity activity = this.activityRef.get();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            activity.showProgress(desc, cancelable);
        }
    }

    @Override
    public void hideProgress() {
        if (this.activityRef != null) {
            CoreActivity activity = this.activityRef.get();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            activity.hideProgress();
        }
    }
    //endregion

    //region Net
    @Override
    public void netUnable() {
        if (Util.isNetworkAvailable()) {
            return;
        } else {
            // The reference is checked through ActivityUtil.isActivityInvalid before get(); a null
            // activity is still skipped below.
            if (ActivityUtil.isActivityInvalid(this.activityRef)) {
                return;
            }
            CoreActivity coreActivity = this.activityRef.get();
            if (coreActivity != null) {
                coreActivity.netUnable();
            }
        }
    }

    @Override
    public void netUnablePrompt() {
        this.hideProgress();
        this.showToast(R.string.net_unable_prompt);
    }
    //endregion

    //region toast
    @Override
    public void showToast(int msgResId) {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        String msg = context.getResources().getString(msgResId);
        Intrinsics.checkNotNullExpressionValue(msg, "context.resources.getString(msgResId)");
        this.showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        this.showToastAt(msg, -1, -1);
    }

    @Override
    public void showToastAt(String msg, int horizontalOffset, int verticalOffset) {
        // 17 is Gravity.CENTER, the same placement BaseDialog uses.
        ToastHelper.getInstance().showViewToast(msg, R.layout.toast_msg, R.id.txt_toast_message, 17, horizontalOffset, verticalOffset);
    }
    //endregion

    //region lifecycle
    @Override
    public void startRequestData() {
        this.showProgress();
    }

    @Override
    public void requestDataFinish() {
        this.hideProgress();
    }

    @Override
    public void requestDataFail(String desc) {
        this.hideProgress();
        // A null or empty desc only hides progress.
        if (!TextUtils.isEmpty(desc)) {
            this.showToast(desc);
        }
    }
    //endregion

    // 不声明throws而重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * An instance is created once at class load. Beyond passing both arguments to Intrinsics.checkNotNullParameter, it
     * reacts to no lifecycle event.
     */
    static final class ActivityLifecycleObserver implements LifecycleEventObserver {
        static  {
            new ActivityLifecycleObserver();
        }

        public ActivityLifecycleObserver() {}

        @Override
        public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
            Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
            Intrinsics.checkNotNullParameter(event, "event");
        }
    }
}
