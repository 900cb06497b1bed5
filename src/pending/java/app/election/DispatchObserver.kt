/*
 * Routes observed values by kind. Kinds 0 to 5 cast target to a one-argument function and pass the
 * value through as is. Any other kind treats target as a NewsContentHtmlFragment and applies a
 * one-shot news event to it. On that path, the first news with a nonzero id becomes the fragment's
 * cachedNews, and each later news gets its detail info copied from it. The loaded percentage is
 * stored and updateContent is called.
 */
package app.election

import androidx.lifecycle.Observer
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.election.ElectionCandidateMoreActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment2
import app.follow.FollowFragment
import app.newslist.SingleEvent
import media.MediaFragment
import newsdetail.NewsContentHtmlFragment
import ui.favor.FavorVideoFragment
import java.util.Objects

class DispatchObserver(
    val target: Any,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val function = target as (Any?) -> Unit
                val companion = ElectionCandidateMoreActivity.Companion
                function(value)
            }
            1 -> {
                val function = target as (Any?) -> Unit
                val defaultId = FollowFragment.DEFAULT_ID
                function(value)
            }
            2 -> {
                val function = target as (Any?) -> Unit
                val companion = WeatherDetailActivity.Companion
                function(value)
            }
            3 -> {
                val function = target as (Any?) -> Unit
                val noPosition = FavorVideoFragment.NO_POSITION
                function(value)
            }
            4 -> {
                val function = target as (Any?) -> Unit
                val companion = MyContentFragment2.Companion
                function(value)
            }
            5 -> {
                val function = target as (Any?) -> Unit
                val companion = MediaFragment.Companion
                function(value)
            }
            else -> {
                val fragment = target as NewsContentHtmlFragment
                // A null event, or one that yields null content, goes to the outer else branch,
                // which still calls updateContent.
                val contentNews = value as SingleEvent<*>?
                val defaultValue = NewsContentHtmlFragment.DEFAULT_VALUE
                val news = contentNews?.getContentIfNotHandled() as News?
                if (news != null) {
                    // A news whose id is 0 causes no change at all: nothing is cached, no
                    // percentage is stored and updateContent is not called.
                    if (news.newsId != 0L) {
                        // The cache is filled only once. On that first pass the news copies detail
                        // info from itself, and later news copy from the first one cached.
                        if (fragment.cachedNews == null) {
                            fragment.cachedNews = news
                        }
                        val cached = fragment.cachedNews
                        if (cached != null) {
                            news.copyDetailInfo(cached)
                        }
                        // share of the full article that is already loaded, in percent
                        var percent = 0
                        try {
                            // For example, 450 characters of 1000 gives 45.0, so the percentage is
                            // 45. Math.rint rounds halves to even, so 12.5 becomes 12. A
                            // contentLength of 0 does not throw: nonempty content gives Infinity,
                            // which becomes Int.MAX_VALUE, and empty content gives NaN, which
                            // becomes 0.
                            percent = Math.rint(news.content.length * 100.0 / news.contentLength).toInt()
                        } catch (e: Throwable) {
                            // stays 0 when the content is missing
                        }
                        // The percentage is stored before updateContent runs, so the new value is
                        // in place when the fragment refreshes.
                        fragment.contentPercent = percent
                        // Content is checked only when present, so updateContent also runs
                        // for null content.
                        if (news.content != null) {
                            Objects.requireNonNull(news.content)
                        }
                        news.contentLength
                        fragment.updateContent()
                    }
                } else {
                    fragment.updateContent()
                }
            }
        }
    }
}
