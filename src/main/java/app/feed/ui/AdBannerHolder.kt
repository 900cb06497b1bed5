/*
 * Shows a native ad inside a list row without requesting it right away. loadAd shrinks the row to
 * a one-pixel placeholder, then posts a delayed message with what = 1 and the position id in obj
 * to a main-thread handler. That handler's callback, MessageDispatcher with type 0, requests the
 * ad through AdHelper and stores the controller in adHandle. AdListener2 gets the ad events: it
 * expands the row when the ad is prepared and styles the divider and VIP guide by position. It
 * collapses the row when the ad closes with a failure.
 */
package app.feed.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdController
import app.ad.AdEventListener
import app.news.util.dipToPx
import com.telrenia.android.dailynews.R
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.dailynews.databinding.AdBannerBinding
import ads.mob.MobAdUtil

class AdBannerHolder(val binding: AdBannerBinding) : RecyclerView.ViewHolder(binding.root) {

    var adHandle: AdController? = null
    /**
     * Default cleanup that owners can call or replace; it destroys the current controller and
     * clears the field, so a second call does nothing.
     */
    var destroyAction: () -> Unit = {
        adHandle?.destroy()
        adHandle = null
    }

    /**
     * Type 0 makes MessageDispatcher treat this holder as its target, so the deferred ad request
     * runs on the main looper.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), MessageDispatcher(this, 0))

    fun loadAd(positionId: String) {
        // Releases any ad left from an earlier binding when the row is reused; the field itself is
        // overwritten only when the delayed message runs.
        adHandle?.destroy()
        binding.vipGuideView.visibility = View.GONE
        binding.lineVip.visibility = View.GONE

        binding.root.layoutParams = binding.root.layoutParams.apply {
            // The row stays VISIBLE but only 1 px tall until the ready check below or onAdPrepare
            // expands it to wrap content.
            height = 1 // placeholder before ad is ready
        }
        binding.root.visibility = View.VISIBLE
        // If the native feed already reports a ready ad (a non-null result), the row expands at
        // once instead of waiting for onAdPrepare.
        if (MobAdUtil.nativeFeed.isReady() != null) {
            showAd()
        }

        // Dropping pending messages first means rapid rebinds lead to one request, for whichever
        // positionId was posted last within the 100 ms window.
        handler.removeMessages(1)
        handler.sendMessageDelayed(Message().apply { what = 1; obj = positionId }, 100)
    }

    private fun showAd() {
        binding.root.visibility = View.VISIBLE
        binding.root.layoutParams = binding.root.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Setting height 0 and GONE together keeps the row from taking any space in the list.
     */
    fun hideAd() {
        binding.root.layoutParams = binding.root.layoutParams.apply {
            height = 0
        }
        binding.root.visibility = View.GONE
    }

    /**
     * Listener bound to one holder and one position id; MessageDispatcher creates a new one for
     * each request.
     */
    class AdListener2(
        private val holder: AdBannerHolder,
        private val positionId: String
    ) : AdEventListener {

        override fun onAdPrepare() {
            holder.showAd()
        }

        override fun onAdShow(level: Int, price: Double) {
            // The suffix check ignores case, so an id ending in "_first" also counts as the first
            // slot.
            if (positionId.endsWith("_First", true)) {
                // first slot: show the VIP guide and a thick divider
                holder.binding.lineVip.visibility = View.VISIBLE
                holder.binding.vipGuideView.visibility = View.VISIBLE
                holder.binding.line.visibility = View.VISIBLE

                holder.binding.line.run {
                    setBackgroundResource(R.color.c1_1)
                    layoutParams.apply {
                        // The first slot gets a 6 dp divider with no margins; every other slot
                        // gets a 1 dp divider with 16 dp side margins.
                        height = 6.dipToPx().toInt()
                        if (this is ConstraintLayout.LayoutParams) {
                            setMargins(0,0,0,0)
                        }
                    }
                }

                holder.binding.vipGuideView.setPositionId(positionId)
            } else {
                holder.binding.vipGuideView.visibility = View.GONE
                holder.binding.line.visibility = View.VISIBLE

                holder.binding.line.run {
                    setBackgroundResource(R.color.c3)
                    layoutParams.apply {
                        height = 1.dipToPx().toInt()
                        if (this is ConstraintLayout.LayoutParams) {
                            setMargins(16.dipToPx().toInt(),0,16.dipToPx().toInt(),0)
                        }
                    }
                }

                holder.binding.lineVip.visibility = View.GONE
            }
        }
        override fun onAdClick(level: Int, price: Double) {}

        override fun onAdReward(info: OptAdInfo, level: Int) {}

        /**
         * Only a failed close collapses the row; after a successful close the layout stays as it
         * is.
         */
        override fun onAdClose(success: Boolean) {
            if (!success) {
                holder.hideAd()
            }
        }
    }

}
