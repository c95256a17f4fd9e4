package app.auctionprice;

import app.view.BaseView;

/**
 * 拍卖价格设置
 */
public interface AuctionPriceSettingView extends BaseView {


    /**
     * Called once the presenter's lists hold the new config.
     */
    void onLoadSuccess();

    void onSaveSuccess();


}
