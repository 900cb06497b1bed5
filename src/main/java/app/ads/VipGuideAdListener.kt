/*
 * Reacts to ad events for one AdContainerView. On show it reveals the VIP guide for non-VIP users
 * whose count is "0" and hides it for VIP users; on prepare it swaps the placeholder background
 * for a solid color. Clicks, closes and rewards do nothing.
 */
package app.ads

import android.view.View
import androidx.core.content.ContextCompat
import app.ad.AdEventListener
import com.telrenia.android.dailynews.R
import com.optimobi.ads.optAdApi.bean.OptAdInfo

class VipGuideAdListener(
    val adView: AdContainerView,
    val vip: Boolean,
    val count: CharSequence,
    val guideText: String
) : AdEventListener {
    override fun onAdShow(city: Int, price: Double) {
        if (!vip) {
            // For a non-VIP user, count must equal the String "0"; any other count leaves the
            // guide's visibility unchanged.
            if (count == "0") {
                adView.binding.vipGuideView.visibility = View.VISIBLE
                adView.binding.vipGuideView.setPositionId(guideText)
            }
        } else {
            adView.binding.vipGuideView.visibility = View.GONE
        }
    }

    override fun onAdClick(city: Int, price: Double) {}

    override fun onAdClose(city: Boolean) {}

    override fun onAdPrepare() {
        adView.binding.layoutAd.setBackgroundColor(ContextCompat.getColor(adView.context, R.color.c1))
    }

    override fun onAdReward(info: OptAdInfo?, state: Int) {}
}
