/*
 * Handles click events from the recommended news list. A media source click opens that outlet's
 * media home page. A news click first shows an interstitial for the "Weather_RecommendedNews"
 * placement, and RecommendedNewsAdListener opens the detail page when that ad closes. Items that
 * are not News, and all other events, are ignored.
 */
package app.weather

import android.view.View
import app.ad.AdHelper
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import kotlin.jvm.internal.Ref

internal class NewsTypeClickHandler(private val activity: WeatherDetailActivity) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, any: Any, type: ListClickEvent) {
        when (type) {
            ListClickEvent.DETAIL_CLICK_MEDIA_SOURCE -> {
                if (any is News) {
                    MediaHomeActivity.launch(activity, any.mediaId, false)
                }
            }
            ListClickEvent.DETAIL_CLICK_NEWS -> {
                if (any is News) {
                    // A new flag for each click, so every ad show gets its own single navigation.
                    val adFlag = Ref.BooleanRef()
                    AdHelper.showInsertAdWithStrategy(
                        activity,
                        "Weather_RecommendedNews",
                        RecommendedNewsAdListener(adFlag, activity, any)
                    )
                }
            }
            else -> {}
        }
    }
}
