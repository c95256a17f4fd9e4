package toast;

import android.view.View;

import app.toast.Cancellable;

/**
 * One toast shown in its own window: the view, where and how long it shows, and the key of the
 * activity it belongs to.
 */
public class ChatView {
    public String key;
    public View view;
    public Cancellable listener;
    public int gravity;
    public Integer animations;
    public int x;
    public int y;
    public int duration;
    public ToastController controller;

    public String getKey() {
        return key;
    }

    public void cancel() {
        if (controller != null) {
            controller.hide();
        }
    }

    public void clear() {
        controller = null;
        view = null;
        listener = null;
    }
}
