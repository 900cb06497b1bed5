package app.news.util

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R

object AdViewUtils {
    /**
     * Gives a container that now holds an ad its ad look: the loading placeholder gives way to the
     * page colour. type is 0 for list ads and 1 for the news-detail one; both look the same.
     */
    fun applyAdStyle(container: ViewGroup, type: Int) {
        container.setBackgroundColor(ContextCompat.getColor(container.context, R.color.c1))
    }
}
