/*
 * Ad callbacks for the weather detail screen; only ad preparation has an effect, and close,
 * reward, click and show events are ignored.
 */
package app.weather

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import app.ad.AdEventListener

class WeatherAdListener(private val activity: WeatherDetailActivity) : AdEventListener {
    override fun onAdPrepare() {
        activity.binding.run {
            adContainer.layoutParams?.let {
                // The height is switched to wrap content only when the container sits in a
                // LinearLayout; other layout params are left as they are.
                if (it is LinearLayout.LayoutParams) {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            adBottomLine.setVisibility(View.VISIBLE)
        }
    }

    override fun onAdClose(isReward: Boolean) {}

    override fun onAdReward(optAdInfo: OptAdInfo?, type: Int) {
    }

    override fun onAdClick(type: Int, price: Double) {
    }

    override fun onAdShow(type: Int, price: Double) {
    }
}
