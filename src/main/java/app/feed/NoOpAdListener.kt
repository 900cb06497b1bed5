/*
 * Handles ad prepare, show, close, click and reward events by doing nothing, for callers that need
 * a listener but ignore ads.
 */
package app.feed

import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

class NoOpAdListener : AdEventListener {
    override fun onAdPrepare() = Unit
    override fun onAdShow(newAdFormat: Int, newAdPrice: Double) = Unit
    override fun onAdClose(isExposure: Boolean) = Unit
    override fun onAdClick(source: Int, rewardAmount: Double) = Unit
    override fun onAdReward(adInfo: OptAdInfo?, rewardStatus: Int) = Unit
}
