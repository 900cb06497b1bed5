package adapters

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdEventListener
import app.ad.AdHelper
import app.newslist.ListClickEvent
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.localnews.model.ImageModel

/**
 * The pages of the image viewer: an image fills its page (loaded through [loadImage]) and a tap on
 * it reports IMAGE_CLICK_TYPE_CLOSE; an ad page shows a native ad and reports IMAGE_LOADED or
 * IMAGE_LOAD_FAIL with its position.
 */
class ImageAdapter(
    val imageModels: List<ImageModel>,
    private val loadImage: (View, String) -> Unit,
    private val onEvent: (View, Any?, ListClickEvent) -> Unit,
    private val startPosition: Int,
    private val activity: FragmentActivity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Run when the viewer closes: each releases an ad a page showed. */
    val destroyCallbacks = ArrayList<() -> Unit>()

    override fun getItemCount() = imageModels.size

    override fun getItemViewType(position: Int) = if (imageModels[position] is ImageModel.ImageAd) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val page = if (viewType == 1) FrameLayout(activity) else ImageView(activity).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return object : RecyclerView.ViewHolder(page) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val model = imageModels[position]) {
            is ImageModel.ImageBean -> {
                holder.itemView.setOnClickListener { onEvent(it, position, ListClickEvent.IMAGE_CLICK_TYPE_CLOSE) }
                loadImage(holder.itemView, model.imageUrl ?: model.thumbUrl ?: "")
            }
            is ImageModel.ImageAd -> showAd(holder.itemView as FrameLayout, position)
        }
    }

    /** "update_ad" shows the ad of a page anew; the pages show no guide, so "hide_guide" leaves them. */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty() || "update_ad" in payloads) onBindViewHolder(holder, position)
    }

    private fun showAd(container: FrameLayout, position: Int) {
        container.removeAllViews()
        val placement = if (position == startPosition) "ImageViewer_First" else "ImageViewer"
        val controller = AdHelper.getNativeAd(container, placement, object : AdEventListener {
            override fun onAdPrepare() = Unit
            override fun onAdShow(platformId: Int, ecpm: Double) = onEvent(container, position, ListClickEvent.IMAGE_LOADED)
            override fun onAdClose(didShow: Boolean) {
                if (!didShow) onEvent(container, position, ListClickEvent.IMAGE_LOAD_FAIL)
            }
            override fun onAdClick(platformId: Int, ecpm: Double) = Unit
            override fun onAdReward(info: OptAdInfo?, amount: Int) = Unit
        })
        if (controller == null) onEvent(container, position, ListClickEvent.IMAGE_LOAD_FAIL)
        else destroyCallbacks.add { controller.destroy() }
    }
}
