/*
 * Holds an ad slot row in a RecyclerView and switches it between shown at content height and
 * collapsed to zero height; an attached AdController stays in adView until destroy releases it.
 */
package app.feed.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdController
import com.telrenia.android.dailynews.databinding.AdContainerBinding

class AdContainerHolder(
    val binding: AdContainerBinding
) : RecyclerView.ViewHolder(binding.root) {
    var adView: AdController? = null
    /**
     * Destroys the controller and clears the field, so a second call finds null and does nothing.
     */
    val destroy = {
        adView?.destroy()
        adView = null
    }
    fun show() {
        binding.root.visibility = View.VISIBLE
        binding.root.layoutParams =
            binding.root.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
    }
    fun hide() {
        binding.root.layoutParams =
            binding.root.layoutParams.apply {
                height = 0
            }
        binding.root.visibility = View.GONE
    }
}
