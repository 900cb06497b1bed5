package app.diff

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.telrenia.android.localnews.model.NewsMedia

/** Media rows: one media per id; a row changes when any of its fields (the follow state among them) does. */
class NewsMediaDiffCallback : DiffUtil.ItemCallback<NewsMedia>() {
    override fun areItemsTheSame(oldItem: NewsMedia, newItem: NewsMedia) = oldItem.mediaId == newItem.mediaId

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: NewsMedia, newItem: NewsMedia) = oldItem == newItem
}
