/*
 * Callbacks through which DynamicPresenter sends feed and topic results, per-item updates and
 * navigation to the screen.
 */
package app.dynamic;

import base.BaseView;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Dynamic;

import java.util.List;

/**
 * 动态页面视图回调。
 */
public interface DynamicView extends BaseView {
    /**
     * errorCode is -2 when the list was reset, and -1 after an appended page or restored cache
     * state.
     */
    void showFeedState(boolean empty, int errorCode);

    void showTopicState(boolean empty);

    void openDynamicDetail(Dynamic dynamic);

    void showRingState(boolean client, int position);

    void showDynamicMenu(Dynamic dynamic);

    void showLikeState(boolean client, int position);

    void showTabs(List<BaseTabMenu> tabMenus);

    void showSeeCount(int position, String seeNumText);
}
