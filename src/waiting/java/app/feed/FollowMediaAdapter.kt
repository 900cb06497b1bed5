package app.feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.NewsModel

/** The followed media above the follow feed, one name a row; a tap opens the media (CLICK_MEDIA). */
class FollowMediaAdapter(
    private val onClickListener: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mediaItem: NewsModel.FollowMediaItem? = null

    override fun getItemCount(): Int = mediaItem?.list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 16, 24, 16) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val media = mediaItem?.list?.getOrNull(position) ?: return
        (holder.itemView as TextView).text = media.mediaName
        holder.itemView.setDebouncedClickListener { onClickListener(it, media, ListClickEvent.CLICK_MEDIA) }
    }
}
