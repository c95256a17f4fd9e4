/*
 * Resolves content to text and shows it; showOnUiThread runs this on the UI thread. An Integer is
 * read as a string resource through the tracked Application, a String is used as is, and anything
 * else goes through toString; null content or empty text does nothing. With newToast set, it posts
 * a fresh system toast; otherwise it updates the text in the view holder, creating a new holder
 * first when nothing is showing. Every path past the empty check ends by clearing the manager's
 * showing flag.
 */
package app.toast;

import albert.z.module.toast.ToastPosition;

import android.view.View;
import android.widget.Toast;

import app.toast.view.ToastState;
import holder.ToastViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ContentToastRunnable implements Runnable {
    public final Object content;
    public final boolean newToast;

    public ContentToastRunnable(Object content, boolean newToast) {
        this.content = content;
        this.newToast = newToast;
    }

    @Override
    public final void run() {
        if(this.content==null){
            return;
        }
        String text = null;
        if(this.content instanceof Integer ){
            text= ActivityTracker.INSTANCE.getApplication().getResources().getString(((Integer)this.content).intValue());
        }else if(this.content instanceof String ){
            text=  (String) this.content;
        }else{
            text= this.content.toString();
        }
        Intrinsics.checkNotNullExpressionValue(text, "when (content) {\n       …)\n            }\n        }");
        if (text.length() == 0) {
            return;
        }
        if (this.newToast) {
            if (ToastManager.isShowing(ToastManager.INSTANCE)) {
                ToastManager toastManager = ToastManager.INSTANCE;
                ToastState state = ToastManager.getConfigOf(toastManager);

                // Example: a configured duration of 3000 ms gives LENGTH_LONG and 2000 ms gives
                // LENGTH_SHORT. With no config, the 2500 fallback gives LENGTH_LONG because the
                // test is >=.
                int duration = (state != null ? state.getDuration() : 2500L) >= 2500L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                ToastViewHolder toastViewHolder = ToastManager.getToastViewOf(toastManager);
                View view = toastViewHolder != null ? toastViewHolder.getView() : null;

                ToastPosition toastPosition = null;
                if(state!=null){
                    toastPosition=state.getStyle();
                }
                if (toastPosition == null) {
                    toastPosition = ToastPosition.BOTTOM;
                }
                // Mask 8 drops any layout but keeps this duration, the holder's view and the
                // chosen position.
                ToastManager.postToastWithDefaults(toastManager, text, duration, view, null, toastPosition, 8, null);
            } else {
                ToastManager toastManager = ToastManager.INSTANCE;
                // Mask 28 yields a plain text toast at the bottom. Here a duration of exactly 2500
                // gives LENGTH_SHORT, because this test is > rather than the >= used above.
                ToastManager.postToastWithDefaults(toastManager, text, toastManager.getDurationMillis() > 2500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, null, null, null, 28, null);
            }
        } else if (ToastManager.isShowing(ToastManager.INSTANCE)) {
            ToastViewHolder toastViewHolder = ToastManager.getToastViewOf(ToastManager.INSTANCE);
            if (toastViewHolder != null) {
                toastViewHolder.setText(text);
            }
        } else {
            ToastManager toastManager = ToastManager.INSTANCE;
            // Replaces the config and view holder with fresh objects, so settings from an earlier
            // configure are not reused here.
            ToastManager.initializeInstance(toastManager);
            ToastState state = ToastManager.getConfigOf(toastManager);
            if (state != null) {
                ToastViewHolder toastViewHolder = ToastManager.getToastViewOf(toastManager);
                if (toastViewHolder != null) {
                    toastViewHolder.applyState(state);
                }
            }
            ToastViewHolder toastViewHolder = ToastManager.getToastViewOf(toastManager);
            if (toastViewHolder != null) {
                toastViewHolder.setText(text);
            }
        }
        ToastManager.setShowing(ToastManager.INSTANCE, false);
    }
}
