/*
 * Binds a small news list row. It shows a type icon for video or audio items, fills the like/share
 * bar, and colours the title by read state. The comment view reports clicks as
 * CLICK_NEW_LIST_COMMENT with the news item. VIEW_TYPE is 0 for this row kind.
 */
package app.newsdetail

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.SmallNewsItemBinding

class NewsViewHolder(
    private val context: Context,
    private val rootBinding: SmallNewsItemBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
    private val onFailLoadImage: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(rootBinding.root) {

    companion object {
        const val VIEW_TYPE = 0
    }

    /**
     * Binds the same root view as rootBinding, so both reach the same views.
     */
    var binding: SmallNewsItemBinding = SmallNewsItemBinding.bind(rootBinding.root)

    fun bindNews(news: News) {
        binding.let {
            // Video is checked first, so an item that is both video and voice gets the video icon.
            // Otherwise the icon is hidden so a recycled row does not keep the last item's icon.
            if (news.isVideoNews()) {
                it.ivType.visibility = View.VISIBLE
                it.ivType.setImageResource(R.drawable.icon_video)
            } else if (news.isVoiceNews()) {
                it.ivType.visibility = View.VISIBLE
                it.ivType.setImageResource(R.drawable.ic_audio_frequency_list)
            } else {
                it.ivType.visibility = View.GONE
            }

            it.likeShareView.setData(news)

            // Only isRead == 1 counts as read and gets colour t3. Any other value, such as 0, gets
            // t1.
            if (news.isRead == 1) {
                it.newsTitleSmall.setTextColor(ContextCompat.getColor(context, R.color.t3))
            } else {
                it.newsTitleSmall.setTextColor(ContextCompat.getColor(context, R.color.t1))
            }
        }

        rootBinding.commentView.setup(news) {
            onClickLister(
                it,
                news,
                ListClickEvent.CLICK_NEW_LIST_COMMENT
            )
        }
    }
}
