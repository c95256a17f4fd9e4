package nearby;

import base.BaseView;

/**
 * The nearby grid of the video-dating hub.
 */
public interface NearbyView extends BaseView {

    void onDataLoaded(boolean isEmpty);

    void onItemClick(int position);
}
