package guide

import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity

/**
 * The interstitial between the new-user guide and the main screen. The guide opens the main
 * screen on its next onResume after the ad, so the ad's events need no action here.
 */
class AdCloseCallback(private val activity: NewGuideLocationActivity) : AdEventListener {
    override fun onAdPrepare() {}

    override fun onAdShow(platformId: Int, ecpm: Double) {}

    override fun onAdClose(didShow: Boolean) {}

    override fun onAdClick(platformId: Int, ecpm: Double) {}

    override fun onAdReward(info: OptAdInfo?, amount: Int) {}
}
