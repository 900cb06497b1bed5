package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.FollowViewHolder
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.databinding.FollowItemBinding
import com.telrenia.android.localnews.model.NewsModel

/**
 * The followed media at the head of the following feed: icon and name; a tap opens the media
 * (CLICK_MEDIA_SOURCE).
 */
class FollowMediaAdapter(private val onClickListener: (View, Any, ListClickEvent) -> Unit) :
    RecyclerView.Adapter<FollowViewHolder>() {

    var mediaItem: NewsModel.FollowMediaItem? = null

    override fun getItemCount() = mediaItem?.list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FollowViewHolder(FollowItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), onClickListener, "FollowMedia")

    override fun onBindViewHolder(holder: FollowViewHolder, position: Int) {
        val media = mediaItem?.list?.getOrNull(position) ?: return
        holder.binding.tagTv.text = media.mediaName
        Glide.with(holder.binding.ivIcon).load(media.iconUrl).into(holder.binding.ivIcon)
        holder.updateFollowState(true)
        holder.binding.root.setOnClickListener { onClickListener(it, media, ListClickEvent.CLICK_MEDIA_SOURCE) }
    }
}
