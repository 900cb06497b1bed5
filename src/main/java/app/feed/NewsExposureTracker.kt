/*
 * Watches a feed RecyclerView and turns what the user sees into analytics events. On every scroll
 * it collects the Long ids tagged on visible title views into a list, and reportTitleShowTimes
 * later logs how many are new. For the "foryouNews" tag it also starts one-second timers for the
 * top-news header, the most-discussed card and the recommended items, cancels them when those
 * views leave the screen, and measures how long recommended items stay fully visible. When
 * scrolling stops on "foryouNews" or "localNews", reportItemExposures logs one show event per news
 * item in each fully visible holder. The timers run on a main-looper Handler in the companion
 * object, so every instance shares them.
 */
package app.feed

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.DailyTrendsHolder
import app.feed.ui.EmptyViewHolder2
import app.feed.ui.ForYouHeaderHolder
import app.feed.ui.BaseNewsHolder as GradeReviewDialog
import app.feed.ui.MostDiscussedNewsHolder
import app.feed.ui.NewsCardViewHolder
import app.feed.ui.NewsViewHolder
import app.feed.ui.NewsViewHolder2
import app.feed.ui.ImageLoadViewHolder as TopNewsViewHolder
import app.news.util.Analytics
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.ModuleDurationTime

class NewsExposureTracker(
    private val fromTag: String, onLoadMore: () -> Unit, trendingLayout: View?
) : ForyouScrollState(fromTag, onLoadMore, trendingLayout) {


    // Message ids: 1 top news, 2 hot comment news, 3 recommended news
    class ShowTimer {
        /**
         * Posts only when no message of this id is pending, so repeated scroll callbacks don't
         * push the deadline back. The event fires once the view has stayed on screen for a second
         * without a cancel.
         */
        fun schedule(what: Int) {
            if (!handler.hasMessages(what)) {
                handler.sendEmptyMessageDelayed(what, 1000)
            }
        }

        fun cancel(what: Int) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what)
            }
        }
    }

    /**
     * Each id is added once; contains() is a linear scan. The list is never cleared, and
     * reportedCount records how much of it was already logged.
     */
    private val shownNewsIds = ArrayList<Long>()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Item exposure is reported only for these two feeds, and only once scrolling settles to
        // idle.
        if (fromTag == "foryouNews" || fromTag == "localNews") {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    (recyclerView.layoutManager as? LinearLayoutManager)?.let { catLayoutManager ->
                        reportItemExposures(
                            recyclerView,
                            catLayoutManager.findFirstVisibleItemPosition(),
                            catLayoutManager.findLastVisibleItemPosition(),
                            catLayoutManager
                        )
                    }
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        (recyclerView.layoutManager as? LinearLayoutManager)?.let { catLayoutManager ->
            val first = catLayoutManager.findFirstVisibleItemPosition()
            val last = catLayoutManager.findLastVisibleItemPosition()
            // Guards against an inverted range before walking the visible positions.
            if (first <= last) {
                for (position in first..last) {
                    catLayoutManager.findViewByPosition(position)?.let { v ->
                        val title = v.findViewById<TextView>(R.id.news_title)
                        val titleSmall = v.findViewById<TextView>(R.id.news_title_small)
                        // The news id is read from the title view's tag, and only Long tags count.
                        // getGlobalVisibleRect is true when any part of the title is on screen.
                        val id = title?.tag
                        if (id is Long) {
                            if (title?.getGlobalVisibleRect(Rect()) == true && !shownNewsIds.contains(id)) {
                                shownNewsIds.add(id)
                            }
                        }

                        // Cards with a second, smaller title count that news id as well.
                        val smallTitleId = titleSmall?.tag
                        if (smallTitleId is Long) {
                            if (titleSmall?.getGlobalVisibleRect(Rect()) == true && !shownNewsIds.contains(
                                    smallTitleId
                                )
                            ) {
                                shownNewsIds.add(smallTitleId)
                            }
                        }
                    }

                }
            }

            // Runs on every scroll event; the method itself ignores tags other than "foryouNews".
            trackForYouExposure(recyclerView, first, last, catLayoutManager)
        }
    }

    /**
     * Previous visibility of the recommended items; comparing it with the new value detects on and
     * off transitions.
     */
    private var wasForYouVisible = false
    private var visibleSince = 0L
    fun trackForYouExposure(
        recyclerView: RecyclerView, first: Int, last: Int, catLayoutManager: LinearLayoutManager
    ) {
        if (fromTag == "foryouNews") {
            // Becomes true if any fully visible holder is neither the header nor the
            // most-discussed card.
            var isVisible = false
            if (first <= last) {
                for (i in first..last) {
                    val v = catLayoutManager.findViewByPosition(i)
                    if (v != null) {
                        val holder = recyclerView.findViewHolderForAdapterPosition(i)
                        if (holder != null) {
                            if (isFullyVisible(v)) {
                                if (holder is ForYouHeaderHolder) {
                                    // The header counts only while it shows its first page.
                                    if (holder.getCurrentPage() == 0) {
                                        showTimer.schedule(1)
                                    }
                                } else if (holder is MostDiscussedNewsHolder) {
                                    showTimer.schedule(2)
                                } else {
                                    isVisible = true
                                }
                            } else {
                                // Timers are cancelled only when the view is entirely off screen.
                                // A partly visible view leaves its pending timer running.
                                if (!v.getGlobalVisibleRect(Rect())) {
                                    if (holder is ForYouHeaderHolder) {
                                        if (holder.getCurrentPage() == 0) {
                                            showTimer.cancel(1)
                                        }
                                    } else if (holder is MostDiscussedNewsHolder) {
                                        showTimer.cancel(2)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A false-to-true change starts timer 3 and stamps the start time. A true-to-false
            // change cancels it and reports the elapsed time.
            if (!wasForYouVisible && isVisible) {
                showTimer.schedule(3)
                visibleSince = System.currentTimeMillis()
            } else if (wasForYouVisible && !isVisible) {
                showTimer.cancel(3)
                reportDuration()
            }

            wasForYouVisible = isVisible
        }
    }

    /**
     * Compares the clipped on-screen rectangle with the view's full size. For example, a
     * 300px-tall view with 40px cut off gives visibleH 260, which is not 300, so the result is
     * false.
     */
    private fun isFullyVisible(v: View): Boolean {
        val rect = Rect()
        if (!v.getGlobalVisibleRect(rect)) return false
        val contentW = v.width
        val contentH = v.height
        val visibleW = rect.right - rect.left
        val visibleH = rect.bottom - rect.top
        return contentW == visibleW && contentH == visibleH
    }

    private var reportedCount = 0
    /**
     * Logs only the ids added since the last call. With 12 ids collected and 8 already reported,
     * it logs 4 and sets reportedCount to 12. It also cancels all three pending show timers so
     * none fire afterwards.
     */
    fun reportTitleShowTimes(from: String) {
        val count =
            shownNewsIds.size - reportedCount
        if (count != 0) {
            Analytics.tracker.logEventWithParam(
                "${from}_NewsTitle_ShowTimes", "Times", "$count"
            )
        }
        reportedCount = shownNewsIds.size
        showTimer.cancel(1)
        showTimer.cancel(2)
        showTimer.cancel(3)
    }


    companion object {
        /**
         * Held in the companion, so a timer scheduled by one tracker can be cancelled by another.
         */
        private val showTimer = ShowTimer()
        @SuppressLint("HandlerLeak") private val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Message ids map to events: 1 is the top-news show, 2 the hot-comment show, 3 the
                // recommended-news show.
                when (msg.what) {
                    1 -> Analytics.tracker.logEventWithParam(
                        "TopNews_Show", "From", "Foryou"
                    )
                    2 -> Analytics.tracker.logEventWithParam(
                        "HotCommentNews_Show", "From", "Foryou"
                    )
                    3 -> {
                        Analytics.tracker.logEvent("Home_RecommendNews_Show")
                    }
                }
            }
        }
    }

    /**
     * Only stretches longer than 1000 ms are logged, so 800 ms of visibility is dropped. Resetting
     * visibleSince to 0 keeps a second call from reporting the same stretch again.
     */
    fun reportDuration() {
        if (visibleSince != 0L) {
            val eventValue = System.currentTimeMillis() - visibleSince
            if (eventValue > 1000) {
                ModuleDurationTime.onEvent(
                    "Home_RecommendNews_Time", eventValue
                )
            }
            visibleSince = 0L
        }
    }

    fun reportItemExposures(
        recyclerView: RecyclerView, first: Int, last: Int, catLayoutManager: LinearLayoutManager
    ) {
        if (first <= last) {
            for (i in first..last) {
                catLayoutManager.findViewByPosition(i)?.let { v ->
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    if (holder != null) {
                        if (isFullyVisible(v)) {
                            // Holders not matched by a branch that sets source below are reported
                            // as "feed".
                            var source = "feed"
                            // The when checks branches in order, so a holder matching several of
                            // these types takes the first matching branch.
                            val items: List<News?> = when (holder) {
                                is ForYouHeaderHolder -> {
                                    source = "top"
                                    if (holder.getCurrentPage() == 0) {
                                        holder.getNewsList()
                                    } else {
                                        emptyList()
                                    }
                                }
                                is EmptyViewHolder2 -> {
                                    source = "google_trend"
                                    holder.news.toList()
                                }
                                is DailyTrendsHolder -> {
                                    source = "google_trend"
                                    holder.newsList.toList()
                                }
                                is MostDiscussedNewsHolder -> {
                                    source = "hot_comment"
                                    listOf(holder.news)
                                }
                                is NewsCardViewHolder -> {
                                    listOf(holder.news)
                                }
                                is NewsViewHolder2 -> {
                                    listOf(holder.news)
                                }
                                is NewsViewHolder -> {
                                    listOf(holder.news)
                                }
                                is GradeReviewDialog -> {
                                    listOf(holder.news)
                                }
                                is TopNewsViewHolder -> {
                                    source = "top"
                                    holder.newsList
                                }
                                else -> {
                                    emptyList()
                                }
                            }
                            // Null entries are skipped, and each remaining item produces its own
                            // event.
                            for (news in items) {
                                if (news != null) {
                                    // Posting defers the log call to the main looper, after the
                                    // current scroll callback returns.
                                    handler.post {
                                        Analytics.logCommonEvent(
                                            Analytics.EVENT_NEWS_SHOW,
                                            news,
                                            fromTag,
                                            extra = source
                                        )
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
