/*
 * Callbacks for an invite screen: an invite chosen and empty-list state.
 */
package app.lantaren.pk2;

import base.BaseView;

public interface PkInviteView extends BaseView {

    public void onInviteSelected(int index);

    /**
     * 更新无数据缺省状态
     */
    public void updateEmptyState(boolean empty);
}
