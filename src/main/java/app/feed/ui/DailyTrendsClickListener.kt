/*
 * Forwards a click on a daily trends item to the holder's callback with the
 * CLICK_FORYOU_DAILY_TRENDS event.
 */
package app.feed.ui

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import app.newslist.ListClickEvent

class DailyTrendsClickListener(
    private val holder: DailyTrendsHolder,
    private val news: News?,
    private val dailyTrendingNewsInfo: DailyTrendingNewsInfo
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The payload is the News when present, else the info's keywords, else an empty string;
        // with both null, "" is sent.
        holder.onClickLister(
            v,
            news ?: dailyTrendingNewsInfo.keywords ?: "",
            ListClickEvent.CLICK_FORYOU_DAILY_TRENDS
        )
    }
}
