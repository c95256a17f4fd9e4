/*
 * Callbacks the comment presenter uses for row gestures, single-row refresh, the empty state and
 * newly posted comments.
 */
package app.dynamic.comment;

import base.BaseView;

import com.app.model.protocol.bean.DynamicComment;

public interface CommentView extends BaseView {

    void onItemClick(int position);

    void onItemLongClick(int position);

    void notifyItemChanged(int position);

    void showEmptyState(boolean empty);

    void showComment(DynamicComment comment);
}
