/*
 * Shows a native ad in a list row and requests it straight away inside loadAd, using an inline
 * listener. The divider style depends on NewsApplication.getNightMode(): a value of 0 gives a 6 dp
 * full-width line, and any other value gives a 1 dp line inset by 16 dp. The row grows from a
 * one-pixel placeholder to wrap content when the ad is prepared, or collapses to zero when no
 * controller comes back or the ad closes with a failure. init hides both dividers, and only showAd
 * reveals one of them, through updateDividers.
 */
package app.feed.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdController
import app.ad.AdEventListener
import app.ad.AdHelper
import app.news.util.dipToPx
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.dailynews.databinding.AdBinding

class AdHolder(val binding: AdBinding) : RecyclerView.ViewHolder(binding.root) {

    var adHandle: AdController? = null
    var destroyAction: () -> Unit = {
        adHandle?.destroy()
        adHandle = null
    }

    init {
        binding.line.visibility = View.GONE
        binding.smallLine.visibility = View.GONE
    }

    fun loadAd(positionId: String) {
        // The cast assumes the divider's parent supplies margin layout params; the params are
        // changed in place.
        var params = binding.line.layoutParams as ViewGroup.MarginLayoutParams
        if (NewsApplication.getNightMode() == 0) {
            params.height = 6.dipToPx().toInt()
            params.setMargins(0,0,0,0)
            binding.line.setBackgroundResource(R.color.c1_1)
        }else{
            params.height = 1.dipToPx().toInt()
            params.setMargins(16.dipToPx().toInt(),0,16.dipToPx().toInt(),0)
            binding.line.setBackgroundResource(R.color.c3)
        }

        // The old controller is destroyed before the new request; adHandle is then overwritten by
        // the result of getNativeAd.
        adHandle?.destroy()
        showPlaceholder()
        if (AdHelper.isNativeReady()) {
            showAd()
        }
        // A null return means no ad will come for this position, so the check below collapses the
        // row.
        adHandle = AdHelper.getNativeAd(binding.layoutAd, positionId, object : AdEventListener {
            override fun onAdPrepare() {
                showAd()
            }

            override fun onAdClose(success: Boolean) {
                if (!success) {
                    hideAd()
                }
            }

            override fun onAdShow(level: Int, price: Double) {}

            override fun onAdClick(level: Int, price: Double) {}

            override fun onAdReward(info: OptAdInfo, level: Int) {}
        })
        if (adHandle == null) {
            hideAd()
        }
    }

    /**
     * Assigning layoutParams back after changing the height makes the view lay itself out again at
     * the new size.
     */
    fun showAd() {
        binding.root.visibility = View.VISIBLE
        var params = binding.root.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.root.layoutParams = params
        updateDividers()
    }

    fun hideAd() {
        var params = binding.root.layoutParams
        params.height = 0
        binding.root.layoutParams = params
        binding.root.visibility = View.GONE
    }

    private fun showPlaceholder() {
        var params = binding.root.layoutParams
        // At a 1 px height the row stays VISIBLE and in the layout while it waits for the ad.
        params.height = 1
        binding.root.layoutParams = params
        binding.root.visibility = View.VISIBLE
    }

    /**
     * A night mode of 1 shows smallLine, and any other value shows the thick line.
     */
    fun updateDividers() {
        if (NewsApplication.getNightMode() == 1) {
            binding.line.visibility = View.GONE
            binding.smallLine.visibility = View.VISIBLE
        }else{
            binding.line.visibility = View.VISIBLE
            binding.smallLine.visibility = View.GONE
        }
    }
}
