/*
 * Ad listener for the bottom dialog placement: when the ad closes, it opens the hot news dialog
 * for the presenter's current news. The BooleanRef it shares with ShowBottomDialogAction limits
 * this to one time per ad show. The other ad callbacks do nothing.
 */
package app.weather

import app.ad.AdEventListener
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import kotlin.jvm.internal.Ref
import newsdetail.NewsDetailNavigator

internal class BottomDialogAdListener(private val adFlag: Ref.BooleanRef, private val activity: WeatherDetailActivity) : AdEventListener {
    override fun onAdPrepare() {}

    override fun onAdShow(code: Int, value: Double) {}

    override fun onAdClick(code: Int, value: Double) {}

    override fun onAdReward(adInfo: OptAdInfo?, code: Int) {}

    override fun onAdClose(result: Boolean) {
        // The follow-up action runs only once per ad.
        if (!adFlag.element) {
            // The flag is set even when there is no presenter or the activity is finishing, so
            // later closes never open the dialog.
            activity.adPresenter?.run {
                if (!activity.isFinishing) {
                    try {
                        news?.run {
                            NewsDetailNavigator.openHotNewsDialog(activity, this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            adFlag.element = true
        }
    }

}
