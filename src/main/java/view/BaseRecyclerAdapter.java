package view;

import base.BaseView;

import com.app.model.protocol.bean.Balance;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;

/**
 * The gift panel as its presenter sees it: balance, results of sending and the recipient list.
 */
public interface BaseRecyclerAdapter extends BaseView {

    void updateBalance(Balance balance);

    void setDiamondAmount(int amount);

    void onGiftSent(Gift gift);

    void onDesignationSent(Designation designation);

    void setEmptyState(boolean empty);

    void setNoMoreData(boolean noMore);
}
