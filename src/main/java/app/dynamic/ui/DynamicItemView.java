package app.dynamic.ui;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;

/**
 * View callbacks for like and follow state, full list refreshes, and single-dynamic updates.
 */
public interface DynamicItemView extends BaseView {
    void updateFollowState(boolean isFollow, int oldValue);

    void updateLikeState(boolean isLike, int oldValue);

    void refreshList();

    void onDynamicUpdated(Dynamic dynamic);
}
