/*
 * On a card click, logs Sum_PostSuccess_Click when enabled, sets isRead to 1 and reruns
 * bindActions before forwarding the click as CLICK_NEW, so the read color is applied before the
 * callback runs.
 */
package app.feed.ui

import android.view.View
import app.news.util.Analytics
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

internal class NewsReadClickListener(
    private val logClick: Boolean,
    private val news: News,
    private val owner: NewsCardViewHolder,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (logClick) {
            Analytics.logEvent("Sum_PostSuccess_Click")
        }
        news.isRead = 1
        owner.bindActions(news)
        owner.onClickLister(view, news, ListClickEvent.CLICK_NEW)
    }
}
