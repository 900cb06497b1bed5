/*
 * Binds one most discussed news row: title, picture, source, an optional hot comment line, like
 * and comment counters, a type icon and read coloring. bind fills the row and then calls
 * bindCounters, which can also be called alone to redraw the counters, icon, title color and hot
 * comment click. Row clicks go to a MostDiscussedClickListener and hot comment clicks to a
 * ClickDispatcher, and both are given this holder.
 */
package app.feed.ui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.NewsFilter
import app.news.util.dipToPx
import app.news.util.formatCountLocalized
import app.news.util.loadNewsImage
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.NewsMostDiscussedBinding

class MostDiscussedNewsHolder(
    private val context: Context,
    private val rootBinding: NewsMostDiscussedBinding,
    val onClickLister: Function3<View, Any, ListClickEvent, Unit>,
    private val onFailLoadImage: Function3<View, Any, ListClickEvent, Unit>
) : RecyclerView.ViewHolder(rootBinding.root) {
    var news: News? = null
    /**
     * A second binding over the same root, so its views are the very views rootBinding holds.
     */
    private val binding = NewsMostDiscussedBinding.bind(rootBinding.root)
    private val icon = 26.dipToPx()
    fun bind(news: News) {
        this.news = news
        // Logged on every bind, so a row that is bound again logs the show event again.
        Analytics.logEvent("Sum_News_mostdiscussed_Show")
        binding.newsTitleSmall.apply {
            text = news.title
            tag = news.id
        }
        loadNewsImage(binding.newsImage, binding.newsImageView, null, news, onFailLoadImage)
        binding.mediaName.text = news.mediaName
        val commentCount = news.commentCount
        val hotCommentJson = news.hotCommentJson
        val hotCommentBean = news.getHotCommentFromJson()
        val commentatorListJson = news.getCommentatorListJson()
        // Without a parsed hot comment, tvHotComment is hidden.
        if (hotCommentBean != null) {
            // A comment by a blocked user hides the line instead of showing it.
            val isBlockedUser = NewsFilter.isBlockedUser(hotCommentBean.userId)
            if (isBlockedUser){
                binding.tvHotComment.visibility=View.GONE
            }else{
                // The line reads "userName: content"; for userName "x" and content "ok" it shows
                // "x: ok".
                val tvHotCoString = hotCommentBean!!.userName + ": " + hotCommentBean!!.content
                binding.tvHotComment.visibility=View.VISIBLE
                binding.tvHotComment.text=tvHotCoString
            }
        } else {
            binding.tvHotComment.visibility=View.GONE
        }

        binding.root.setOnClickListener(MostDiscussedClickListener(news, this))
        bindCounters(news)
    }
    fun bindCounters(news: News) {
        // All four counter views hide only when both counts are zero; with likeCount 3 and
        // commentCount 0 all four show.
        if (news.likeCount == 0 && news.commentCount == 0) {
            binding.tvSmallLike.visibility = View.GONE
            binding.ivSmallLike.visibility = View.GONE
            binding.tvSmallComment.visibility = View.GONE
            binding.ivSmallComment.visibility = View.GONE
        } else {
            binding.tvSmallLike.visibility = View.VISIBLE
            binding.ivSmallLike.visibility = View.VISIBLE
            binding.tvSmallComment.visibility = View.VISIBLE
            binding.ivSmallComment.visibility = View.VISIBLE
            // The like count is always written. Only a nonzero comment count overwrites its text view.
            binding.tvSmallLike.text = formatCountLocalized(news.likeCount.toLong())
            if (news.commentCount != 0) binding.tvSmallComment.text =
                formatCountLocalized(news.commentCount.toLong())
        }

        // Video is checked before voice, so news that matches both shows the video icon.
        if (news.isVideoNews()) {
            binding.ivType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.icon_video)
        } else if (news.isVoiceNews()) {
            binding.ivType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.ic_audio_frequency_list)
        } else {
            binding.ivType.visibility = View.GONE
        }

        // isRead() of 1 dims the title to t3; any other value uses t1.
        if (news.isRead() == 1) {
            binding.newsTitleSmall.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t3
                )
            )
        } else {
            binding.newsTitleSmall.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t1
                )
            )
        }
        // Reassigned on every call, so the hot comment click carries the news from the latest
        // call.
        rootBinding.tvHotComment.setOnClickListener(
            ClickDispatcher(
                this,
                news,
                0
            )
        )
    }
}
