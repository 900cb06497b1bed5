/*
 * Hosts a native ad inside a feed row and switches the row between full height and a 1-pixel
 * strip. loadAd requests the ad with an AdLoadListener2, which expands the row on prepare and
 * collapses it on a failed close; DestroyAdAction releases the controller.
 */
package app.feed.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdController
import app.ad.AdHelper
import com.telrenia.android.dailynews.databinding.LayoutAdContainerBinding

class AdViewHolder(val binding: LayoutAdContainerBinding) : RecyclerView.ViewHolder(binding.root) {
    private var adView: AdController? = null
    private var adShown = false

    var destroyAction: DestroyAdAction = DestroyAdAction()

    /** The load state and the ad's controller under the names the detail page uses. */
    var isLoaded: Boolean get() = adShown; set(value) { adShown = value }
    var adLoader: AdController? get() = adView; set(value) { adView = value }

    fun showAdContainer() {
        binding.root.visibility = View.VISIBLE
        binding.root.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.root.layoutParams = this
        }
    }

    /**
     * Collapses the row to 1 pixel tall but leaves the root VISIBLE, so the row keeps its place in
     * the list.
     */
    fun hideAdContainer() {
        binding.root.layoutParams.apply {
            height = 1
            binding.root.layoutParams = this
        }
        binding.root.visibility = View.VISIBLE
    }

    fun loadAd(showCallBack: () -> Unit, showVipGuide: Boolean) {
        // Loads at most once until isLoaded is reset; the flag is set before the request, so a
        // null or failed load is not retried.
        if (adShown) return
        adShown = true
        hideAdContainer()
        adView?.destroy()
        if (AdHelper.isNativeReady()) {
            showAdContainer()
        }
        adView = AdHelper.getNativeAdForFeed(binding.layoutAd, "NewsDetails_Recommend", AdLoadListener2(showCallBack, this, showVipGuide))
        if (adView == null) {
            hideAdContainer()
        }
    }

    //销毁广告
    inner class DestroyAdAction : () -> Unit {
        override fun invoke() {
            adView?.destroy()
            adView = null
        }
    }
}
