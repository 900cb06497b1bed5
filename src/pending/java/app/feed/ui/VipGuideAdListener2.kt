/*
 * Ad callbacks for AdViewHolder2 that set the background to color c1 when the ad is ready and,
 * once the ad shows, decide whether the VIP guide appears.
 */
package app.feed.ui

import android.view.View
import androidx.core.content.ContextCompat
import app.ad.AdEventListener
import com.telrenia.android.dailynews.R
import com.optimobi.ads.optAdApi.bean.OptAdInfo

internal class VipGuideAdListener2(
    private val holder: AdViewHolder2,
    private val isVip: Boolean,
    private val pageName: String,
) : AdEventListener {
    override fun onAdPrepare() {
        val background = holder.binding.background
        background.setBackgroundColor(ContextCompat.getColor(background.context, R.color.c1))
    }

    override fun onAdShow(adType: Int, revenue: Double) {
        // Only non-VIP users on the page named exactly NewsDetails_12Line, matched
        // case-sensitively, see the guide bound to that page name; every other case hides it.
        if (!isVip) {
            if (pageName == "NewsDetails_12Line") {
                holder.binding.vipGuideView.visibility = View.VISIBLE
                holder.binding.vipGuideView.bindPageName(pageName)
            } else {
                holder.binding.vipGuideView.visibility = View.GONE
            }
        } else {
            holder.binding.vipGuideView.visibility = View.GONE
        }
    }

    /**
     * Close, click and reward events change nothing here.
     */
    override fun onAdClose(isVisible: Boolean) {
    }

    override fun onAdClick(code: Int, amount: Double) {
    }

    override fun onAdReward(info: OptAdInfo, type: Int) {
    }
}
