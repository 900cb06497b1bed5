/*
 * Shows a comment thread in a RecyclerView with three row kinds: main comments, secondary replies
 * and a closing hint row. setComments replaces the whole list. getItemViewType picks a row kind
 * from the model's subtype. onCreateViewHolder inflates the matching binding and gives every
 * holder the same click callback, and onBindViewHolder fills the views. Rows read replyLevel and
 * replyIds only at bind time, so changes to them appear only after the rows rebind.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.CommentModel
import com.telrenia.android.localnews.model.CommentModel.CommentMain
import com.telrenia.android.localnews.model.CommentModel.CommentNoMoreHint
import com.telrenia.android.localnews.model.CommentModel.CommentSecondary
import com.bumptech.glide.Glide as ImageLoader
import api.UserSession
import com.telrenia.android.localnews.util.AvatarColors
import app.news.util.formatRelativeTime
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import comment.ui.CommentAvatarClickListener
import comment.ui.CommentAvatarLoadListener
import comment.ui.CommentMainClickListener
import comment.ui.CommentSecondaryViewHolder
import comment.ui.CommentUserClickAction
import comment.ui.CommentViewHolder
import comment.ui.NoMoreHintViewHolder
import com.telrenia.android.dailynews.databinding.ItemCommentMainBinding
import com.telrenia.android.dailynews.databinding.ItemCommentNoMoreHintBinding
import com.telrenia.android.dailynews.databinding.ItemCommentSecondaryBinding

/**
 * replyLevel is passed unchanged to every secondary row's bind call; onClickLister is shared by
 * all three holder types.
 */
class CommentAdapter(
    //评论级别
    var replyLevel: Int,
    private val onClickLister: (View?, Any?, ListClickEvent) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Backing list read by position in every adapter callback; setComments replaces it and
     * notifies, while direct edits show only after a separate notify call.
     */
    val commentList = ArrayList<CommentModel>()
    /**
     * Ids checked against each secondary comment's referUserId; the result is the last argument of
     * that row's bind. Cleared whenever setComments replaces the list.
     */
    val replyIds = ArrayList<Long>()

    fun setComments(list: List<CommentModel>) {
        replyIds.clear()
        commentList.clear()
        commentList.addAll(list)
        // Every row is redrawn, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    /**
     * The layout resource id doubles as the view type. Any model that is neither CommentMain nor
     * CommentNoMoreHint maps to the secondary layout, even one that onBindViewHolder then leaves
     * unbound.
     */
    override fun getItemViewType(position: Int): Int {
        val comment = commentList[position]
        return when (comment) {
            is CommentMain -> R.layout.item_comment_main
            is CommentNoMoreHint -> R.layout.item_comment_no_more_hint
            else -> R.layout.item_comment_secondary
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_comment_main -> {
                CommentViewHolder(
                    ItemCommentMainBinding.bind(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_reply_list_comment_main,
                            parent,
                            false
                        )
                    ),
                    onClickLister,
                )
            }

            R.layout.item_comment_no_more_hint -> {
                NoMoreHintViewHolder(
                    ItemCommentNoMoreHintBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    onClickLister
                )
            }

            else -> {
                CommentSecondaryViewHolder(
                    ItemCommentSecondaryBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onClickLister
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return commentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = commentList[position]
        // The view type is recomputed from the model, so it matches the holder created for this
        // position; the is checks below still guard the model casts.
        when (getItemViewType(position)) {
            R.layout.item_comment_main -> {
                if (comment is CommentMain) {
                    val commentItem = comment.comment
                    val commentHeadMainViewHolder = holder as CommentViewHolder
                    // The background resource is picked by AvatarColors from the user id before
                    // the avatar content is decided.
                    commentHeadMainViewHolder.binding.avatar.setBackgroundResource(
                        AvatarColors.colorFor(commentItem.userId)
                    )
                    // Holders are reused, so the old initials and any pending image load on this
                    // view are cleared first; otherwise a slow load for an earlier comment could
                    // land in this row.
                    commentHeadMainViewHolder.binding.avatarText.text = ""
                    ImageLoader.with(commentHeadMainViewHolder.binding.avatar)
                        .clear(commentHeadMainViewHolder.binding.avatar)
                    // Fallback order: the avatar image if present, else the name-derived text,
                    // else the letter U.
                    if (commentItem.hasAvatar()) {
                        ImageLoader.with(commentHeadMainViewHolder.binding.avatar)
                            .load(commentItem.avatar)
                            .addListener(
                                CommentAvatarLoadListener(
                                    commentItem,
                                    commentHeadMainViewHolder
                                )
                            )
                            .into(commentHeadMainViewHolder.binding.avatar)
                    } else if (commentItem.hasUserName()) {
                        commentHeadMainViewHolder.binding.avatarText.text =
                            commentItem.nameAsAvatar
                    } else {
                        commentHeadMainViewHolder.binding.avatarText.text = "U"
                    }

                    commentHeadMainViewHolder.binding.name.text = commentItem.userName
                    // The "me" marker is shown only when a user session exists and its id equals
                    // the comment author's id; with no user it is hidden.
                    val user = UserSession.getUser()
                    commentHeadMainViewHolder.binding.tvMe.visibility =
                        if (user != null && commentItem.userId == user.id)
                            View.VISIBLE
                        else
                            View.GONE
                    commentHeadMainViewHolder.binding.time.text = formatRelativeTime(
                        commentHeadMainViewHolder.binding.root.context,
                        commentItem.createTime
                    )
                    commentHeadMainViewHolder.binding.content.text = commentItem.content
                    // Row, avatar and name each get their own debounced listener built from the
                    // holder and the comment.
                    commentHeadMainViewHolder.binding.root.setDebouncedClickListener(
                        CommentMainClickListener(
                            commentHeadMainViewHolder,
                            commentItem
                        )
                    )
                    commentHeadMainViewHolder.binding.avatar.setDebouncedClickListener(
                        CommentAvatarClickListener(
                            commentHeadMainViewHolder,
                            commentItem
                        )
                    )
                    commentHeadMainViewHolder.binding.name.setDebouncedClickListener(
                        CommentUserClickAction(
                            commentHeadMainViewHolder,
                            commentItem
                        )
                    )
                    // Only the final row shows the bottom spacer: with three items, position 2
                    // shows it and positions 0 and 1 hide it. Both branches set visibility because
                    // recycled holders keep the last value.
                    if (position == commentList.size - 1) {
                        commentHeadMainViewHolder.binding.spaceBottom.visibility = View.VISIBLE
                    } else {
                        commentHeadMainViewHolder.binding.spaceBottom.visibility = View.GONE
                    }
                }
            }

            R.layout.item_comment_no_more_hint -> {
                // The cast happens before the model check; the hint binds only when the model is a
                // CommentNoMoreHint.
                val hintModel = holder as NoMoreHintViewHolder
                if (comment is CommentNoMoreHint) {
                    hintModel.bind(comment.hint)
                }
            }

            else -> {
                (holder as CommentSecondaryViewHolder).run {
                    if (comment is CommentSecondary) {
                        // Arguments: the adapter's replyLevel, the comment, the constant true, and
                        // whether the comment's referUserId appears in replyIds.
                        bind(
                            replyLevel,
                            comment.comment,
                            true,
                            replyIds.contains(comment.comment.referUserId)
                        )
                        if (position == commentList.size - 1) {
                            holder.binding.spaceBottom.visibility = View.VISIBLE
                        } else {
                            holder.binding.spaceBottom.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
