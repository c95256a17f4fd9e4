/*
 * Extends BaseView with events for a dynamic: opening one, changes to comment, like and follow
 * state keyed by an id, and deletion.
 */
package app.userdetail.dynamic;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;

public interface DynamicListener extends BaseView {
    //观看动态
    void onDynamicClicked(Dynamic dynamic);

    void onCommentStateChanged(boolean isLiked, int id);

    //点赞状态变更
    void onLikeStateChanged(boolean isLike, int id);

    void onFollowChanged(boolean isFollow, int id);

    //动态删除
    void onDynamicDeleted(Dynamic dynamic);

}
