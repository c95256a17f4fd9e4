/*
 * Declares nothing beyond what it inherits from BaseProtocol.
 */
package com.app.model.protocol;

public class AuctionHistoryP extends BaseProtocol {
}
