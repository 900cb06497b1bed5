/*
 * A LinearLayout for one ad slot that inflates the ad item layout into itself and sizes its ad
 * area from the screen width. currentAd and ready are left for callers to set; VipGuideAdListener
 * reaches into binding to show or hide the VIP guide and recolor the area.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.view.LayoutInflater
import app.ad.AdController
import app.news.util.dipToPx
import app.news.util.getScreenSize
import app.ui.common.PlaceholderDrawable
import com.telrenia.android.dailynews.databinding.ItemAdStyleBinding

@SuppressLint("ViewConstructor")
class AdContainerView constructor(
    context: Context,
    val slot: String
) : LinearLayout(
    context, null, 0
) {

    var currentAd: AdController? = null
    var ready = false
    var binding: ItemAdStyleBinding =
        ItemAdStyleBinding.inflate(LayoutInflater.from(context), this, true)
    init {
        // Example, if dipToPx gives 3 px per unit on a 1080 px screen: padding 108, width 972,
        // height 972 / 1.91 ≈ 508.9 + 360 = 868.9, truncated to 868.
        val padding = 18.dipToPx() * 2
        val screenWidth = context.getScreenSize().x.toFloat()
        val useWidth = screenWidth - padding
        val useHeight = useWidth / 1.91f + 120.dipToPx()
        ready = false
        val layoutParams = binding.layoutAd.layoutParams
        layoutParams.height = useHeight.toInt()
        layoutParams.width = useWidth.toInt()
        currentAd?.destroy()
        // Placeholder background until onAdPrepare replaces it with a solid color.
        binding.layoutAd.background = PlaceholderDrawable(
            binding.layoutAd.context, 0, 0, 0, 30
        )
    }
}
