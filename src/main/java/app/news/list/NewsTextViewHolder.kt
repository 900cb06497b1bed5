/*
 * Holds a small news row whose only behaviour is recolouring the title by read state.
 * MultiClickListener's type-0 path calls it after setting isRead.
 */
package app.news.list

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsSmallBinding
import app.newslist.ListClickEvent

class NewsTextViewHolder(
    val context: Context,
    val binding: ItemNewsSmallBinding,
    val onClickListener: (view: View, data: Any, event: ListClickEvent) -> Unit,
    val onFailLoadImage: (view: View, data: Any, event: ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {


    /**
     * An isRead of 1 selects t3 and any other value selects t1. Because both branches set a
     * colour, a recycled row never keeps the previous item's colour.
     */
    fun bindReadState(news: News) {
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


}
