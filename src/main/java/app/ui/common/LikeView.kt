package app.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.news.util.formatCountLocalized
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R

/**
 * A like button with its count: a tap asks the subclass to toggle the like; refresh() shows the
 * bound item's state (filled thumb when liked) and count.
 */
abstract class LikeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        setDebouncedClickListener { toggleLike() }
    }

    abstract fun toggleLike()

    abstract fun isLiked(): Boolean

    abstract fun getLikeCount(): Int

    fun refresh() {
        val icon = if (isLiked()) R.drawable.ic_fabulous_selector else R.drawable.ic_fabulous_normal
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        text = if (getLikeCount() > 0) formatCountLocalized(getLikeCount().toLong()) else ""
    }
}
