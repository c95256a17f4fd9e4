package userlist;

import base.BaseView;

/**
 * The recommended grid of the video-dating hub.
 */
public interface BaseRecyclerAdapter extends BaseView {

    void setEmptyState(boolean isEmpty);

    void onItemClick(int position);
}
