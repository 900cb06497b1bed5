/*
 * Lays out one row per followed media, then two fixed tiles, so the rows exist even when mediaItem
 * is null. Media rows use PopularItemViewHolder.viewType, while the tiles use VIEW_TYPE_ADD and
 * VIEW_TYPE_DISCOVER. The tiles get their click handlers once at creation. Media rows set theirs
 * at every bind, because the media depends on the position.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import app.ui.holder.DiscoverClickHandler
import app.ui.holder.DiscoverItemViewHolder
import app.ui.holder.FollowItemViewHolder
import app.ui.holder.PopularItemViewHolder
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.databinding.DiscoverItemBinding
import com.telrenia.android.dailynews.databinding.FollowItemBinding
import com.telrenia.android.dailynews.databinding.PopularItemBinding
import com.telrenia.android.localnews.model.NewsModel

/**
 * The followed media row at the top of the follow page: the first followed media (icon and name; a
 * tap opens the media), then the tile that adds media, with how many are followed, and the one
 * that opens discovery.
 */
class FollowMediaAdapter(
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changing it does not notify the adapter, so the caller must do so.
     */
    var mediaItem: NewsModel.FollowMediaItem? = null

    /**
     * Read anew on every call, so a replaced mediaItem shows after the next notify.
     */
    private val medias get() = mediaItem?.list.orEmpty()

    /**
     * For example, three medias give five rows: 0 to 2 are media, 3 is the add tile and 4 is
     * discover. With no medias there are just the two tiles.
     */
    override fun getItemCount(): Int = medias.size + 2

    override fun getItemViewType(position: Int): Int = when {
        position < medias.size -> PopularItemViewHolder.viewType
        position == medias.size -> VIEW_TYPE_ADD
        else -> VIEW_TYPE_DISCOVER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            PopularItemViewHolder.viewType ->
                PopularItemViewHolder(PopularItemBinding.inflate(inflater, parent, false), onClickListener)
            // This handler does not depend on the position, so it is set once. It logs the event
            // and asks for the following page, with an empty string as the item.
            VIEW_TYPE_ADD -> FollowItemViewHolder(FollowItemBinding.inflate(inflater, parent, false), onClickListener).apply {
                binding.root.setDebouncedClickListener { v ->
                    Analytics.logEvent("Home_Follow_Add_Click")
                    onClickListener(v, "", ListClickEvent.CLICK_GO_TO_FOLLOWING_PAGE)
                }
            }
            else -> DiscoverItemViewHolder(DiscoverItemBinding.inflate(inflater, parent, false), onClickListener).apply {
                binding.root.setDebouncedClickListener(DiscoverClickHandler(this))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PopularItemViewHolder -> {
                // Safe to index, because only positions below medias.size get the media view type.
                val media = medias[position]
                holder.binding.tvName.text = media.mediaName
                Glide.with(holder.binding.ivIcon).load(media.iconUrl).into(holder.binding.ivIcon)
                holder.binding.root.setDebouncedClickListener { holder.onClickListener(it, media, ListClickEvent.CLICK_MEDIA) }
            }
            is FollowItemViewHolder -> holder.binding.tagTv.text = (mediaItem?.count ?: 0).toString()
        }
    }

    companion object {
        /**
         * These must stay different from PopularItemViewHolder.viewType, since getItemViewType and
         * onCreateViewHolder tell the rows apart by these values alone.
         */
        private const val VIEW_TYPE_ADD = 1
        private const val VIEW_TYPE_DISCOVER = 2
    }
}
