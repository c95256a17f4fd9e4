/*
 * Callbacks the presenter uses to report a finished load or save.
 */
package app.auctionprice;

import base.BaseView;

/**
 * 拍卖价格设置
 */
public interface AuctionPriceSettingView extends BaseView {


    void onLoadSuccess();

    void onSaveSuccess();


}
