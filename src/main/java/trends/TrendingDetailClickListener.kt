package trends

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import newsdetail.NewsDetailNavigator

/**
 * Taps in the daily trends list: a trend's news opens its detail, a trend without news searches
 * its keywords.
 */
class TrendingDetailClickListener(private val activity: FragmentActivity) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, data: Any, event: ListClickEvent) {
        if (event != ListClickEvent.CLICK_FORYOU_DAILY_TRENDS) return
        if (data is News) {
            NewsDetailNavigator.openNewsFromUpEvent(activity, "DailyTrend", data, LoadParamBean("", 0, 0L))
        } else if (data is String && data.isNotEmpty()) {
            SearchActivity.start(activity, 7, data)
        }
    }
}
