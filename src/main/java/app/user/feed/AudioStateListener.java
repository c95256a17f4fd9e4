/*
 * Callbacks for row actions and for follow, like and ring results; onDataChanged defaults to
 * forwarding both arguments to onLikeChanged.
 */
package app.user.feed;

import base.BaseView;

public interface AudioStateListener extends BaseView {


    void onItemAction(int action_type, String id);

    void onFollowChanged(boolean isSuccess, int position);

    void onLikeChanged(boolean isAdd, int position);

    void onRingChanged(boolean isAdd, int position);

    default void onDataChanged(boolean showEmpty, int changeIndex) {
        onLikeChanged(showEmpty, changeIndex);
    }
}
