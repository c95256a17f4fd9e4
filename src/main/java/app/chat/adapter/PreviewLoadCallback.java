/*
 * Last step of the local-then-preview image fallback. A successful preview hides the row's
 * progress bar, and a failed one leaves it visible with no further retry.
 */
package app.chat.adapter;

import android.view.View;

import c.m.chat.R;

import com.app.model.net.RequestDataCallback;

public class PreviewLoadCallback extends RequestDataCallback<Boolean> {
    public final ImageLoadTask task;

    public PreviewLoadCallback(ImageLoadTask imageLoadTask) {
        this.task = imageLoadTask;
    }

    @Override
    public void dataCallback(Boolean result) {
        if (result != null && result) {
            task.callback.holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        }
    }
}
