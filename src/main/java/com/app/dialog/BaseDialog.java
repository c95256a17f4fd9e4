/*
 * Dialog base that ties itself to its host CoreActivity and routes progress, toast and network
 * prompts through it. For a CoreActivity context, the constructor registers the dialog as a
 * lifecycle observer and keeps a SoftReference to the activity, so destroying the activity
 * dismisses the dialog. The dismissed flag makes dismiss() act once per show(), and show() resets
 * it. Progress helpers go through activityRef and do nothing once it is null or cleared, or once
 * the activity fails Util.isActivityUseable.
 */
package com.app.dialog;

import app.ui.BaseRequestPresenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.executor.ExecutorFacade;
import app.ui2.ToastHelper;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.ActivitiesManager;
import com.app.util.Util;

import java.lang.ref.SoftReference;

public class BaseDialog extends Dialog implements LifecycleEventObserver {

    /**
     * Only reported by isCancelable(); this class does not otherwise act on it.
     */
    public boolean cancelable = true;
    /**
     * Set by dismiss() and cleared by show(); dismissWindow() leaves it unchanged.
     */
    public boolean dismissed = false;


    /**
     * 为true时，dismiss()会释放activity引用，并在500ms后调用onDelayedDismiss()
     */
    public boolean recycleOnDismiss = false;

    /**
     * 默认返回null；非null时在onDetachedFromWindow中调用其onDestroy()
     */
    public BaseRequestPresenter getLifecycleHelper() {
        return null;
    }

    @Deprecated
    public void onStopped() {

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // ON_DESTROY of the host activity dismisses the dialog so its window does not outlive the
        // activity; ON_STOP only forwards to onStopped(), which is empty here.
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss();
        } else if (event == Lifecycle.Event.ON_STOP) {
            onStopped();
        }
    }

    /**
     * Null for contexts that are not a CoreActivity and after a recycling dismiss, and get() may
     * return null, so every user checks both.
     */
    public SoftReference<CoreActivity> activityRef = null;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // Only a CoreActivity context gets the lifecycle hook and the reference; any other context
        // is still registered with ActivitiesManager.
        if (context instanceof CoreActivity) {
            CoreActivity cx = (CoreActivity) context;
            cx.getLifecycle().addObserver(this);
            activityRef = new SoftReference<>(cx);
        }
        ActivitiesManager.getInstance().addDialog(this, context);

        getLifecycleHelper();
        View content = findViewById(android.R.id.content);
        ViewTreeObserver observer = content.getViewTreeObserver();
        // The listener removes itself on the first global layout, so onContentLaidOut() runs once
        // per dialog instance; the older removal method covers levels below Jelly Bean.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                onContentLaidOut();
            }
        });
    }

    /**
     * Subclass hook, called once after the content view's first layout pass.
     */
    public void onContentLaidOut() {

    }

    /**
     * Closes the window without hiding progress, setting dismissed or recycling, so a later
     * dismiss() still runs its full path. Errors from the close are printed and swallowed.
     */
    public void dismissWindow() {
        try {
            if (dismissed) {
                return;
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void show() {

        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissed = false;
    }

    @Override
    public synchronized void dismiss() {
        // A repeat dismiss() before the next show() returns here, so progress hiding and recycling
        // happen once.
        if (dismissed) {
            return;
        }
        // Progress is hidden while the activity reference still exists, before the recycling step
        // below may clear it.
        hideProgress();
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissed = true;

        if (recycleOnDismiss) {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            // Example: with recycleOnDismiss true, dismiss() clears the reference at once, and
            // onDelayedDismiss() runs on the main executor about 500 ms later. From then on, this
            // class's progress and network helpers do nothing.
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(this::onDelayedDismiss, 500);
        }
    }

    public void onDelayedDismiss() {
    }

    /**
     * @return 若为true，表示dialog已经被dismiss，此时不应该再对dialog进行操作
     */
    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void showProgress() {
        // Shows progress with an empty description, cancelable.
        showActivityProgress("", true);
    }

    public void showActivityProgress(String desc, boolean cancelable) {
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity))
                return;
            activity.showProgress(desc, cancelable);
        }
    }

    public void showProgress(int msgResId, boolean cancelable, boolean canceledOnTouchOutside) {
        Context context = getContext();
        // The string is resolved even when no activity is attached, so an invalid resource ID
        // throws here regardless.
        String desc = context.getString(msgResId);
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();

            if (!Util.isActivityUseable(activity))
                return;
            activity.showProgress(desc, cancelable, canceledOnTouchOutside);
        }
    }

    public final void setViewVisibilityById(final @IdRes int id, int visibility) {
        View view = findViewById(id);
        setViewVisibility(view, visibility);
    }

    public final void setClickListenerById(@IdRes final int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public final void setViewVisible(View view, boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        setViewVisibility(view, visibility);
    }

    public final void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public final void setViewVisibility(View view, final int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public final void setViewText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void hideProgress() {
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();

            if (!Util.isActivityUseable(activity))
                return;
            activity.hideProgress();
        }
    }

    public void netUnable() {
        // Forwards to the activity only when the network is unavailable and the activity is still
        // referenced.
        if (Util.isNetworkAvailable()) {
            return;
        }
        if (activityRef == null) {
            return;
        }
        CoreActivity coreActivity = activityRef.get();
        if (coreActivity != null) {
            coreActivity.netUnable();
        }
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void showToast(String msg) {
        // Offsets of -1 go unchanged to ToastHelper, which centers the toast.
        showToastAt(msg, -1, -1);
    }

    public void showToastAt(String msg, int horizontalOffset, int verticalOffset) {
        ToastHelper.getInstance().showViewToast(msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, horizontalOffset, verticalOffset);
    }

    public void showToast(int msgResId) {
        Context context = getContext();
        String msg = context.getResources().getString(msgResId);
        showToast(msg);
    }

    public void startRequestData() {
        showProgress();
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public void requestDataFail(String desc) {
        hideProgress();
        // A null or empty desc hides progress without showing a toast.
        if (!TextUtils.isEmpty(desc)) {
            showToast(desc);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // getLifecycleHelper() is null by default. A subclass that returns a presenter has its
        // onDestroy() called on detach, and because the method is called twice, it should return
        // the same instance both times.
        if (getLifecycleHelper() != null) {
            getLifecycleHelper().onDestroy();
        }
    }
}
