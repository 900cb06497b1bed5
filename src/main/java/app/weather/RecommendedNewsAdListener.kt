/*
 * Ad listener that opens a news detail page once, when the interstitial closes. The only work is
 * in onAdClose.
 */
package app.weather

import app.ad.AdEventListener
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import kotlin.jvm.internal.Ref
import newsdetail.NewsDetailNavigator

internal class RecommendedNewsAdListener(
    private val adFlag: Ref.BooleanRef,
    private val activity: WeatherDetailActivity,
    private val `object`: Any
) : AdEventListener {
    override fun onAdPrepare() {}

    override fun onAdShow(code: Int, value: Double) {}

    override fun onAdClick(code: Int, value: Double) {}

    override fun onAdReward(adInfo: OptAdInfo?, code: Int) {}

    override fun onAdClose(result: Boolean) {
        if (!adFlag.element) {
            // The cast throws if the item is not a News; NewsTypeClickHandler only creates this
            // listener for News items.
            val news = `object` as News
            // The source tab is chosen from the news type: history news gives "historyToday", and
            // any other news gives "foryou".
            val sourceTab = if (news.isHistoryNews()) "historyToday" else "foryou"
            NewsDetailNavigator.startDetailActivity(activity, news.id, news.newsId, null, null, "Weather", forceType = sourceTab)
            adFlag.element = true
        }
    }

}
