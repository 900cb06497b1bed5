package app.ad

import ads.AdManager
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/** Hands a full-screen ad's events to the caller's listener, reporting its show and click at the position. */
open class FullScreenInsertListener(private val listener: AdEventListener, private val positionId: String) : AdEventListener {
    override fun onAdPrepare() = listener.onAdPrepare()

    override fun onAdShow(platformId: Int, ecpm: Double) {
        AdManager.reportShow(platformId, positionId, "Interstitial")
        listener.onAdShow(platformId, ecpm)
    }

    override fun onAdClose(didShow: Boolean) = listener.onAdClose(didShow)

    override fun onAdClick(platformId: Int, ecpm: Double) {
        AdManager.reportClick(platformId, positionId, "Interstitial")
        listener.onAdClick(platformId, ecpm)
    }

    override fun onAdReward(info: OptAdInfo?, amount: Int) = listener.onAdReward(info, amount)
}
