/*
 * Declares what a screen showing the post list must handle: row actions by position, comment and
 * post clicks, like, follow and ring state updates, toasts, refresh and load more.
 */
package app.dynamiclist;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

/**
 * 动态列表视图接口
 */
public interface DynamicView extends BaseView {

    void onLikeClick(int position);

    void onWatchClick(int position);

    void onAccostClick(int position);

    void onCommentClick(DynamicComment dynamicComment);

    void showToast(String message);

    void refreshList();

    void onLoadMore();

    void updateLikeState(boolean isLike, int position);

    void updateAttentionState(boolean attend, int position);

    void updateRingState(boolean isRinged, int position);

    void onDynamicMore(Dynamic dynamic);

    void onDynamicClick(Dynamic dynamic);

}
