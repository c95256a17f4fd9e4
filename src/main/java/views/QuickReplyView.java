/*
 * Screen that receives the loaded quick replies, each sent reply and any upload failure.
 */
package views;

import base.BaseView;

import com.app.model.protocol.QuickReplyListP;

public interface QuickReplyView extends BaseView {
    void onQuickRepliesLoaded(QuickReplyListP replyList);

    void onReplySent(String message);

    void onUploadFail();
}
