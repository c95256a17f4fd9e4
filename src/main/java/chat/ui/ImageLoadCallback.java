/*
 * Handles the result of loading a chat image from its local url: success hides the row's progress
 * bar, and failure or null schedules ImageLoadTask on the main executor to load the preview url
 * instead.
 */
package chat.ui;

import android.view.View;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Image;
import com.chat.dialog.R;

import app.executor.ExecutorFacade;
import app.chat.holder.ItemHolder;

/**
 * 本地图片加载回调，失败时改为加载预览图
 */
public class ImageLoadCallback extends RequestDataCallback<Boolean> {

    final Image  image;
    final ItemHolder holder;

    public ImageLoadCallback(ChatAdapter chatAdapter, ItemHolder holder, Image image) {
        this.holder = holder;
        this.image = image;
    }

    @Override
    public void dataCallback(Boolean result) {
        if (result != null && result) {
            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        } else {
            ExecutorFacade.getInstance().getMainExecutor().execute(new ImageLoadTask(this));
        }
    }
}
