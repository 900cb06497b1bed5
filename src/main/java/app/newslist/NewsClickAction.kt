/*
 * Turns a row click into the fragment's onNewsClick for the bound news, ignoring which view was
 * clicked.
 */
package app.newslist

import android.view.View
import com.telrenia.android.localnews.model.News

class NewsClickAction(
    private val fragment: BaseVideoListFragment,
    private val news: News,
) : (View) -> Unit {
    override fun invoke(p1: View) = fragment.onNewsClick(news)
}
