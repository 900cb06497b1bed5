// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here): called members
// only. It fetches no ad: every load reports a "no fill" error to the load listener.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
