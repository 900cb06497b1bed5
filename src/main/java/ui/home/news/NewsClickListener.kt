/*
 * Click listener whose type decides what target is: 0 forwards to a ForyouTopNewsFragment's
 * itemClickListener, 1 opens the news in a MorningNightPaperActivity, anything else marks it read
 * and calls target as a callback.
 */
package ui.home.news

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.push.MorningNightPaperActivity

class NewsClickListener(val target: Any, val news: News, val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Each cast throws ClassCastException when target is not the kind this type expects.
        when (type) {
            0 -> {
                (target as ForyouTopNewsFragment).itemClickListener?.invoke(
                    v,
                    news,
                    ListClickEvent.CLICK_FORYOU_TOP
                )
            }
            1 -> {
                (target as MorningNightPaperActivity).openNews(news, false)
            }
            else -> {
                news.read = 1
                @Suppress("UNCHECKED_CAST")
                (target as ((View, Any, ListClickEvent) -> Unit)).invoke(
                    v, news,
                    ListClickEvent.CLICK_NEW_LOCAL_TOP
                )
            }
        }
    }

    /**
     * Passes the listener as target with type 2, so clicks take the else branch.
     */
    constructor(
        news: News,
        listener: (View, Any, ListClickEvent) -> Unit
    ) : this(listener, news, 2)
}
