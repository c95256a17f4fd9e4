/*
 * Builds and shows one android Toast on the thread whose handler runs it, cancelling any earlier
 * toast first. With neither a view nor a layout resource it uses Toast.makeText. Otherwise it
 * creates a blank Toast, sets the given view or one inflated from layoutRes, writes content into
 * the text view the factory finds, and applies gravity and duration. The new toast is stored in
 * ToastManager's weak current-toast reference so that the next run can cancel it.
 */
package app.toast;

import albert.z.module.toast.ToastPosition;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import inflater.ToastViewFactory;

public final class ToastCreateRunnable implements Runnable {
    public final Application application;
    public final String content;
    public final int duration;
    public final Integer layoutRes;
    public final ToastPosition position;
    public final View view;

    public final void run() {
        ToastManager toastManager = ToastManager.INSTANCE;
        Toast currentToast = ToastManager.getCurrentToastOf(toastManager);
        if (currentToast != null) {
            // Dismisses the previous toast before the new one is created.
            currentToast.cancel();
        }
        ToastManager.setCurrentToastRef( toastManager , null);
        Toast toast;
        if (this.view == null && this.layoutRes == null) {
            toast = Toast.makeText(this.application, this.content, this.duration);
            ToastManager.setCurrentToastRef(toastManager, new WeakReference(toast));
        } else {

            // From here the toast is read back through the weak reference. The local toast
            // variable keeps it reachable, so those reads return it.
            toast = new Toast(this.application);
            ToastManager.setCurrentToastRef(toastManager, new WeakReference(toast));
            View view = this.view;
            if (view == null) {
                // A view passed in takes precedence over layoutRes.
                view = ToastViewFactory.INSTANCE.inflate(this.layoutRes);
            }
            currentToast = ToastManager.getCurrentToastOf(toastManager);
            if (currentToast != null) {
                currentToast.setView(view);
            }
            TextView textView = ToastViewFactory.INSTANCE.findTextView(view);
            if (textView != null) {
                textView.setText(this.content);
            }
            // The offsets here are fixed and never use the configured x or y offset.
            switch (this.position) {
                // A null position makes this switch throw NullPointerException.
                // postToastWithDefaults with bit 16 supplies BOTTOM.
                case CENTER:
                    currentToast = ToastManager.getCurrentToastOf(toastManager);
                    if (currentToast != null) {
                        currentToast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    break;
                case TOP:
                    currentToast = ToastManager.getCurrentToastOf(toastManager);
                    if (currentToast != null) {
                        currentToast.setGravity(Gravity.TOP, 0, -100);
                    }
                    break;
                case BOTTOM:
                    currentToast = ToastManager.getCurrentToastOf(toastManager);
                    if (currentToast != null) {
                        currentToast.setGravity(Gravity.BOTTOM, 0, 100);
                    }
                    break;
                default:
                    break;
            }
            currentToast = ToastManager.getCurrentToastOf(toastManager);
            if (currentToast != null) {
                // makeText takes the duration directly, so only this branch has to set it
                // afterwards.
                currentToast.setDuration(this.duration);
            }
        }
        // Shows the toast that was just created and stored, held strongly until shown.
        if (toast != null) {
            toast.show();
        }
    }

    public ToastCreateRunnable(View view, Integer layoutRes, Application application, String content, int duration, ToastPosition position) {
        this.view = view;
        this.layoutRes = layoutRes;
        this.application = application;
        this.content = content;
        this.duration = duration;
        this.position = position;
    }
}
