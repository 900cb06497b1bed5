/*
 * Click listener built with the daily trends fragment as host and a trending news entry's info. A
 * click does not navigate or change any state.
 */
package ui.home.news

import com.telrenia.android.localnews.ui.home.news.ForyouTopDailyTrendsFragment
import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import java.util.Objects

class TrendingNewsClickListener2(
    val host: ForyouTopDailyTrendsFragment,
    news: News?,
    val trendingInfo: DailyTrendingNewsInfo,
) : View.OnClickListener {
    // The click does nothing beyond checking the host.
    override fun onClick(v: View) {
        // Objects.requireNonNull returns host when it is non-null and throws NullPointerException
        // otherwise; the returned value is not used.
        Objects.requireNonNull(host)
    }
}
