package login

import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.localnews.ui.login.LoginActivity

/**
 * The interstitial shown when a new user has signed in from the guide. The login screen opens the
 * main screen on its next onResume, so the ad's events need no action here.
 */
class OpenScreenAdCallback(private val activity: LoginActivity) : AdEventListener {
    override fun onAdPrepare() {}

    override fun onAdShow(platformId: Int, ecpm: Double) {}

    override fun onAdClose(didShow: Boolean) {}

    override fun onAdClick(platformId: Int, ecpm: Double) {}

    override fun onAdReward(info: OptAdInfo?, amount: Int) {}
}
