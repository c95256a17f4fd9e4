/*
 * Runs on the main executor and loads the image's preview URL into the same row's imageview,
 * reporting to PreviewLoadCallback.
 */
package app.chat.adapter;

import c.m.chat.R;

public class ImageLoadTask implements Runnable {
    public final ImageLoadCallback callback;

    public ImageLoadTask(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.getImageLoader().load(callback.image.getPreview_url(),
                callback.holder.getImageView(R.id.imageview), new PreviewLoadCallback(this));
    }
}
