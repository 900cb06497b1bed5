package app.feed

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.telrenia.android.localnews.model.NewsModel

/** Rows of a news feed: equal rows are the same; a changed row is rebound in full. */
class NewsDiffCallback : DiffUtil.ItemCallback<NewsModel>() {
    override fun areItemsTheSame(oldItem: NewsModel, newItem: NewsModel): Boolean = oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: NewsModel, newItem: NewsModel): Boolean = oldItem == newItem
}
