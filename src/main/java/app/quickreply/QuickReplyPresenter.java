/*
 * Loads, deletes and uploads audio quick replies through ChatApi and reports the results to a
 * QuickReplyView. The replies list is created once and shared. The adapter reads it, the response
 * callback refills it, and a successful delete removes items from it. replyListData also acts as a
 * marker: reload sets its list to null so the next response replaces replies instead of adding to
 * them.
 */
package app.quickreply;

import app.api.ApiProvider;
import app.api.ChatApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyPresenter extends BaseProtocolPresenter {

    public QuickReplyView view;
    public ChatApi protocolApi;
    public QuickReplyListP replyListData;
    /**
     * The same list instance is kept for the presenter's lifetime; it is cleared and refilled in
     * place, never replaced.
     */
    public List<QuickReply> replies;

    public QuickReplyPresenter(QuickReplyView view) {
        this.view = view;
        protocolApi = ApiProvider.getGiftApi();
        replies = new ArrayList<>();
        replyListData = new QuickReplyListP();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void onRemarkClick(QuickReply reply) {
        view.onReplyClick(reply);
    }

    public QuickReplyListP getReplyListData() {
        return replyListData;
    }

    public List<QuickReply> getReplies() {
        return replies;
    }

    public void deleteReply(int id, int position) {
        // Only notifies the view; the server call in delete() is not made here.
        view.onDeleteReply(id, position);
    }

    public QuickReply getReply(int position) {
        // Rejects stale or -1 positions; for example, position 3 with 3 replies returns null.
        if (position < replies.size() && position >= 0) {
            return replies.get(position);
        }
        return null;
    }

    public void uploadReply(int id, String audioUrl) {
        protocolApi.blockChat(String.valueOf(id), audioUrl, new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (handleProtocolResult(result, true)) {
                            // On success the server's error_reason text goes to onUploadSuccess;
                            // otherwise it is shown as a toast.
                            if (result.isSuccess()) {
                                view.onUploadSuccess(result.getError_reason());
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                }
        );
    }

    public void delete(int id, int position) {
        protocolApi.deleteChat(String.valueOf(id), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (handleProtocolResult(result, true)) {
                    if (result.isSuccess()) {
                        // Removes the item locally at once, then reloads the whole list from the
                        // server.
                        getReplies().remove(position);
                        view.setEmptyState(getReplies().isEmpty());
                        reload();
                    }
                    // Shown as a toast after both success and failure.
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void reload() {
        // Null here tells dataCallback to clear replies before adding the response.
        replyListData.setQuick_replies(null);
        protocolApi.searchQuickReplies("audio", dataCallback);
    }

    public RequestDataCallback<QuickReplyListP> dataCallback = new RequestDataCallback<QuickReplyListP>(false, true, this) {
        @Override
        public void dataCallback(QuickReplyListP result) {
            // Called first, so the view ends its loading state whatever the outcome.
            view.requestDataFinish();

            if (handleProtocolResult(result, true)) {
                if (result.isSuccess()) {
                    // Example: after reload the marker is null, so the 5 old items are cleared and
                    // the 4 returned items are added; if the marker is set, a response is appended
                    // instead.
                    if (replyListData.getQuick_replies() == null) {
                        replies.clear();
                    }
                    // Storing the result resets the marker to its list, so later responses append
                    // until reload runs again.
                    replyListData = result;
                    if (result.getQuick_replies() != null) {
                        replies.addAll(result.getQuick_replies());
                    }
                    view.setEmptyState(getReplies().isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };
}
