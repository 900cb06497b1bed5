/*
 * Displays a list of SmallNews entries as news items, separators and ads, choosing the news layout
 * from the app-wide browser mode. ListAdapter diffs each submitted list with DIFF_CALLBACK.
 * getItemViewType returns a layout resource ID, and onCreateViewHolder and onBindViewHolder switch
 * on those same IDs to build and fill holders. Each ad holder that is created registers its
 * destroy action in adViews. releaseAds runs those actions when the adapter is detached from its
 * RecyclerView and also when the activity is destroyed.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.SmallNews
import app.feed.ui.AdHolder
import app.newsdetail.NewsDetailViewHolder
import app.newsdetail.NewsItemViewHolder
import app.newsdetail.NewsParagraphViewHolder
import app.newslist.ListClickEvent
import news.adapter.BindingViewHolder
import com.telrenia.android.dailynews.databinding.AdBinding
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleBinding
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleCompactBinding
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleSmallBinding
import com.telrenia.android.dailynews.databinding.ItemNewsBinding

class NewsDetailAdapter(
    private val context: FragmentActivity,
    private val onClickLister: (View, Any, ListClickEvent) -> Unit,
    private val onFailLoadImage: (View, Any, ListClickEvent) -> Unit
) :
    ListAdapter<SmallNews, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SmallNews>() {
            override fun areItemsTheSame(oldItem: SmallNews, newItem: SmallNews): Boolean {
                // Identity is full equality, so DiffUtil treats an entry whose equals result
                // changes as a removal plus an insertion rather than an in-place update.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: SmallNews, newItem: SmallNews): Boolean {
                // Items compare through getContentSame and separators by desc; ads and pairs of
                // different subtypes fall back to plain equality.
                return if (oldItem is SmallNews.Item && newItem is SmallNews.Item) {
                    oldItem.news.getContentSame(newItem.news)
                } else if (oldItem is SmallNews.Separator && newItem is SmallNews.Separator) {
                    oldItem.desc == newItem.desc
                } else {
                    oldItem == newItem
                }
            }
        }
    }

    /**
     * Holds the destroyAction of every AdHolder created, not only the ones bound, typed as Any and
     * cast to a function when released.
     */
    private var adViews = ArrayList<Any>()

    init {
        // The list is not detached from its adapter when the screen closes, so the ads are also
        // released when the activity is destroyed.
        context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                releaseAds()
            }
        })
    }


    override fun getItemViewType(position: Int): Int {
        // Browser mode 1 selects the small layout and 2 the compact one; any other value, for
        // example 0, selects item_news_detail_style.
        val newsDetailStyle = NewsApplication.getBrowserMode()
        val news = getItem(position)
        return when (news) {
            is SmallNews.Item -> {
                when (newsDetailStyle) {
                    1 -> {
                        R.layout.item_news_detail_style_small
                    }
                    2 -> {
                        R.layout.item_news_detail_style_compact
                    }
                    else -> {
                        R.layout.item_news_detail_style
                    }
                }
            }
            is SmallNews.Separator -> {
                R.layout.item_news_line
            }
            is SmallNews.AdItem -> {
                R.layout.item_ad_style_normal
            }
            // Returns 0, which matches no layout case in onCreateViewHolder, so a plain
            // ItemNewsBinding holder is created and onBindViewHolder leaves it empty.
            null -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val news = getItem(position)
        // Recomputes the view type from the current browser mode and casts the holder to the class
        // that onCreateViewHolder pairs with that layout.
        when (getItemViewType(position)) {
            R.layout.item_news_detail_style -> {
                if (news is SmallNews.Item) {
                    (holder as NewsItemViewHolder).bindNews(news.news)
                }
            }
            R.layout.item_news_detail_style_small -> {
                if (news is SmallNews.Item) {
                    (holder as NewsParagraphViewHolder).bind4(news.news)
                }
            }
            R.layout.item_news_detail_style_compact -> {
                if (news is SmallNews.Item) {
                    (holder as NewsDetailViewHolder).bind(news.news)
                }
            }
            R.layout.item_ad_style_normal -> {
                // Checks both the holder and the item type before loading, so only an AdItem's
                // positionId reaches an AdHolder.
                if (holder is AdHolder && news is SmallNews.AdItem) {
                    holder.loadAd(news.positionId)
                }
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_news_detail_style -> {
                val inflate = ItemNewsDetailStyleBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                NewsItemViewHolder(
                    context,
                    inflate,
                    onClickLister,
                    onFailLoadImage
                )
            }
            R.layout.item_news_detail_style_compact -> {
                val inflate =
                    ItemNewsDetailStyleCompactBinding.inflate(LayoutInflater.from(context), parent, false)
                NewsDetailViewHolder(
                    context,
                    inflate,
                    onClickLister,
                    onFailLoadImage
                )
            }
            R.layout.item_news_detail_style_small -> {
                val inflate =
                    ItemNewsDetailStyleSmallBinding.inflate(LayoutInflater.from(context), parent, false)
                NewsParagraphViewHolder(
                    context,
                    inflate,
                    onClickLister,
                    onFailLoadImage
                )
            }
            R.layout.item_ad_style_normal -> {
                val inflate = AdBinding.inflate(LayoutInflater.from(context), parent, false)
                val holder = AdHolder(inflate)
                // Registers the destroy action at creation, so the list grows with each ad holder
                // inflated and shrinks only in releaseAds.
                adViews.add(holder.destroyAction)
                holder
            }
            else -> {
                // Separators (item_news_line) also land here because that layout has no case of
                // its own, and their holders are never bound.
                val inflate =
                    ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BindingViewHolder(inflate)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Only NewsItemViewHolder releases its images on recycle; the other holder types keep
        // theirs.
        if (holder is NewsItemViewHolder) {
            holder.clearImages()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        releaseAds()
    }

    private fun releaseAds() {
        // Runs each stored destroy action and then empties the list, so when the adapter is
        // detached and the activity is later destroyed, the second call invokes nothing.
        adViews.forEach { (it as Function0<*>).invoke() }
        adViews.clear()
    }
}
