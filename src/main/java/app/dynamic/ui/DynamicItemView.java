/*
 * Callbacks to the feed screen: follow-state change, removal at a position, and an updated
 * dynamic.
 */
package app.dynamic.ui;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;

public interface DynamicItemView extends BaseView {
    void updateFollowState(boolean isFollow, int oldValue);

    void notifyDeleteAt(boolean showEmpty, int position);

    void onDynamicUpdated(Dynamic dynamic);
}
