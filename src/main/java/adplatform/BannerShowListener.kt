package adplatform

import android.view.View
import ads.BannerLoadListener
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/** Hands a banner's show events to its load listener; the slot is hidden when it closes. */
class BannerShowListener(private val listener: BannerLoadListener, private val adView: View) : AdEventListener {
    override fun onAdPrepare() = listener.onAdPrepare()

    override fun onAdShow(platformId: Int, ecpm: Double) = listener.onAdShow(platformId, ecpm)

    override fun onAdClose(didShow: Boolean) {
        adView.visibility = View.GONE
        listener.onAdClose(didShow)
    }

    override fun onAdClick(platformId: Int, ecpm: Double) = listener.onAdClick(platformId, ecpm)

    override fun onAdReward(info: OptAdInfo?, amount: Int) = listener.onAdReward(info, amount)
}
