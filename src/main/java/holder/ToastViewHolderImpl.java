/*
 * Keeps one toast view, the ToastState applied to it and a Cancellable. applyState styles the
 * view. setText writes the text, then builds a request carrying the view, the listener, the
 * gravity and the duration, and hands it to a new ToastController. applyState must be called
 * before setText, or setText shows nothing.
 */
package holder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.toast.ActivityTracker;
import app.toast.Cancellable;
import app.toast.view.ToastState;
import inflater.ToastViewFactory;
import toast.ChatView;
import toast.ToastController;

/**
 * Holds the toast view and the state applied to it; each text set shows the view in its own
 * window through a ToastController.
 */
public final class ToastViewHolderImpl implements ToastViewHolder {
    public View view;
    public ToastState state;
    public Cancellable cancellable;

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void setCancellable(Cancellable cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    public void applyState(ToastState state) {
        this.state = state;
        if (view == null) {
            // A view set earlier is kept; the state's view is used only when none is held.
            view = state.getView();
        }
        if (state.getBackgroundColor() != null) {
            // A null background leaves the current one; otherwise the value is used as a resource
            // id.
            view.setBackgroundResource(state.getBackgroundColor());
        }
        view.setAlpha(state.getAlpha());
        TextView textView = ToastViewFactory.INSTANCE.findTextView(view);
        if (textView != null && state.getTextColor() != null) {
            textView.setTextAppearance(state.getTextColor());
        }
    }

    @Override
    public void setText(String text) {
        // Without both a view and an applied state, setText returns before any text is set or
        // shown.
        if (view == null || state == null) {
            return;
        }
        TextView textView = ToastViewFactory.INSTANCE.findTextView(view);
        if (textView != null) {
            textView.setText(text);
        }
        ChatView request = new ChatView();
        // The current activity name keys the request.
        request.key = ActivityTracker.INSTANCE.getActivityName();
        request.view = view;
        request.listener = cancellable;
        request.gravity = gravityOf(state);
        request.animations = state.getBorderColor();
        request.x = state.getGravity();
        request.y = state.getOffset();
        request.duration = (int) state.getDuration();
        // The controller gets the request it belongs to before show is called.
        request.controller = new ToastController(request);
        request.controller.show();
    }

    /**
     * Maps the state's style to window gravity: TOP is top centre, CENTER is centre, and null or
     * any other style is bottom centre.
     */
    public static int gravityOf(ToastState state) {
        if (state.getStyle() == null) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        switch (state.getStyle()) {
            case TOP:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }
}
