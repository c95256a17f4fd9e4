/*
 * Hides the row's progress bar once the preview image loads; on failure or null the bar stays as
 * it was and nothing retries.
 */
package chat.ui;

import android.view.View;

import com.app.model.net.RequestDataCallback;
import com.chat.dialog.R;

/**
 * 预览图加载回调
 */
public class PreviewLoadCallback extends RequestDataCallback<Boolean> {

    final ImageLoadTask task;

    public PreviewLoadCallback(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void dataCallback(Boolean result) {
        if (result != null && result) {
            task.callback.holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        }
    }
}
