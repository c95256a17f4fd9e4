/*
 * Callbacks the ranking presenter uses to show tabs and empty states on the ranking screen.
 */
package app.ranking;

import base.BaseView;

import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

public interface GroupRankingView extends BaseView {
    void showTabs(List<BaseTabMenu> tabs); //设置标签

    void showListEmpty(boolean listEmpty);

    void showEmptyState(boolean initEmpty);
}
