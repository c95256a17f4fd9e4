/*
 * A toast view, its text, the state that styles and places it, and its cancel listener.
 */
package holder;

import android.view.View;

import app.toast.Cancellable;
import app.toast.view.ToastState;

public interface ToastViewHolder {
    View getView();

    void setView(View view);

    void setText(String text);

    void applyState(ToastState state);

    void setCancellable(Cancellable cancellable);
}
