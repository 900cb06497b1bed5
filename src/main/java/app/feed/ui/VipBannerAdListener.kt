/*
 * Ad callbacks for a banner holder: the ad is shown once prepared and hidden when it closes while
 * not visible. On show, the page tag decides whether the VIP guide and its lines appear.
 */
package app.feed.ui

import android.view.View
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

internal class VipBannerAdListener(private val holder: AdHolder, private val pageTag: String) : AdEventListener {
    override fun onAdPrepare() {
        holder.showAd()
    }

    override fun onAdShow(adType: Int, revenue: Double) {
        // Tags that end in _First in any case, for example Feed_first, show the guide; other tags
        // hide the guide and the VIP line and let the holder set its dividers.
        if (pageTag.endsWith("_First", ignoreCase = true)) {
            holder.binding.lineVip.visibility = View.VISIBLE
            holder.binding.line.visibility = View.VISIBLE
            holder.binding.smallLine.visibility = View.GONE
            holder.binding.vipGuideView.visibility = View.VISIBLE
            holder.binding.line.visibility = View.VISIBLE
            holder.binding.vipGuideView.setPositionId(pageTag)
        } else {
            holder.binding.vipGuideView.visibility = View.GONE
            holder.updateDividers()
            holder.binding.lineVip.visibility = View.GONE
        }
    }

    override fun onAdClose(isVisible: Boolean) {
        if (!isVisible) {
            holder.hideAd()
        }
    }

    override fun onAdClick(code: Int, amount: Double) {
    }

    override fun onAdReward(info: OptAdInfo, type: Int) {
    }
}
