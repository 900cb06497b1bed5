package ads.novamob

import ads.AdManager
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/** Hands a rewarded ad's events to the app's listener, reporting its show and click at the position. */
internal class RewardShowListener(private val listener: AdEventListener, private val positionId: String) : AdEventListener {
    override fun onAdPrepare() = listener.onAdPrepare()

    override fun onAdShow(platformId: Int, ecpm: Double) {
        AdManager.reportShow(platformId, positionId, "Rewarded")
        listener.onAdShow(platformId, ecpm)
    }

    override fun onAdClose(didShow: Boolean) = listener.onAdClose(didShow)

    override fun onAdClick(platformId: Int, ecpm: Double) {
        AdManager.reportClick(platformId, positionId, "Rewarded")
        listener.onAdClick(platformId, ecpm)
    }

    override fun onAdReward(info: OptAdInfo?, amount: Int) = listener.onAdReward(info, amount)
}
