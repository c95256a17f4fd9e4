/*
 * Callbacks through which a topic-square screen receives the loaded topic, errors, refresh
 * requests, and per-entry updates to dynamic, follow, like and ring state.
 */
package app.dynamic2;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;

public interface TopicSquareView extends BaseView {

    void onTopicLoaded(TopicSquare topicSquare);

    void onError(int responseCode, String errorMessage);

    void onRefresh();

    void onDynamicUpdated(Dynamic dynamic);

    void onFollowUpdated(boolean isFollow, int position);

    void onLikeUpdated(boolean isLike, int position);

    void onRingUpdated(boolean isRing, int position);

}
