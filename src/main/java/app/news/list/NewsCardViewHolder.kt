/*
 * Holds a large news-card row and provides two binding helpers. bindNews refreshes the publish
 * time and the title colour for read state. showTextOnly hides both image views and shows the
 * layout's no-image header. NewsReadClickListener calls bindNews again after marking an item read,
 * so the colour changes in place.
 */
package app.news.list

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsLargeBinding
import app.newslist.ListClickEvent

class NewsCardViewHolder(
    val context: Context,
    val binding: ItemNewsLargeBinding,
    val onClickListener: (view: View, data: Any, event: ListClickEvent) -> Unit,
    val onFailLoadImage: (view: View, data: Any, event: ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bindNews(news: News) {
        binding.publishTime.text = news.getPublish(context)
        // Only isRead equal to 1 counts as read and selects colour t3; every other value,
        // including 0, selects t1.
        if (news.isRead == 1) {
            binding.newsTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t3
                )
            )
        } else {
            binding.newsTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t1
                )
            )
        }
    }
    fun showTextOnly() {
        binding.newsImageView.visibility = View.GONE
        binding.imageTop1.visibility = View.GONE
        binding.withoutImageTop1.visibility = View.VISIBLE
    }
}
