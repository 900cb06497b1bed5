/*
 * On a trending keyword click, takes the holder's info, checks its keywords with KeywordFilter,
 * with null keywords treated as an empty string, and launches TrendingKeywordsJob on an IO
 * coroutine with the data, the result and the holder; nothing happens while info is null.
 */
package app.feed.ui

import android.view.View
import app.news.util.NewsCoroutines
import filter.KeywordFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda

internal class TrendingKeywordsClickHandler(
    private val holder: HotSearchViewHolder.HotWordViewHolder
) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(v: View) {
        val h = holder
        h.info?.let { data ->
            val allowed = KeywordFilter.isAllowed(data.keywords ?: "")
            CoroutineScope(
                Dispatchers.IO + NewsCoroutines.exceptionHandler
            ).launch(block = TrendingKeywordsJob(data, allowed, h, null))
        }
    }
}
