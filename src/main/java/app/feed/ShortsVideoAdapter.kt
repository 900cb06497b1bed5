/*
 * A ListAdapter of short videos. Submitted lists are diffed by newsId for identity and by title
 * for contents. Each card's cover loads through loadNewsImage, which gets onFailLoadImage for
 * failed loads.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.news.util.loadNewsImage
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemShortsVideoCardBinding
import com.telrenia.android.localnews.model.News

/** The short videos of a feed strip: cover and title; a tap opens the video (CLICK_NEW). */
class ShortsVideoAdapter(
    private val context: Context,
    private val onFailLoadImage: (View, Any, ListClickEvent) -> Unit,
    private val onClickLister: (View, Any, ListClickEvent) -> Unit,
    private val from: String,
) : ListAdapter<News, ShortsVideoAdapter.CardHolder>(object : DiffUtil.ItemCallback<News>() {
    override fun areItemsTheSame(oldItem: News, newItem: News) = oldItem.newsId == newItem.newsId
    /**
     * Only the title is compared, so a change to another field, such as the cover, does not by
     * itself rebind the card.
     */
    override fun areContentsTheSame(oldItem: News, newItem: News) = oldItem.title == newItem.title
}) {

    class CardHolder(val binding: ItemShortsVideoCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(ItemShortsVideoCardBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val news = getItem(position)
        holder.binding.tvTitle.text = news.title
        /**
         * The two nulls are passed for parameters of loadNewsImage that this card leaves unset.
         */
        loadNewsImage(holder.binding.ivCover, null, null, news, onFailLoadImage)
        holder.binding.root.setOnClickListener { onClickLister(it, news, ListClickEvent.CLICK_NEW) }
    }
}
