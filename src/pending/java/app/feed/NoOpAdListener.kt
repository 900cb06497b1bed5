package app.feed

import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/**
 * Every callback ignores its event, for callers that must supply an AdEventListener but need no
 * reaction.
 */
class NoOpAdListener : AdEventListener {
    override fun onAdLoaded() = Unit
    override fun onAdPriceChanged(newAdFormat: Int, newAdPrice: Double) = Unit
    override fun onAdVisibilityChanged(isExposure: Boolean) = Unit
    override fun onAdReward2(source: Int, rewardAmount: Double) = Unit
    override fun onAdReward(adInfo: OptAdInfo?, rewardStatus: Int) = Unit
}
