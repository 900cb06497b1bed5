/*
 * Handles a tap on a most-discussed news row. It logs an analytics event, marks the news read,
 * asks the holder to rebind its counters from that item, then forwards the news to the holder's
 * callback as CLICK_NEW_HOT_COMMENT.
 */
package app.feed.ui

import android.view.View
import app.news.util.Analytics
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

internal class MostDiscussedClickListener : View.OnClickListener
{
    constructor(
        news: News,
        owner: MostDiscussedNewsHolder)
    {
        this.news = news
        this.owner = owner
    }

    override fun onClick(v: View)
    {
        Analytics.logEvent("Sum_News_mostdiscussed_Click")
        // This is set before bindCounters(news), so that call sees the item already marked read.
        news.setRead(1)
        owner.bindCounters(news)
        val onItemClick = owner.onClickLister
        onItemClick.invoke(v, news, ListClickEvent.CLICK_NEW_HOT_COMMENT)
    }

    private val news: News

    private val owner: MostDiscussedNewsHolder
}
