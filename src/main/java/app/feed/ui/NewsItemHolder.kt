/*
 * Binds a compact history news row: like and comment counters, a video or audio type icon, and a
 * title colour that dims once the item is read.
 */
package app.feed.ui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.news.util.formatCountLocalized
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemHistoryPushNewsBinding

class NewsItemHolder(
        val context: Context,
        val binding: ItemHistoryPushNewsBinding,
        val onClickLister: (view: View, data: Any, event: ListClickEvent) -> Unit,
        val onFailLoadImage: (view: View, data: Any, event: ListClickEvent) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    fun bindNews(news: News) {
        // With both counts zero, the whole counter area is GONE. Otherwise both icons stay
        // visible, and a zero count's text is INVISIBLE so the other keeps its position. Example:
        // likeCount 0 and commentCount 5 show both icons, a blank like text and the localized 5.
        if (news.likeCount == 0 && news.commentCount == 0) {
            binding.tvSmallLike.visibility = View.GONE
            binding.ivSmallLike.visibility = View.GONE
            binding.tvSmallComment.visibility = View.GONE
            binding.ivSmallComment.visibility = View.GONE
        } else {
            binding.ivSmallLike.visibility = View.VISIBLE
            binding.ivSmallComment.visibility = View.VISIBLE
            if (news.likeCount != 0) {
                binding.tvSmallLike.visibility = View.VISIBLE
                binding.tvSmallLike.text = formatCountLocalized(news.likeCount.toLong())
            } else {
                binding.tvSmallLike.visibility = View.INVISIBLE
            }
            if (news.commentCount != 0) {
                binding.tvSmallComment.visibility = View.VISIBLE
                binding.tvSmallComment.text = formatCountLocalized(news.commentCount.toLong())
            } else {
                binding.tvSmallComment.visibility = View.INVISIBLE
            }
        }

        // Video wins over voice when both flags are set; if neither is set, the icon is hidden.
        if (news.isVideoNews) {
            binding.ivType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.icon_video)
        } else if (news.isVoiceNews) {
            binding.ivType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.ic_audio_frequency_list)
        } else {
            binding.ivType.visibility = View.GONE
        }

        // Only isRead() == 1 gives the dimmer t3 colour; any other value uses t1.
        if (news.isRead() == 1) {
            binding.newsTitleSmall.setTextColor(ContextCompat.getColor(context, R.color.t3))
        } else {
            binding.newsTitleSmall.setTextColor(ContextCompat.getColor(context, R.color.t1))
        }
    }

    companion object {
        /**
         * View type 0, which adapters can use to identify this row.
         */
        const val viewType = 0
    }

}
