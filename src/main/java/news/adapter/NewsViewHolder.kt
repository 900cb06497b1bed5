/*
 * Holds one news row's binding and the callbacks its click listeners call into. bind writes the
 * publish time on every call and, only when fromList is true, colours the title by the item's read
 * flag. ReadClickListener calls bind again after marking an item read, so the colour changes in
 * place.
 */
package news.adapter

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsDetailBinding

class NewsViewHolder(
    val context: FragmentActivity,
    val binding: ItemNewsDetailBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
    val onFailLoadImage: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        const val VIEW_TYPE_NEWS = 0
    }

    fun bind(news: News, fromList: Boolean) {
        binding.tvPublishTime.text = news.getPublish(context)
        if (fromList) {
            // Read items are shown in the dimmed colour
            if (news.isRead == 1) {
                binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.t3))
            } else {
                binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.t1))
            }
        }
    }

}
