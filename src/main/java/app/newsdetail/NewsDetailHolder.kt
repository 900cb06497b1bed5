/*
 * Binds the main news detail layout in a RecyclerView. It fills the extra content text with a
 * font-size level and passes news data to the embedded like/share view. The shared styleButton
 * helper gives the interest buttons their selected or unselected colours, and the like and
 * not-interested click handlers both call it.
 */
package app.newsdetail

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setFontSizeLevel as setTextSizeLevel
import app.newslist.ListClickEvent
import com.google.android.material.button.MaterialButton
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.LikeShareView
import com.telrenia.android.dailynews.databinding.NewsDetailBinding

class NewsDetailHolder(val context: FragmentActivity, val binding: NewsDetailBinding, val onClickLister: (View, Any, ListClickEvent) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Sets the text first, then applies the size level index with 17 as the base size.
     */
    fun setMoreContent(newsContent: String, index: Int) {
        binding.moreContent.text = newsContent
        binding.moreContent.setTextSizeLevel(index, 17)
    }

    /**
     * Passes the news and the optional listener to the like/share view, then hides its action
     * line. Calling this again repeats both steps.
     */
    fun updateLikeShare(news: News, listener: LikeShareView.LikeShareListener?) {
        with(binding.likeShareView) {
            setData(news, listener = listener)
            binding?.apply {
                actionLine.visibility = View.GONE
            }
        }
    }

    companion object {
        const val VIEW_TYPE = 0

        /**
         * A selected button gets a c5_7 background with c5 text and icon. An unselected button
         * gets a c2 background with t2 text and icon. Colours are resolved from the holder root's
         * context, so the holder must already be bound to a view.
         */
        fun styleButton(holder: NewsDetailHolder, button: MaterialButton, selected: Boolean) {
            if (selected) {
                button.setBackgroundColor(ContextCompat.getColor(holder.binding.root.context, R.color.c5_7))
                button.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.c5))
                button.setIconTintResource(R.color.c5)
            } else {
                button.setBackgroundColor(ContextCompat.getColor(holder.binding.root.context, R.color.c2))
                button.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.t2))
                button.setIconTintResource(R.color.t2)
            }
        }
    }
}
