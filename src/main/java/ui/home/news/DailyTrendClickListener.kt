package ui.home.news

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo

/**
 * Click listener of a daily trend item: reports the news, or the trend's
 * keywords when there is no news.
 */
class DailyTrendClickListener(
    private val owner: BindingViewHolder,
    private val news: News?,
    private val trendingInfo: DailyTrendingNewsInfo,
) : View.OnClickListener {
    override fun onClick(view: View) {
        var target: Any? = news
        val listener = owner.onClickLister
        // Falls back from the news to the trend's keywords, then to an empty string, so the
        // listener never receives null.
        if (target == null) {
            target = trendingInfo.keywords
            if (target == null) {
                target = ""
            }
        }
        listener.invoke(view, target, ListClickEvent.CLICK_FORYOU_DAILY_TRENDS)
    }
}
