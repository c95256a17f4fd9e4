/*
 * Keeps the report reasons, built once from a string array resource, and the picked pictures for
 * the report screen. submitReport joins the selected reasons, uploads each picture on a background
 * thread, then posts the report with the joined picture URLs. On success it may also block the
 * user, and it closes the screen. init must come before submitting, since postReport reads the
 * user form that init stores.
 */
package reportmvp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.dordabex.report.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a user: the reasons picked, an explanation, pictures (uploaded first) and, when asked,
 * the user blocked as well.
 */
public class ReportPresenter extends BaseProtocolPresenter {

    /**
     * Caps the picture grid; the adapter shows the add cell only below it.
     */
    public static final int MAX_IMAGES = 4;

    private final ReportView view;
    private final List<ReportReason> reasons = new ArrayList<>();
    private final List<LocalMedia> images = new ArrayList<>();
    private UserForm userForm;

    public ReportPresenter(ReportView view) {
        this.view = view;
        for (String reason : RuntimeData.getInstance().getContext().getResources().getStringArray(R.array.report_reasons)) {
            reasons.add(new ReportReason(reason));
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void init(UserForm userForm) {
        this.userForm = userForm;
        view.onViewShown();
    }

    public int getMaxImageCount() {
        return MAX_IMAGES;
    }

    public List<ReportReason> getReasons() {
        return reasons;
    }

    public void toggleReason(int position) {
        ReportReason reason = reasons.get(position);
        reason.setSelected(!reason.isSelected());
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    /** Keeps at most the given number of pictures, the first picked. */
    public void notifyImagesChanged(int max) {
        // Drops pictures from the end, so with 6 pictures and max 4 the last two go.
        while (images.size() > max) {
            images.remove(images.size() - 1);
        }
    }

    public void removeImage(int index) {
        // index must be within the list or remove throws; the view is then told which cell went
        // and whether any pictures remain.
        images.remove(index);
        view.delete(index);
        view.onImagesChanged(images.isEmpty());
    }

    public void submitReport(final String content, final int blackStatus) {
        final StringBuilder type = new StringBuilder();
        for (ReportReason reason : reasons) {
            if (reason.isSelected()) {
                // No separator goes before the first selected reason, so reasons A and C give
                // "A,C".
                type.append(type.length() == 0 ? "" : ",").append(reason.getText());
            }
        }
        // Nothing is uploaded or sent unless at least one reason is chosen.
        if (type.length() == 0) {
            view.showToast(R.string.report_select_reason);
            return;
        }
        view.showProgress();
        // uploadFile returns its URL directly, so the uploads run off the main thread one after
        // another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder urls = new StringBuilder();
                for (LocalMedia image : images) {
                    String url = ApiProvider.getRoomApi().uploadFile(image.getPath(), "report");
                    // An empty result stops the whole report: no report is sent, and the progress
                    // ends on the main thread with a toast.
                    if (TextUtils.isEmpty(url)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.requestDataFinish();
                                view.showToast(R.string.report_upload_failed);
                            }
                        });
                        return;
                    }
                    urls.append(urls.length() == 0 ? "" : ",").append(url);
                }
                // Runs on the upload thread; with no pictures it is called at once with an empty
                // URL string.
                postReport(type.toString(), content, urls.toString(), blackStatus);
            }
        }).start();
    }

    private void postReport(String type, String content, String imageUrls, final int blackStatus) {
        final String userId = String.valueOf(userForm.userid);
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                view.requestDataFinish();
                if (handleProtocolResult(result, true)) {
                    // The reason text is shown on success as well as on failure.
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        // The block follows only when it was asked for with 1 and the report did
                        // not come from the family screen.
                        if (blackStatus == 1 && !TextUtils.equals(userForm.getFrom(), "report_family")) {
                            ApiProvider.getMainApi().fetchBaseByKey(userId, new RequestDataCallback<BaseProtocol>());
                        }
                        view.finish();
                    }
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().reportUser(userId, type, content, imageUrls, userForm.getFrom(), callback);
    }
}
