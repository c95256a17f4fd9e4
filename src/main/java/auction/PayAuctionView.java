/*
 * Bid screen contract that receives the loaded bid config to display.
 */
package auction;

import base.BaseView;

import com.app.model.protocol.AuctionBidConfigP;

/**
 * 拍卖出价
 */
public interface PayAuctionView extends BaseView {

    void bindData(AuctionBidConfigP bidConfig);
}
