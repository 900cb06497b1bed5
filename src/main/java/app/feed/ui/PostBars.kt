package app.feed.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.news.util.dipToPx
import app.news.util.formatCountLocalized
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News

/**
 * The author line of a post card. Unread posts get a highlight behind it, which a touch on the
 * card clears (backgroundView).
 */
class PostBottomBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    class Parts(val backgroundView: View)

    val container = Parts(View(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) })
    private val author = TextView(context).also { addView(it) }

    /** showAuthor is false in the compact style, which leaves the line out. */
    fun bind(news: News, showAuthor: Boolean) {
        author.text = news.realPostContent?.author ?: news.mediaName
        visibility = if (showAuthor) VISIBLE else GONE
        container.backgroundView.setBackgroundColor(
            if (news.isRead == 1) Color.TRANSPARENT else ContextCompat.getColor(context, R.color.c5_7)
        )
    }
}

/** The like and comment counts under a post card; a tap on the comments goes to onComment. */
class PostActionBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val likes = count(R.drawable.ic_fabulous_normal)
    private val comments = count(R.drawable.icon_collection_line)

    /** A count with its picture before it. */
    private fun count(picture: Int) = TextView(context).also {
        it.setCompoundDrawablesRelativeWithIntrinsicBounds(picture, 0, 0, 0)
        it.compoundDrawablePadding = 4.dipToPx().toInt()
        addView(it)
    }

    /** In the compact style zero counts are left out. */
    fun bindAction(news: News, compact: Boolean, onComment: (View) -> Unit) {
        likes.text = formatCountLocalized(news.likeCount.toLong())
        comments.text = formatCountLocalized(news.commentCount.toLong())
        likes.visibility = if (compact && news.likeCount == 0) GONE else VISIBLE
        comments.visibility = if (compact && news.commentCount == 0) GONE else VISIBLE
        comments.setOnClickListener(onComment)
    }
}
