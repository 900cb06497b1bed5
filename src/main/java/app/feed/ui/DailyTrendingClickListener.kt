package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo

internal class DailyTrendingClickListener : View.OnClickListener
{
    constructor(
        owner: DailyTrendsHolder,
        news: News?,
        dailyTrendingNewsInfo: DailyTrendingNewsInfo)
    {
        this.`$onItemOwner` = owner
        this.`$news` = news
        this.`$dailyTrendingNewsInfo` = dailyTrendingNewsInfo
    }

    override fun onClick(it: View)
    {
        val onItemClick = `$onItemOwner`.onClickLister
        // Falls back from the news item to the trend's keywords, then to an empty string, so the
        // callback never receives null.
        val item = `$news` ?: `$dailyTrendingNewsInfo`.keywords ?: ""
        onItemClick.invoke(it, item, ListClickEvent.CLICK_FORYOU_DAILY_TRENDS)
    }

    private val `$onItemOwner`: DailyTrendsHolder

    private val `$news`: News?

    private val `$dailyTrendingNewsInfo`: DailyTrendingNewsInfo
}
