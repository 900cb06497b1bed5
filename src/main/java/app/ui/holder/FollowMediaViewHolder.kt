/*
 * Shows a followed media item in a nested RecyclerView. The FollowMediaAdapter is created on the
 * first bind and reused on later binds, and the row's click callback is passed down to it.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.FollowMediaAdapter
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.dailynews.databinding.FollowMediaBinding

class FollowMediaViewHolder(
    val binding: FollowMediaBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    var adapter: FollowMediaAdapter? = null

    fun bind(mediaItem: NewsModel.FollowMediaItem) {
        if (adapter == null) {
            adapter = FollowMediaAdapter(onClickListener).also {
                binding.recyclerView.adapter = it
            }
        }
        adapter?.let {
            it.mediaItem = mediaItem
            // The whole nested list is redrawn because only the item reference was replaced.
            it.notifyDataSetChanged()
        }
    }
}
