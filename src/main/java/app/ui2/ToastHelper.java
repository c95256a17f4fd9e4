/*
 * Shows toasts through a shared instance, using either custom inflated layouts or plain text. Each
 * show path first cancels the toast held in lastToast, builds and positions a new toast, and
 * patches its handler. It then shows the toast and stores it weakly as the new lastToast, so only
 * one toast from this helper stays visible. Top and bottom toasts share offsetPx, which is
 * computed lazily. patchToastHandler uses reflection on API 24 and 25 to wrap the toast's internal
 * handler in SafeHandler.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.util.Util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ToastHelper {

    /**
     * Held weakly so this long-lived helper does not keep a finished toast alive. It is the toast
     * that the next show call cancels.
     */
    public WeakReference<Toast> lastToast = null;

    /**
     * Zero means not yet computed. The first TOP or BOTTOM toast sets it from Util.dip2px(context,
     * 50), and later toasts reuse it for both gravities.
     */
    public int offsetPx = 0;

    public void showLayoutToast(String message, int layoutId, int textId) {
        showViewToast(message, layoutId, textId, Gravity.CENTER, -1, -1);
    }

    public static void patchToastHandler(Toast toast) {
        int apiInt = Build.VERSION.SDK_INT;
        // Only API 24 and 25 are patched. Other versions return without touching the toast.
        if (apiInt == 24 || apiInt == 25) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    Field sField_TN = Toast.class.getDeclaredField("mTN");
                    sField_TN.setAccessible(true);
                    Object sField_TN_Value = sField_TN.get(toast);
                    Field sField_TN_Handler = sField_TN_Value.getClass().getDeclaredField("mHandler");
                    sField_TN_Handler.setAccessible(true);
                    // Reads Toast.mTN, then that object's mHandler, and replaces the handler with
                    // a SafeHandler around it. A missing field or refused access prints the trace
                    // and leaves the toast unpatched.
                    sField_TN_Handler.set(sField_TN_Value, new SafeHandler((Handler) sField_TN_Handler.get(sField_TN_Value)));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards each message to the wrapped handler and drops a WindowManager.BadTokenException
     * thrown while handling it.
     */
    public static class SafeHandler extends Handler {
        public Handler wrapped;

        public SafeHandler(Handler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                wrapped.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Does nothing if no toast was stored or it has already been collected. After cancelling, the
     * reference is cleared so a second call is a no-op.
     */
    public void cancelLastToast() {
        if (lastToast != null && lastToast.get() != null) {
            lastToast.get().cancel();
            lastToast.clear();
        }
    }

    public void showIconToast(String message, int layoutId, int textId, int backgroundColor, int textBackgroundColor, int drawable, int padding) {
        // Centered toast with the drawable on the left (direction 10).
        showDrawableToast(message, layoutId, textId, Gravity.CENTER, backgroundColor, textBackgroundColor, drawable, padding, 10);

    }

    public void showDrawableToast(String message, int layoutId, int textId, int gravity, int backgroundColor, int textBackgroundColor, int drawable, int padding, int direction) {
        Context context = RuntimeData.getInstance().getContext();
        // Cancelling before the empty-message check means an empty message still dismisses the
        // previous toast.
        cancelLastToast();
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            View toastView = View.inflate(context.getApplicationContext(), layoutId, null);
            // Here the colour arguments are resource ids passed to setBackgroundResource. Any
            // negative value, such as -1, keeps the layout's own background.
            if (backgroundColor > -1) {
                toastView.setBackgroundResource(backgroundColor);
            }
            TextView textView = toastView.findViewById(textId);
            if (textBackgroundColor > -1) {
                textView.setBackgroundResource(textBackgroundColor);
            }
            if (drawable > -1) {
                Drawable dr = context.getResources().getDrawable(drawable);
                // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum
                // size first.
                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                // 10: left, 11: top, 12: right
                switch (direction) {
                    // Any direction other than 10, 11 or 12 attaches no drawable, though the
                    // padding below is still applied.
                    case 10:
                        textView.setCompoundDrawables(dr, null, null, null);
                        break;
                    case 11:
                        textView.setCompoundDrawables(null, dr, null, null);
                        break;
                    case 12:
                        textView.setCompoundDrawables(null, null, dr, null);
                        break;
                }
                if (padding > -1) {
                    textView.setCompoundDrawablePadding(padding);
                }
            }
            textView.setText(message);
            // Builds an empty Toast and gives it the inflated view with setView. Any exception in
            // this method is swallowed, and no toast is shown.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            if (gravity == Gravity.TOP) {
                if (offsetPx == 0)
                    offsetPx = (int) Util.dip2px(context, 50);
                toast.setGravity(gravity, 0, offsetPx);
            } else if (gravity == Gravity.BOTTOM) {
                if (offsetPx == 0)
                    offsetPx = (int) Util.dip2px(context, 50);
                toast.setGravity(gravity, 0, offsetPx);
            } else {
                // Every gravity other than TOP and BOTTOM gets no offset.
                toast.setGravity(gravity, 0, 0);
            }
            toast.setView(toastView);
            // The handler is patched before show so the replacement is in place when the toast's
            // messages arrive.
            ToastHelper.patchToastHandler(toast);
            toast.show();
            this.lastToast = new WeakReference<>(toast);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the inflated layout as the toast's view (a toast from makeText has no view of its own
     * when the app targets Android 11 or later). Failures are printed and the toast is skipped.
     */
    public void showViewToast(String message, int layoutId, int textId, int gravity, int backgroundColor, int textBackgroundColor) {
        Context context = RuntimeData.getInstance().getContext();
        try {
            // Unlike showDrawableToast, an empty message returns before cancelling, so the
            // previous toast stays up.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            cancelLastToast();
            View toastView = View.inflate(context.getApplicationContext(), layoutId, null);
            // Here the colour arguments are colour values passed to setBackgroundColor, skipped
            // when negative.
            if (backgroundColor > -1) {
                toastView.setBackgroundColor(backgroundColor);
            }
            TextView textView = toastView.findViewById(textId);
            if (textBackgroundColor > -1) {
                textView.setBackgroundColor(textBackgroundColor);
            }
            textView.setText(message);
            Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);

            if (gravity == Gravity.TOP) {
                if (offsetPx == 0)
                    offsetPx = (int) Util.dip2px(context, 50);
                toast.setGravity(gravity, 0, offsetPx);
            } else if (gravity == Gravity.BOTTOM) {
                if (offsetPx == 0)
                    offsetPx = (int) Util.dip2px(context, 50);
                toast.setGravity(gravity, 0, offsetPx);
            } else {
                toast.setGravity(gravity, 0, 0);
            }

            toast.setView(toastView);
            patchToastHandler(toast);
            toast.show();
            this.lastToast = new WeakReference<>(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets a toast created elsewhere be cancelled by this helper's next show call.
     */
    public final void setLastToast(Toast toast) {
        lastToast = new WeakReference<>(toast);
    }

    public final void showResourceToast(int resId, String message, int length) {

        Context context = RuntimeData.getInstance().getContext();
        // A non-empty message wins. resId is looked up only when the message is empty and resId is
        // positive, and nothing is shown if both give no text.
        if (TextUtils.isEmpty(message) && resId > 0) {
            message = context.getString(resId);
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {

            // The toast is centered with the caller's duration.
            cancelLastToast();
            Toast toast = Toast.makeText(context.getApplicationContext(), message, length);
            toast.setGravity(Gravity.CENTER, 0, 0);
            patchToastHandler(toast);
            toast.show();
            this.lastToast = new WeakReference<>(toast);
        } catch (Exception e) {
            // The retry makes and shows the toast on the main thread's Looper, so the calling
            // thread is not blocked.
            final String text = message;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The retry does not cancel the previous toast first, but it still records the
                    // new one.
                    Toast toast = Toast.makeText(context.getApplicationContext(), text, length);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    patchToastHandler(toast);
                    toast.show();
                    lastToast = new WeakReference<>(toast);
                }
            });
        }
    }


    public void showMessageToast(String message) {
        // Shows the message in the toast_msg layout, centered, with default backgrounds.
        showViewToast(message, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, -1, -1);
    }

    public void showShortToast(final String message) {
        // resId -1 makes showResourceToast use only the message.
        showResourceToast(-1, message, Toast.LENGTH_SHORT);
    }

    public ToastHelper() {
    }

    public static ToastHelper instance = null;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ToastHelper getInstance() {
        if (instance == null)
            instance = new ToastHelper();
        return instance;
    }

}
