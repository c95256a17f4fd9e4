/*
 * Callbacks through which QuickReplyPresenter reports upload success, empty state, remark taps and
 * delete requests to the screen.
 */
package app.quickreply;

import base.BaseView;

import com.app.model.protocol.bean.QuickReply;

public interface QuickReplyView extends BaseView {
    void onUploadSuccess(String message);

    void setEmptyState(boolean isEmpty);

    void onReplyClick(QuickReply reply);

    void onDeleteReply(int id, int position);
}
