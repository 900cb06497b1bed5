/*
 * Binds one reply row of a comment list: avatar, name, a "me" tag, relative time, text, like state
 * and the reply and more buttons. Each tap on the reply button, more button, avatar or name calls
 * listener with the tapped view, the reply and an event for that tap. Because RecyclerView reuses
 * the holder, bind resets every view it touches, so no state is left over from the reply shown
 * before.
 */
package comment.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import api.UserSession
import app.news.util.formatRelativeTime
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemCommentSecondaryBinding
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import com.telrenia.android.localnews.util.AvatarColors

/** A reply row. Taps go to listener with the reply. */
class CommentSecondaryViewHolder(
    val binding: ItemCommentSecondaryBinding,
    val listener: (View?, Any?, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * On the replies screen (replyLevel above 0) a reply to a reply names the user it answers.
     * showActions shows the reply and more buttons; isReplied marks a reply to a user the viewer
     * answered on this screen.
     */
    fun bind(replyLevel: Int, reply: ReplyComment, showActions: Boolean, isReplied: Boolean) {
        val context = binding.root.context
        // The background colour comes from userId, so a user's replies always get the same colour
        // behind the image or letter.
        binding.avatar.setBackgroundResource(AvatarColors.colorFor(reply.userId))
        // Cleared first so a letter from the previous reply does not stay under a newly loaded
        // image.
        binding.avatarText.text = ""
        if (reply.hasAvatar()) {
            Glide.with(binding.avatar).load(reply.avatar).into(binding.avatar)
        } else {
            // Clearing cancels any Glide load still pending for this reused view, so an older
            // reply's image cannot arrive late and cover the letter.
            Glide.with(binding.avatar).clear(binding.avatar)
            binding.avatar.setImageDrawable(null)
            binding.avatarText.text = if (reply.hasUserName()) reply.nameAsAvatar else "U"
        }
        binding.name.text = reply.userName
        // Shown only when the reply's userId equals the signed-in user's id.
        binding.tvMe.visibility = if (reply.userId == UserSession.getUser()?.id) View.VISIBLE else View.GONE
        binding.time.text = formatRelativeTime(context, reply.createTime)
        // The prefix needs all three conditions. At replyLevel 1 with replyId 7 and a non-empty
        // referUserName, the text is the formatted reply string, then ": ", then the content. At
        // level 0, or with replyId 0, only the content is shown.
        binding.content.text = if (replyLevel > 0 && reply.replyId != 0L && reply.referUserName.isNotEmpty()) {
            context.getString(R.string.App_Comment_Reply_Someone, reply.referUserName) + ": " + reply.content
        } else {
            reply.content
        }
        binding.root.isActivated = isReplied
        binding.likeView.reply = reply
        // The like view gets the reply and its position before refresh, which reads them.
        binding.likeView.position = bindingAdapterPosition
        binding.likeView.refresh()
        binding.actionReply.visibility = if (showActions) View.VISIBLE else View.GONE
        binding.actionMore.visibility = if (showActions) View.VISIBLE else View.GONE
        // Listeners are set again on every bind and replace the previous reply's listeners. They
        // are set even when showActions hides the buttons.
        binding.actionReply.setDebouncedClickListener { listener(it, reply, ListClickEvent.CLICK_COMMENT_REPLY) }
        binding.actionMore.setDebouncedClickListener { listener(it, reply, ListClickEvent.CLICK_COMMENT_MENU) }
        binding.avatar.setDebouncedClickListener { listener(it, reply, ListClickEvent.CLICK_USER) }
        binding.name.setDebouncedClickListener { listener(it, reply, ListClickEvent.CLICK_USER) }
    }
}
