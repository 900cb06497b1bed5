/*
 * Keeps the comment rows in items and uses each row's layout id as its view type when choosing and
 * binding a holder. submitComments replaces the rows. submitCommentsSuspend appends them,
 * filtering out repeated main comments on a background dispatcher. Every holder reports taps to
 * the private onClick router. It turns write and reply taps into onReply calls and hands every
 * other tap on to actionListener.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import api.UserSession
import app.news.util.formatRelativeTime
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemCommentMainBinding
import com.telrenia.android.dailynews.databinding.ItemCommentNoMoreHintBinding
import com.telrenia.android.dailynews.databinding.ItemCommentSecondaryBinding
import com.telrenia.android.localnews.model.CommentModel
import com.telrenia.android.localnews.network.rsp.comment.Comment
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import com.telrenia.android.localnews.util.AvatarColors
import comment.ui.CommentAvatarClickListener
import comment.ui.CommentAvatarLoadListener
import comment.ui.CommentMainClickListener
import comment.ui.CommentSecondaryViewHolder
import comment.ui.CommentUserClickAction
import comment.ui.CommentViewHolder
import comment.ui.NoMoreHintViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The rows of a news item's comment list: comments, the replies added under them and the "no
 * more" footer. A reply tap calls onReply (news id, comment id, reply id, user and name replied
 * to); the other taps go to actionListener with the comment or reply.
 */
class CommentListAdapter(
    private val objType: Int,
    private val onReply: (newsId: Long, parentId: Long, replyId: Long, replyUserId: Long, replyUserName: String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows in display order. Both submit methods change the list and notify the adapter
     * themselves.
     */
    val items = mutableListOf<CommentModel>()

    /**
     * Receives every tap that onClick does not turn into a reply. While it is null, those taps are
     * dropped.
     */
    var actionListener: ((View, Any, ListClickEvent) -> Unit)? = null

    /**
     * A write tap on a Comment replies to the comment itself, passing 0 as the reply id. A reply
     * tap on a ReplyComment passes its commentId as the parent and its own id as the reply id. Any
     * other tap reaches actionListener only when both the view and the item are present.
     */
    private val onClick: (View?, Any?, ListClickEvent) -> Unit = { view, item, type ->
        when {
            type == ListClickEvent.CLICK_COMMENT_WRITE && item is Comment ->
                onReply(item.newId, item.id, 0, item.userId, item.userName)
            type == ListClickEvent.CLICK_COMMENT_REPLY && item is ReplyComment ->
                onReply(item.newId, item.commentId, item.id, item.userId, item.userName)
            view != null && item != null -> actionListener?.invoke(view, item, type)
        }
    }

    /** The first page: the list is replaced. */
    fun submitComments(list: List<CommentModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** A later page: appended, leaving out comments the list already shows. */
    suspend fun submitCommentsSuspend(list: List<CommentModel>) {
        // The filter runs on Dispatchers.Default, so it reads a copy taken on the calling thread
        // instead of items itself.
        val snapshot = items.toList()
        val fresh = withContext(Dispatchers.Default) {
            val shown = snapshot.mapNotNull { (it as? CommentModel.CommentMain)?.comment?.id }.toSet()
            // Only main comments are checked against the shown ids, so replies and the hint row
            // always pass. For example, with ids {1, 2} shown, a page holding comments 2 and 3
            // appends only comment 3.
            list.filter { it !is CommentModel.CommentMain || it.comment.id !in shown }
        }
        // The start is taken before adding, so the inserted range begins at the old end of the
        // list.
        val start = items.size
        items.addAll(fresh)
        notifyItemRangeInserted(start, fresh.size)
    }

    /**
     * Layout ids double as view types. Every subtype other than the main comment and the hint
     * falls to the secondary layout.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is CommentModel.CommentMain -> R.layout.item_comment_main
        is CommentModel.CommentNoMoreHint -> R.layout.item_comment_no_more_hint
        else -> R.layout.item_comment_secondary
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.item_comment_main -> CommentViewHolder(ItemCommentMainBinding.inflate(inflater, parent, false), onClick)
            R.layout.item_comment_no_more_hint ->
                NoMoreHintViewHolder(ItemCommentNoMoreHintBinding.inflate(inflater, parent, false), onClick)
            else -> CommentSecondaryViewHolder(ItemCommentSecondaryBinding.inflate(inflater, parent, false), onClick)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is CommentModel.CommentMain -> (holder as CommentViewHolder).bind(item.comment, position)
            is CommentModel.CommentSecondary -> (holder as CommentSecondaryViewHolder).run {
                bind(0, item.comment, true, false)
                // Only the row in the last position shows the bottom space.
                binding.spaceBottom.visibility = if (position == items.size - 1) View.VISIBLE else View.GONE
            }
            is CommentModel.CommentNoMoreHint -> (holder as NoMoreHintViewHolder).bind(item.hint)
        }
    }

    /**
     * Fills a main comment row. The avatar background colour is picked from the user id. A comment
     * with an avatar loads its picture. Without one, the circle shows nameAsAvatar, or "U" when
     * there is no user name.
     */
    private fun CommentViewHolder.bind(comment: Comment, position: Int) {
        binding.avatar.setBackgroundResource(AvatarColors.colorFor(comment.userId))
        // Cleared on every bind because holders are reused. The picture branch leaves the text
        // empty.
        binding.avatarText.text = ""
        if (comment.hasAvatar()) {
            Glide.with(binding.avatar).load(comment.avatar).addListener(CommentAvatarLoadListener(comment, this))
                .into(binding.avatar)
        } else {
            // Cancels any load left from an earlier bind, so a reused holder does not show another
            // user's picture.
            Glide.with(binding.avatar).clear(binding.avatar)
            binding.avatar.setImageDrawable(null)
            binding.avatarText.text = if (comment.hasUserName()) comment.nameAsAvatar else "U"
        }
        binding.name.text = comment.userName
        // The "me" tag shows only when the signed-in user's id equals the comment's user id. With
        // nobody signed in, the id is null and never matches.
        binding.tvMe.visibility = if (comment.userId == UserSession.getUser()?.id) View.VISIBLE else View.GONE
        binding.time.text = formatRelativeTime(binding.root.context, comment.createTime)
        binding.content.text = comment.content
        // The row, the avatar and the name each get their own debounced handler built from this
        // holder and the comment.
        binding.root.setDebouncedClickListener(CommentMainClickListener(this, comment))
        binding.avatar.setDebouncedClickListener(CommentAvatarClickListener(this, comment))
        binding.name.setDebouncedClickListener(CommentUserClickAction(this, comment))
        binding.spaceBottom.visibility = if (position == items.size - 1) View.VISIBLE else View.GONE
        bindActions(comment, position)
    }
}
