/*
 * Forwards a tap on a daily-trends tag to the owning holder's click callback as
 * CLICK_FORYOU_DAILY_TRENDS. The payload is the News when one was given, otherwise the trending
 * info's keywords.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo

internal class DailyTrendingTagClickListener : View.OnClickListener
{
    constructor(
        owner: DailyTrendsHolder,
        news: News?,
        dailyTrendingNewsInfo: DailyTrendingNewsInfo)
    {
        this.owner = owner
        this.news = news
        this.dailyTrendingNewsInfo = dailyTrendingNewsInfo
    }

    override fun onClick(v: View)
    {
        val onItemClick = owner.onClickLister
        // If both the News and the keywords are null, an empty string is sent, so the callback
        // never receives null.
        val item = news ?: dailyTrendingNewsInfo.keywords ?: ""
        onItemClick.invoke(v, item, ListClickEvent.CLICK_FORYOU_DAILY_TRENDS)
    }

    private val owner: DailyTrendsHolder

    private val news: News?

    private val dailyTrendingNewsInfo: DailyTrendingNewsInfo
}
