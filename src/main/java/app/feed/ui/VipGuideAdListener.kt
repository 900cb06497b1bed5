/*
 * Drives an AdContainerHolder from ad events: the slot is shown when the ad prepares, collapsed
 * when it closes unsuccessfully, and a VIP guide view is revealed on show for tags ending in
 * "_First".
 */
package app.feed.ui

import androidx.core.view.isVisible
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

class VipGuideAdListener(
    private val holder: AdContainerHolder,
    private val tag: String
) : AdEventListener {

    override fun onAdPrepare() {
        holder.show()
    }

    override fun onAdShow(adType: Int, ecpm: Double) {
        // The suffix match ignores case, so "Feed_first" also qualifies.
        if (tag.endsWith("_First", true)) {
            holder.binding.vipGuideView.isVisible = true
            holder.binding.vipGuideView.setPositionId(tag)
        }
    }

    override fun onAdClose(success: Boolean) {
        if (!success) holder.hide()
    }

    override fun onAdClick(adType: Int, ecpm: Double) {}
    override fun onAdReward(adInfo: OptAdInfo, type: Int) {}
}
