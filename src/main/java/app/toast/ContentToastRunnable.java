package app.toast;

import albert.z.module.toast.ToastPosition;

import android.view.View;

import app.toast.view.ToastState;
import holder.ToastViewHolder;

import kotlin.jvm.internal.Intrinsics;

/**
 * An Integer is read as a string resource id, a String is used as is, and anything else goes
 * through toString. Null or empty text shows nothing and leaves showing unchanged.
 */
public final class ContentToastRunnable implements Runnable {
    public final Object content;
    public final boolean newToast;

    public ContentToastRunnable(Object obj, boolean z) {
        this.content = obj;
        this.newToast = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if(this.content==null){
            return;
        }
        String content = null;
        if(this.content instanceof Integer ){
            content= ActivityTracker.INSTANCE.getApplication().getResources().getString(((Integer)this.content).intValue());
        }else if(this.content instanceof String ){
            content=  (String) this.content;
        }else{
            content= this.content.toString();
        }
        Intrinsics.checkNotNullExpressionValue(content, "when (content) {\n       …)\n            }\n        }");
        String str = content;
        if ((str.length() == 0 ? 1 : 0) != 0) {
            return;
        }
        // newToast builds a fresh Toast. Otherwise the text goes into the existing view holder.
        if (this.newToast) {
            if (ToastManager.isShowing(ToastManager.INSTANCE)) {
                ToastManager toastManager = ToastManager.INSTANCE;
                // With no config, 2500 is assumed, which picks the long length.
                ToastState state = ToastManager.getConfigOf(toastManager);

                // 1 selects the long toast length, 0 the short one
                int duration = (state != null ? state.getDuration() : 2500L) >= 2500L ? 1 : 0;
                ToastViewHolder toastViewHolder = ToastManager.getToastViewOf(toastManager);
                View view = toastViewHolder != null ? toastViewHolder.getView() : null;
                ToastManager toastManager2 = ToastManager.INSTANCE;
                ToastState state2 = ToastManager.getConfigOf(toastManager2);

                ToastPosition toastPosition = null;
                if(state2!=null){
                    toastPosition=state2.getStyle();
                }
                if (toastPosition == null) {
                    toastPosition = ToastPosition.BOTTOM;
                }
                // Mask 8 leaves only the layout null. The view comes from the holder.
                ToastManager.postToastWithDefaults(toastManager2, str, duration, view, null, toastPosition, 8, null);
            } else {
                ToastManager toastManager3 = ToastManager.INSTANCE;
                // Uses the static default rather than the config, and only values above 2500 count
                // as long, so the default 2500 gives short. Mask 28 means no view, no layout and
                // bottom position.
                ToastManager.postToastWithDefaults(toastManager3, str, toastManager3.getDurationMillis() > ((long) 2500 ) ? 1 : 0, null, null, null, 28, null);
            }
        } else if (ToastManager.isShowing(ToastManager.INSTANCE)) {
            ToastManager toastManager4 = ToastManager.INSTANCE;
            ToastViewHolder toastViewHolder2 = ToastManager.getToastViewOf(toastManager4);
            if (toastViewHolder2 != null) {
                toastViewHolder2.setText(str);
            }
        } else {
            // Not configured yet, so fresh state is built and applied before the text is set.
            ToastManager toastManager5 = ToastManager.INSTANCE;
            ToastManager.initializeInstance(toastManager5);
            ToastState state3 = ToastManager.getConfigOf(toastManager5);
            if (state3 != null) {
                ToastManager toastManager6 = ToastManager.INSTANCE;
                ToastViewHolder toastViewHolder3 = ToastManager.getToastViewOf(toastManager6);
                if (toastViewHolder3 != null) {
                    toastViewHolder3.applyState(state3);
                }
            }
            ToastManager toastManager7 = ToastManager.INSTANCE;
            ToastViewHolder toastViewHolder4 = ToastManager.getToastViewOf(toastManager7);
            if (toastViewHolder4 != null) {
                toastViewHolder4.setText(str);
            }
        }
        // Ends the showing phase, so the next call needs configure again to reuse the configured
        // view.
        ToastManager.setShowing(ToastManager.INSTANCE, false);
    }
}
