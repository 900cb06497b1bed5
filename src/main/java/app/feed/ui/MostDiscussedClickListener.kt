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
        this.`$news` = news
        this.`$onItemOwner` = owner
    }

    override fun onClick(it: View)
    {
        val news = `$news`
        val itemNews: News = news
        Analytics.logEvent("Sum_News_mostdiscussed_Click")
        // Marks the item read and rebinds the counters before the callback runs, so the row
        // already shows the read state.
        itemNews.setRead(1)
        `$onItemOwner`.bindCounters(news)
        val onItemClick = `$onItemOwner`.onClickLister
        onItemClick.invoke(it, `$news`, ListClickEvent.CLICK_NEW_HOT_COMMENT)
    }

    private val `$news`: News

    private val `$onItemOwner`: MostDiscussedNewsHolder
}
