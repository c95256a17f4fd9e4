/*
 * Receives the result of loading an image message's local file. Success hides the row's progress
 * bar, while a null or false result queues an ImageLoadTask on the main executor, which loads the
 * preview URL and reports to PreviewLoadCallback.
 */
package app.chat.adapter;

import android.view.View;

import c.m.chat.R;

import app.executor.ExecutorFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Image;

import app.chat.holder.ItemHolder;

public class ImageLoadCallback extends RequestDataCallback<Boolean> {
    public final ItemHolder holder;
    public final Image image;

    public ImageLoadCallback(ChatMsgAdapter chatMsgAdapter, ItemHolder holder, Image image) {
        this.holder = holder;
        this.image = image;
    }

    @Override
    public void dataCallback(Boolean result) {
        if (result != null && result) {
            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        } else {
            // local image failed, retry with the preview url
            ExecutorFacade.getInstance().getMainExecutor().execute(new ImageLoadTask(this));
        }
    }
}
