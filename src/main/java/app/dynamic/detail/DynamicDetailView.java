/*
 * Contract for a dynamic detail screen, extending BaseView. It has callbacks to show the dynamic,
 * added comments and the comment count, and like, follow and collect states by index. It also
 * covers scrolling and row refresh by position, plus empty, message and refresh-end states.
 */
package app.dynamic.detail;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

public interface DynamicDetailView extends BaseView {

    void showDynamic(Dynamic dynamic);

    void hideRefresh();

    void addComment(DynamicComment comment);

    void updateLike(boolean value, int index);

    void showEmpty();

    void showMessage(String s);

    void updateFollow(boolean value, int index);

    void updateCollect(boolean value, int index);

    void scrollToPosition(int position);

    void refreshItem(int position);

    void showCommentCount(int count);


}
