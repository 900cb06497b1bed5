/*
 * Lists NewsMedia search results. A full bind sets the name, loads the icon with Glide, wires two
 * click targets and then passes the media to the holder's bindMedia. A payload bind only calls
 * bindMedia, so a change to the name or icon needs a full bind to show.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide as ImageLoader
import app.diff.NewsMediaDiffCallback
import app.feed.ui.MediaHolder
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.dailynews.databinding.ItemSearchMediaBinding

class SearchMediaAdapter(val context: Context, val onClickLister: (View, NewsMedia, Int) -> Unit) :
    ListAdapter<NewsMedia, MediaHolder>(NewsMediaDiffCallback()) {

    override fun onBindViewHolder(holder: MediaHolder, position: Int) {
        getItem(position)?.let { media ->
            holder.apply {
                // The click lambdas read this field rather than the captured media. A reused
                // holder therefore reports whatever it was last bound to.
                this.media = media
                binding.tvMedia.text = media.mediaName
                ImageLoader.with(binding.ivMediaIcon).load(media.iconUrl).centerCrop().placeholder(R.drawable.menu_icon_bg)
                    .into(binding.ivMediaIcon)
                // The row and the follow view both report to the same callback with the adapter
                // position, and the callee tells them apart by the view it receives. The position
                // can be RecyclerView.NO_POSITION (-1) if the row is detached before the click.
                binding.root.setDebouncedClickListener { v ->
                    this.media?.let { onClickLister(v!!, it, adapterPosition) }
                }
                binding.tvFollow.setDebouncedClickListener { v ->
                    this.media?.let { onClickLister(v!!, it, adapterPosition) }
                }
                holder.bindMedia(media)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): MediaHolder {
        return MediaHolder(
            context, ItemSearchMediaBinding.bind(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.item_search_media, parent, false)
            ), onClickLister
        )
    }

    override fun onBindViewHolder(holder: MediaHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            getItem(position).let {
                if (it != null) {
                    holder.bindMedia(it)
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

}
