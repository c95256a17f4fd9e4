/*
 * Holds the feedback kinds, the chosen kind and up to three picked pictures for the feedback
 * screen. loadFeedbackTypes fills the kinds and selects the first. submitFeedback uploads the
 * pictures one by one on a new thread and, when all uploads return addresses, posts the feedback
 * with them. The view is told to refresh on each change to the kinds or pictures.
 */
package feedback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import c.m.m.feedback.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FeedBackTypeListP;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback: the kinds the server offers (the first picked until the user picks another), the text
 * and pictures, uploaded before the feedback is sent.
 */
public class FeedBackPresenter extends BaseProtocolPresenter {

    public static final int MAX_IMAGES = 3;

    private final FeedBackView view;
    private final List<String> types = new ArrayList<>();
    private final List<LocalMedia> selectedImages = new ArrayList<>();
    private int selectedType;

    public FeedBackPresenter(FeedBackView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<String> getTypes() {
        return types;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void selectType(int position) {
        selectedType = position;
        view.refreshTypeList();
    }

    public List<LocalMedia> getSelectedImages() {
        return selectedImages;
    }

    public int getMaxImageCount() {
        return MAX_IMAGES;
    }

    public void removeImage(int position) {
        selectedImages.remove(position);
        view.onImageCountChanged();
    }

    public void loadFeedbackTypes() {
        RequestDataCallback<FeedBackTypeListP> callback = new RequestDataCallback<FeedBackTypeListP>() {
            @Override
            public void dataCallback(FeedBackTypeListP data) {
                if (handleProtocolResult(data, true) && data.isErrorNone() && data.getOptions() != null) {
                    types.clear();
                    types.addAll(data.getOptions());
                    // Each load resets the choice to the first kind, so the index always points
                    // into the new list.
                    selectedType = 0;
                    view.refreshTypeList();
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchFeedbackTypes(callback);
    }

    public void submitFeedback(final String content) {
        // Without kinds there is nothing to send as the type, so nothing is uploaded or posted.
        if (types.isEmpty()) {
            view.showToast(R.string.feedback_no_type);
            return;
        }
        // Read on the calling thread before the upload thread starts, so a later change of kind
        // does not affect this submission.
        final String type = types.get(selectedType);
        view.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder urls = new StringBuilder();
                for (LocalMedia image : selectedImages) {
                    // Called on the worker thread and waited on for each picture in turn. The
                    // first empty address ends the whole submission, hides the progress on the
                    // main thread and shows the upload error.
                    String url = ApiProvider.getRoomApi().uploadFile(image.getPath(), "advise");
                    if (TextUtils.isEmpty(url)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.requestDataFinish();
                                view.showToast(R.string.feedback_upload_failed);
                            }
                        });
                        return;
                    }
                    // Addresses are joined with commas, e.g. "a,b" for two pictures; with no
                    // pictures an empty string is sent.
                    urls.append(urls.length() == 0 ? "" : ",").append(url);
                }
                postFeedback(type, content, urls.toString());
            }
        }).start();
    }

    private void postFeedback(String type, String content, String imageUrls) {
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                view.requestDataFinish();
                // The server's message is shown for success and failure alike; only success calls
                // onSubmitSuccess.
                if (handleProtocolResult(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        view.onSubmitSuccess(result);
                    }
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().submitBaseWithThree(type, content, imageUrls, callback);
    }
}
