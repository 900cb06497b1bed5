package comment.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemCommentMainBinding
import com.telrenia.android.localnews.network.rsp.comment.Comment

/**
 * A comment row: its like button, reply count, reply and more buttons; the adapter binds the
 * author and text. Taps go to listener with the comment.
 */
class CommentViewHolder(
    val binding: ItemCommentMainBinding,
    val listener: (View?, Any?, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun bindActions(comment: Comment, position: Int) {
        binding.likeView.comment = comment
        binding.likeView.position = position
        binding.likeView.refresh()
        binding.replyCount.visibility = if (comment.replyCount > 0) View.VISIBLE else View.GONE
        binding.replyCount.text = comment.replyCount.toString()
        binding.actionReply.setDebouncedClickListener { listener(it, comment, ListClickEvent.CLICK_COMMENT_WRITE) }
        binding.actionMore.setDebouncedClickListener { listener(it, comment, ListClickEvent.CLICK_COMMENT_MENU) }
    }
}
