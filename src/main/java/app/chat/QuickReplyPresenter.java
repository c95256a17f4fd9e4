/*
 * Loads the default quick-reply templates and sends a reply that carries an uploaded file.
 * loadReplies keeps the last successful reply and copies its templates into a local list that
 * getTemplate reads by position. sendInBackground shows a progress indicator, then a new thread
 * uploads the file at the path; an empty URL reports failure to the view, otherwise sendReply
 * submits the user id, URL and text through submitFeedback. Both server callbacks call
 * requestDataFinish first, before checking the reply.
 */
package app.chat;

import app.api.AppConfigRegistry;
import app.api.ChatApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;
import views.QuickReplyView;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyPresenter extends BaseProtocolPresenter {
    public ChatApi api;
    public QuickReplyView view;
    public QuickReplyListP replyList;
    /**
     * Created empty in the constructor; the code here only clears and refills it, so getTemplates
     * hands out the live list.
     */
    public List<String> templates;

    public QuickReplyPresenter(QuickReplyView view) {
        this.view = view;
        api = AppConfigRegistry.chatApi();
        templates = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public QuickReplyListP getReplyList() {
        return replyList;
    }

    public void loadReplies() {
        api.loadDefaultQuickReplies(new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP quickReplyListP) {
                view.requestDataFinish();
                if (handleProtocolResult(quickReplyListP, true)) {
                    if (quickReplyListP.isSuccess()) {
                        replyList = quickReplyListP;
                        // A successful reply with a null or empty template list still replaces
                        // replyList but keeps the previous templates.
                        if (quickReplyListP.getTemplates() != null && quickReplyListP.getTemplates().size() > 0) {
                            templates.clear();
                            templates.addAll(quickReplyListP.getTemplates());
                        }
                        view.onQuickRepliesLoaded(quickReplyListP);
                    } else {
                        view.showToast(quickReplyListP.getError_reason());
                    }
                }
            }
        });
    }

    public void sendInBackground(final String txt, final String path, final long userId) {

        view.showProgress(R.string.loading, false, true);
        // The upload runs off the calling thread; the lambda passes the arguments in
        // uploadAndSend's order, path before user id.
        new Thread(() -> uploadAndSend(path, userId, txt)).start();
    }

    private void uploadAndSend(String path, final long userId, final String txt) {
        // The returned URL is used as is with the category feed; a null or empty result counts as
        // a failed upload and stops before sendReply.
        String url = AppConfigRegistry.uploadApi().uploadFile(path, "feed");
        if (TextUtils.isEmpty(url)) {
            view.requestDataFinish();
            MLog.i("morgan", "阿里云上传失败");
            view.onUploadFail();
            return;
        }
        sendReply(userId, url, txt);
    }

    public String getTemplate(int position) {
        // Returns an empty string when no templates are loaded; otherwise position must be within
        // the list.
        if (templates != null && templates.size() > 0) {
            return templates.get(position);
        } else {
            return "";
        }
    }

    public List<String> getTemplates() {
        return templates;
    }

    public void sendReply(long userId, String url, String txt) {
        // The first argument is always an empty string, and the user id is sent as its decimal
        // text.
        api.submitFeedback("", String.valueOf(userId), url, txt, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (handleProtocolResult(baseProtocol,true)) {
                    if (baseProtocol.isSuccess()) {
                        view.onReplySent(baseProtocol.getError_reason());
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }
}
