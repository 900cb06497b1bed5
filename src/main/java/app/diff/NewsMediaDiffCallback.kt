package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.telrenia.android.localnews.model.NewsMedia

/**
 * The media rows of a list: one media id is one row. When only the follow state changed, the
 * "follow" payload rebinds just the follow button.
 */
class NewsMediaDiffCallback : DiffUtil.ItemCallback<NewsMedia>() {
    override fun areItemsTheSame(oldItem: NewsMedia, newItem: NewsMedia): Boolean = oldItem.mediaId == newItem.mediaId

    override fun areContentsTheSame(oldItem: NewsMedia, newItem: NewsMedia): Boolean = oldItem == newItem

    override fun getChangePayload(oldItem: NewsMedia, newItem: NewsMedia): Any? =
        if (oldItem.copy(follow = newItem.follow) == newItem) "follow" else null
}
