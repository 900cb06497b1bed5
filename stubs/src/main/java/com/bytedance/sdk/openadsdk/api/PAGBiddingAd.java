// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here): called members
// only. It fetches no ad: every load reports a "no fill" error to the load listener.
package com.bytedance.sdk.openadsdk.api;

import java.util.Map;

/** What the bidding formats share: the bid price and the win or loss notices. */
public interface PAGBiddingAd {
    Map<String, Object> getMediaExtraInfo();

    void win(Double auctionPrice);

    void loss(Double auctionPrice, String lossReason, String winBidder);
}
