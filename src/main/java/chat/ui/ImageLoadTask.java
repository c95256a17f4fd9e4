/*
 * Loads the image's preview url into the row's imageview on the main executor, reporting the
 * outcome to PreviewLoadCallback.
 */
package chat.ui;

import com.chat.dialog.R;

/**
 * 加载聊天图片的预览图
 */
public class ImageLoadTask implements Runnable {

    final ImageLoadCallback callback;

    public ImageLoadTask(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.getImageLoader().displayImage(callback.image.getPreview_url(), callback.holder.getImageView(R.id.imageview), new PreviewLoadCallback(this));
    }
}
