/*
 * Forwards a trending row click to the holder's callback as CLICK_FORYOU_TIME_TRENDS.
 */
package ui.home.news

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.TimeTrendingNewsInfo

class TrendingClickListener(
    val owner: ItemViewHolder,
    val news: News?,
    val timeTrendingNewsInfo: TimeTrendingNewsInfo
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Sends the News when present, else the keyword list, else an empty string, so the payload
        // is never null.
        owner.onClickLister.invoke(
            v, news ?: (timeTrendingNewsInfo.keywordList
                ?: ""), ListClickEvent.CLICK_FORYOU_TIME_TRENDS
        )
    }
}
