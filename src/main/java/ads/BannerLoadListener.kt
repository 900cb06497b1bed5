package ads

import android.view.View
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/**
 * Hands the top banner's events to the page's listener. type tells a manual refresh ("Manual")
 * from the first load ("usually"); slot is the page's ad slot (0, the top one).
 */
open class BannerLoadListener(
    private val listener: AdEventListener,
    val type: String,
    val adView: View,
    val slot: Int,
) : AdEventListener {
    /** An ad is ready before the show: the page opens the slot. */
    fun onAdReady() = onAdPrepare()

    override fun onAdPrepare() = listener.onAdPrepare()

    override fun onAdShow(platformId: Int, ecpm: Double) = listener.onAdShow(platformId, ecpm)

    override fun onAdClose(didShow: Boolean) = listener.onAdClose(didShow)

    override fun onAdClick(platformId: Int, ecpm: Double) = listener.onAdClick(platformId, ecpm)

    override fun onAdReward(info: OptAdInfo?, amount: Int) = listener.onAdReward(info, amount)
}
