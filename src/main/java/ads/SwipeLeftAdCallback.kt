package ads

import android.app.Activity
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/**
 * The interstitial shown when the reader swipes left to the next article: the page's listener
 * hears it, and its show time is kept as for the back interstitial.
 */
class SwipeLeftAdCallback(private val listener: AdEventListener, activity: Activity) : BackAdCallback(activity) {
    override fun onAdPrepare() = listener.onAdPrepare()

    override fun onAdShow(platformId: Int, ecpm: Double) {
        super.onAdShow(platformId, ecpm)
        listener.onAdShow(platformId, ecpm)
    }

    override fun onAdClose(didShow: Boolean) = listener.onAdClose(didShow)

    override fun onAdClick(platformId: Int, ecpm: Double) = listener.onAdClick(platformId, ecpm)

    override fun onAdReward(info: OptAdInfo?, amount: Int) = listener.onAdReward(info, amount)
}
