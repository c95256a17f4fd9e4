package app.ranking2;

import base.BaseView;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * Screen for a ranking list. showTabs and setEmptyState are called only after a successful list
 * response.
 */
public interface RankingView extends BaseView {

    /**
     * 显示排行日周月
     *
     * @param tas 排行周期标签
     */
    void showTabs(List<BaseTabMenu> tas);

    /**
     * 设置是否有页面数据
     *
     * @param isEmpty 是否为空
     */
    void setEmptyState(boolean isEmpty);

    /**
     * 改变排行周期提示
     *
     * @param period 排行周期
     */
    void onPeriodChanged(String period);

    /**
     * 点击查看
     *
     * @param user 被点击的用户
     */
    void openUserProfile(User user);

}
