/*
 * Binds each News in items to a post row. Author, time, text and image come from the post content
 * when there is one, and otherwise from the news fields. The more button shows only on the
 * signed-in user's own posts. It opens CommentOptionsDialog with the news id, the type and the
 * same text the row shows.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.UserSession
import app.dialog.CommentOptionsDialog
import app.news.util.formatRelativeTime
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.databinding.ItemFeedPostBinding
import com.telrenia.android.localnews.model.News

/**
 * The rows of a list of user posts: author, time, text and first picture. A tap on a row goes to
 * onClick (CLICK_NEW); the author of a post gets its delete menu from the more button.
 */
class FeedAdapter(
    private val context: Context,
    private val onClick: (View, Any, ListClickEvent) -> Unit,
    private val onOtherClick: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.Adapter<FeedAdapter.PostHolder>() {

    val items = mutableListOf<News>()

    class PostHolder(val binding: ItemFeedPostBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PostHolder(ItemFeedPostBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PostHolder, position: Int) {
        val news = items[position]
        val post = news.realPostContent
        val election = news.realElectionContent
        val b = holder.binding
        b.tvAuthor.text = post?.author ?: news.showMediaName
        // The post's time is used only when it is positive. A time of 0, or a missing post, falls
        // back to publishTime.
        b.tvTime.text = formatRelativeTime(context, post?.createTime?.takeIf { it > 0 } ?: news.publishTime)
        // The text comes from the post content first, then the election content, then showTitle.
        val text = post?.content ?: election?.content ?: news.showTitle
        b.tvContent.text = text
        // Empty URLs count as missing. The post's first thumbnail wins over news.imgUrl, and with
        // neither the image view is hidden.
        val image = post?.imgList?.firstOrNull()?.thumbUrl?.ifEmpty { null } ?: news.imgUrl?.ifEmpty { null }
        b.ivImage.visibility = if (image == null) View.GONE else View.VISIBLE
        if (image != null) Glide.with(b.ivImage).load(image).into(b.ivImage)
        b.root.setDebouncedClickListener { onClick(it, news, ListClickEvent.CLICK_NEW) }
        // An objUid of 0 is excluded, so a post with no owner id never shows the menu.
        val mine = news.objUid != 0L && news.objUid == UserSession.getUser()?.id
        b.ivMore.visibility = if (mine) View.VISIBLE else View.GONE
        // The dialog needs a FragmentActivity, so with any other context the tap does nothing.
        b.ivMore.setDebouncedClickListener {
            (context as? FragmentActivity)?.let { CommentOptionsDialog(news.newsId, news.objType, text).showInternal(it.supportFragmentManager) }
        }
    }
}
