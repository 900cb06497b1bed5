package ads

import android.app.Activity
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import com.tencent.mmkv.MMKV

/**
 * The interstitial shown when the news detail is left by back: as AdHelper.showBackAd does, its
 * show time is kept for the cool-down and, once it has shown, the ad-free offer opens.
 */
open class BackAdCallback(private val activity: Activity) : AdEventListener {
    override fun onAdPrepare() {}

    override fun onAdShow(platformId: Int, ecpm: Double) {
        try {
            MMKV.defaultMMKV().encode("insert_last_show_time", System.currentTimeMillis())
        } catch (e: Exception) {
            e.toString()
        }
    }

    override fun onAdClose(didShow: Boolean) {
        if (didShow) ProductionActivity.start(activity)
    }

    override fun onAdClick(platformId: Int, ecpm: Double) {}

    override fun onAdReward(info: OptAdInfo?, amount: Int) {}
}
