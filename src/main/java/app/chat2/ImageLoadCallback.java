/*
 * Handles the result of loading a message image from its local file. Success hides the progress
 * indicator; a null or false result schedules one ImageRetryTask on the main executor, which loads
 * the preview URL instead.
 */
package app.chat2;

import android.view.View;

import app.executor.ExecutorFacade;
import app.chat.holder.ItemHolder;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Image;
import com.peltelor.main.at.R;

public class ImageLoadCallback extends RequestDataCallback<Boolean> {

    public final ItemHolder holder;
    public final Image image;

    public ImageLoadCallback(ChatAdapter adapter, ItemHolder holder, Image img) {

        this.holder = holder;
        this.image = img;
    }

    @Override
    public void dataCallback(Boolean obj) {
        if (obj != null && obj) {
            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
        } else {
            ExecutorFacade.getInstance().getMainExecutor().execute(new ImageRetryTask(this));
        }
    }
}
