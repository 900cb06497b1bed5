/*
 * Passes a selected news item to the deep link popup with a MainActivityToggleCallback; null news
 * or a missing popup does nothing.
 */
package app.ui.base

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.MainActivity

class NewsSelectCallback(private val activity: MainActivity) : (News?) -> Unit
{
    override fun invoke(p1: News?) {
        p1?.let { news ->
            activity.deepLinkPop?.setNews(news, MainActivityToggleCallback(activity))
        }
    }
}
