package holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdManager
import app.ad.AdController
import app.ad.AdEventListener
import app.newslist.ListClickEvent
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.dailynews.databinding.ItemAdStyleNormalBinding
import com.telrenia.android.dailynews.databinding.ItemAdStyleSmallBinding
import com.telrenia.android.dailynews.databinding.ItemBottomMoreBinding
import com.telrenia.android.dailynews.databinding.ItemForyouLableBinding
import com.telrenia.android.dailynews.databinding.ItemForyouLocationBinding
import com.telrenia.android.dailynews.databinding.ItemLocalTopNewsBinding
import com.telrenia.android.dailynews.databinding.ItemNewsHotKeyHolderBinding
import com.telrenia.android.dailynews.databinding.ItemShortsVideoBinding
import com.telrenia.android.dailynews.databinding.NewsHeaderForyouBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel

typealias ListClick = (View, Any, ListClickEvent) -> Unit

/**
 * A native ad row of the feed. The adapter resets it and asks for an ad on every bind; the row
 * stays one pixel tall until the ad is ready and collapses when none comes.
 */
class AdViewHolder(val binding: ItemAdStyleNormalBinding) : RecyclerView.ViewHolder(binding.root) {
    var adHandle: AdController? = null

    /** Registered with the adapter, which runs it when the list goes away. */
    val destroy: () -> Unit = {
        adHandle?.destroy()
        adHandle = null
    }

    fun resetViews() = setHeight(1)

    fun onAdReady() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.root.visibility = View.VISIBLE
    }

    fun onAdEmpty() {
        setHeight(0)
        binding.root.visibility = View.GONE
    }

    private fun setHeight(height: Int) {
        val params = binding.root.layoutParams ?: return
        params.height = height
        binding.root.layoutParams = params
    }
}

/** Hears the native ad of one feed row: shows the row when the ad is there, collapses it when it closes unshown. */
class AdLoadCallback(private val holder: AdViewHolder, private val positionId: String) : AdEventListener {
    override fun onAdPrepare() = holder.onAdReady()
    override fun onAdShow(platformId: Int, ecpm: Double) = AdManager.reportShow(platformId, positionId, "normal")
    override fun onAdClose(didShow: Boolean) {
        if (!didShow) holder.onAdEmpty()
    }
    override fun onAdClick(platformId: Int, ecpm: Double) = AdManager.reportClick(platformId, positionId, "normal")
    override fun onAdReward(info: OptAdInfo?, amount: Int) {}
}

/** A small native ad row; it collapses unless an ad is shown in it. */
class AdSmallViewHolder(val binding: ItemAdStyleSmallBinding) : RecyclerView.ViewHolder(binding.root) {
    private var adHandle: AdController? = null

    val destroy: () -> Unit = {
        adHandle?.destroy()
        adHandle = null
    }

    fun bind(positionId: String) {
        destroy()
        binding.root.visibility = View.GONE
        adHandle = AdManager.loadNativeAd(binding.layoutAd, positionId, object : AdEventListener {
            override fun onAdPrepare() {
                binding.root.visibility = View.VISIBLE
            }
            override fun onAdShow(platformId: Int, ecpm: Double) = AdManager.reportShow(platformId, positionId, "small")
            override fun onAdClose(didShow: Boolean) {
                binding.root.visibility = View.GONE
            }
            override fun onAdClick(platformId: Int, ecpm: Double) = AdManager.reportClick(platformId, positionId, "small")
            override fun onAdReward(info: OptAdInfo?, amount: Int) {}
        })
    }
}

/** The "more" row at the end of a list. */
class BottomMoreViewHolder(val binding: ItemBottomMoreBinding, val onClickLister: ListClick) :
    RecyclerView.ViewHolder(binding.root)

/** A tap on the "more" row, reported as CLICK_BOTTOM. */
class BottomMoreClick(private val holder: BottomMoreViewHolder, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = holder.onClickLister(v, kind, ListClickEvent.CLICK_BOTTOM)
}

/** The head news of the For You tab: its first news, tapped like any news row. */
class ForyouHeaderViewHolder(
    val binding: NewsHeaderForyouBinding,
    val onClickLister: ListClick,
    val onFailLoadImage: ListClick,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(isVip: Boolean, list: List<News>) {
        binding.root.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding.tvTitle.text = list.firstOrNull()?.title ?: ""
        binding.tvTitle.setOnClickListener { v -> list.firstOrNull()?.let { onClickLister(v, it, ListClickEvent.CLICK_NEW) } }
    }
}

/** Asks whether the feed may use the device's location. */
class ForyouLocationViewHolder(val binding: ItemForyouLocationBinding, val onClickLister: ListClick) :
    RecyclerView.ViewHolder(binding.root)

class LocationConfirmClick(private val holder: ForyouLocationViewHolder, private val item: NewsModel.ForyouLocationItem) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.onClickLister(v, item, ListClickEvent.CLICK_LOCATION_YES)
}

class LocationDenyClick(private val holder: ForyouLocationViewHolder, private val item: NewsModel.ForyouLocationItem) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.onClickLister(v, item, ListClickEvent.CLICK_LOCATION_NO)
}

/** The row of labels (areas, categories, media) under a news list. */
class ForyouLabelViewHolder(val binding: ItemForyouLableBinding, val onClickLister: ListClick) :
    RecyclerView.ViewHolder(binding.root)

/** The trending search words; a tap on the row is reported as CLICK_HOT_WORDS with all the words. */
class HotSearchTermViewHolder(val binding: ItemNewsHotKeyHolderBinding, val onClickLister: ListClick) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(item: NewsModel.HotSearchTermItem) {
        binding.tvHotKey.text = item.list.joinToString("  ·  ")
        binding.root.setOnClickListener { v -> onClickLister(v, item.list, ListClickEvent.CLICK_HOT_WORDS) }
    }
}

/** A horizontal strip of short videos. */
class ShortsVideoViewHolder(
    val context: Context,
    val binding: ItemShortsVideoBinding,
    val onFailLoadImage: ListClick,
    val onClickLister: ListClick,
    val from: String,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
}

/** The local tab's top news: one big and two small. */
class LocalTopNewsViewHolder(
    val binding: ItemLocalTopNewsBinding,
    val onClickLister: ListClick,
    val onFailLoadImage: ListClick,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(list: List<News>) {
        val views = listOf(binding.topViewBig, binding.topViewSmall2, binding.topViewSmall3)
        views.forEachIndexed { index, view ->
            val news = list.getOrNull(index)
            view.visibility = if (news == null) View.GONE else View.VISIBLE
            if (news != null) {
                if (view is com.telrenia.android.localnews.widget.ItemLocalTopNewsViewBig) view.setData(news)
                if (view is com.telrenia.android.localnews.widget.ItemLocalTopNewsSmallView) view.setData(news)
                view.setOnClickListener { onClickLister(it, news, ListClickEvent.CLICK_NEW_LOCAL_TOP) }
            }
        }
    }
}

/** The hint header row of a list. */
class NewsHintHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
