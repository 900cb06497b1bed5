package comment.ui

import android.graphics.drawable.Drawable
import android.view.View
import app.newslist.ListClickEvent
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.android.localnews.network.rsp.comment.Comment

/** A tap on a comment row opens its replies. */
class CommentMainClickListener(private val holder: CommentViewHolder, private val comment: Comment) : (View) -> Unit {
    override fun invoke(view: View) = holder.listener(view, comment, ListClickEvent.CLICK_COMMENT)
}

/** A tap on the author's avatar opens the author's page. */
class CommentAvatarClickListener(private val holder: CommentViewHolder, private val comment: Comment) : (View) -> Unit {
    override fun invoke(view: View) = holder.listener(view, comment, ListClickEvent.CLICK_USER)
}

/** A tap on the author's name opens the author's page. */
class CommentUserClickAction(private val holder: CommentViewHolder, private val comment: Comment) : (View) -> Unit {
    override fun invoke(view: View) = holder.listener(view, comment, ListClickEvent.CLICK_USER)
}

/** When the avatar fails to load, the name's first letter stands in for it. */
class CommentAvatarLoadListener(private val comment: Comment, private val holder: CommentViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        holder.binding.avatarText.text = if (comment.hasUserName()) comment.nameAsAvatar else "U"
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?,
                                 isFirstResource: Boolean): Boolean = false
}
