/*
 * Binds NewsModel entries into news detail rows, using a single holder type for every position.
 * Only SearchNewsItem and NorPostItem entries are bound. Any other kind leaves a reused row
 * showing what it last held. Each holder gets both the click callback and the image-failure
 * callback.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.feed.ui.NewsItemHolder2
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.dailynews.databinding.ItemNewsDetailBinding

class NewsModelAdapter(
    val context: Context,
    val onClickLister: (View, Any?, ListClickEvent) -> Unit,
    val onFailLoadImage: (View, Any, ListClickEvent) -> Unit
) :
    ListAdapter<NewsModel, NewsItemHolder2>(NewsDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemHolder2 {
        return ItemNewsDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
            NewsItemHolder2(context, it, onClickLister, onFailLoadImage)
        }
    }

    /**
     * The base class runs first, then the holder is told that its row has been recycled.
     */
    override fun onViewRecycled(holder: NewsItemHolder2) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    override fun onBindViewHolder(holder: NewsItemHolder2, position: Int) {
        getItem(position)?.let { item ->
            if (item is NewsModel.SearchNewsItem) holder.bind(item.news)
            else if (item is NewsModel.NorPostItem) holder.bind(item.news)
        }
    }

    override fun onBindViewHolder(holder: NewsItemHolder2, position: Int, payloads: MutableList<Any>) {
        // A payload bind refreshes only the publish-and-read part of search results. For
        // NorPostItem rows a payload bind changes nothing.
        if (payloads.isNotEmpty()) {
            val item = getItem(position);
            item?.let {
                if (it is NewsModel.SearchNewsItem) holder.bindPublishAndRead(it.news)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

}
