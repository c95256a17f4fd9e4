/*
 * Ends the retry that ImageRetryTask started. A successful preview load hides the row's progress
 * indicator; a failure leaves the indicator visible and starts no further retry.
 */
package app.chat2;

import android.view.View;

import com.app.model.net.RequestDataCallback;
import com.peltelor.main.at.R;

public class PreviewLoadCallback extends RequestDataCallback<Boolean> {

    public final ImageRetryTask retryTask;

    public PreviewLoadCallback(ImageRetryTask task) {

        super();
        this.retryTask = task;
    }



    @Override
    public void dataCallback(Boolean obj) {
        if (obj != null && obj) {
            retryTask.loadCallback.holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        }
    }
}
