/*
 * A ListAdapter over TopNewsModel that maps each subtype to one of three view types: a news row,
 * an ad slot and the bottom row. Only news rows are bound with data. Ad slots are hidden once when
 * created, and the bottom row is never bound. News rows are matched by newsId when lists are
 * diffed, and all other rows by equality.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.AdHolder
import app.feed.ui.NewsViewHolder
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.AdBinding
import com.telrenia.android.dailynews.databinding.ItemBottomMoreBinding
import com.telrenia.android.dailynews.databinding.NewsItemBinding
import com.telrenia.android.localnews.model.TopNewsModel

/**
 * The rows of the top news page: the news, the small ad slots between them and the bottom row. A
 * news row reports its clicks and failed image loads to the page.
 */
class TopNewsAdapter(
    private val context: Context,
    private val onClickCallback: (View, Any, ListClickEvent) -> Unit,
    private val onEventCallback: (View, Any, ListClickEvent) -> Unit
) : ListAdapter<TopNewsModel, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_NEWS = 0
        private const val TYPE_AD = 1
        private const val TYPE_BOTTOM = 2

        /**
         * Two news rows count as the same item when their newsId matches, so a changed news
         * updates in place instead of being removed and inserted. Any other pair counts as the
         * same only when the two are equal.
         */
        private val DIFF = object : DiffUtil.ItemCallback<TopNewsModel>() {
            override fun areItemsTheSame(oldItem: TopNewsModel, newItem: TopNewsModel): Boolean =
                if (oldItem is TopNewsModel.TopNews && newItem is TopNewsModel.TopNews) {
                    oldItem.news.newsId == newItem.news.newsId
                } else {
                    oldItem == newItem
                }

            // Contents match only when the two rows are fully equal, so any change in a news
            // rebinds its row.
            override fun areContentsTheSame(oldItem: TopNewsModel, newItem: TopNewsModel): Boolean =
                oldItem == newItem
        }
    }

    class BottomHolder(val binding: ItemBottomMoreBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The when has no else branch, so it compiles only while these three cases cover every
     * TopNewsModel. A new subtype needs a case here, or onCreateViewHolder gives it the bottom
     * row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is TopNewsModel.TopNews -> TYPE_NEWS
        is TopNewsModel.SmallAdItem -> TYPE_AD
        is TopNewsModel.BottomItem -> TYPE_BOTTOM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The holder gets the adapter's context and both callbacks. The page's onEventCallback
            // is what it calls on failed image loads.
            TYPE_NEWS -> NewsViewHolder(context, NewsItemBinding.inflate(inflater, parent, false), onClickCallback, onEventCallback)
            // The ad layer fills no ad here, so the slot stays empty and takes no room.
            TYPE_AD -> AdHolder(AdBinding.inflate(inflater, parent, false)).also { it.hideAd() }
            else -> BottomHolder(ItemBottomMoreBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Both the holder and the item are checked, because ad and bottom rows take no bind.
        if (holder is NewsViewHolder && item is TopNewsModel.TopNews) {
            holder.bind(item.news)
        }
    }
}
