/*
 * Runs on the main executor after a failed local load and loads the image's preview URL into the
 * same row, reporting the result to PreviewLoadCallback.
 */
package app.chat2;

import com.peltelor.main.at.R;

public class ImageRetryTask implements Runnable {
    public final ImageLoadCallback loadCallback;

    public ImageRetryTask(ImageLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void run() {

        loadCallback.holder.getImageLoader().load(loadCallback.image.getPreview_url(),
                loadCallback.holder.getImageView(R.id.imageview), new PreviewLoadCallback(this));
    }
}
