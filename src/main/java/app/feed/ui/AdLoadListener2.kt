/*
 * Reacts to one feed native ad's lifecycle for an AdViewHolder. Preparing runs the dismiss
 * callback and expands the container, showing toggles the VIP guide row, and a close with success
 * false collapses the container again.
 */
package app.feed.ui

import android.view.View
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

class AdLoadListener2(private val onDismiss: () -> Unit, private val adHolder: AdViewHolder, private val showVipGuide: Boolean) : AdEventListener {
    private val adPositionId = "NewsDetails_Recommend"

    override fun onAdPrepare() {
        onDismiss()
        adHolder.showAdContainer()
    }

    override fun onAdShow(id: Int, price: Double) {
        // The guide and its divider appear only when showVipGuide is false; when it is true, both
        // are GONE.
        if (!showVipGuide) {
            adHolder.binding.vipGuideView.visibility = View.VISIBLE
            adHolder.binding.vipLine.visibility = View.VISIBLE
            adHolder.binding.vipGuideView.setPositionId(adPositionId)
        } else {
            adHolder.binding.vipGuideView.visibility = View.GONE
            adHolder.binding.vipLine.visibility = View.GONE
        }
    }

    override fun onAdClose(success: Boolean) {
        if (!success) {
            adHolder.hideAdContainer()
        }
    }
    override fun onAdClick(id: Int, price: Double) {}

    override fun onAdReward(optAdInfo: OptAdInfo, id: Int) {}
}
