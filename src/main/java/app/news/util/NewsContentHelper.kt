package app.news.util

import androidx.core.text.HtmlCompat
import com.telrenia.android.localnews.model.News

/** The text of a news item's full article, which the server sends as HTML. */
object NewsContentHelper {
    fun getFullContent(news: News): String =
        HtmlCompat.fromHtml(news.fullContent ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
