// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
