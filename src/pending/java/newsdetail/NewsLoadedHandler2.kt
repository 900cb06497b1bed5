/*
 * Handles the one-shot news loaded event for the detail activity. Each event is consumed once. The
 * news is stored every time, but binding, counters, the requested action and related loading run
 * only for the first news loaded, while loadedNewsId is still 0.
 */
package newsdetail

import app.news.util.Analytics
import app.newslist.SingleEvent
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.widget.LikeShareView
import com.tencent.mmkv.MMKV
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsLoadedHandler2(private val activity: NewsDetailActivity) : (SingleEvent<*>?) -> Unit {
    override fun invoke(data: SingleEvent<*>?) {
        data?.getContentIfNotHandled()?.let {
            activity.news = it as News
            if (activity.loadedNewsId == 0L) {
                activity.loadedNewsId = it.getId()
                // For historyToday news, the open time is saved in MMKV, and a storage failure is
                // caught so that binding continues.
                if (it.type == "historyToday") {
                    val time = System.currentTimeMillis()
                    try {
                        MMKV.defaultMMKV().encode("key_last_tip_history_news_time", time)
                    } catch (e: Exception) {
                        e.toString()
                    }
                }

                Analytics.onNewsOpened()

                activity.bindNews(it)
                activity.bindHeader()
                activity.binding.btnLike.apply {
                    // The read count is raised locally by one and the item is marked read before
                    // the button state is refreshed.
                    it.setReadCount(it.getReadCount() + 1)
                    setNews(it, LikeShareListener(activity))
                    it.setRead(1)
                    LikeShareView.updateNewsState(activity.news)
                }

                // actionType picks what happens on open: 3 likes, 4 favors and 5 shares, while
                // other values do nothing.
                when (activity.actionType) {
                    3 -> {
                        // like the news shortly after opening, unless it is already liked
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            // The wait runs on IO, then the like check and click run back on the
                            // main thread, where views must be touched.
                            delay(500)
                            withContext(Dispatchers.Main) {
                                if (activity.news?.isLiked() == 0) {
                                    activity.binding.btnLike.like()
                                }
                            }
                        }
                    }
                    4 -> activity.viewModel.favorNews(activity.news?.newsId, activity.news?.mediaId, activity.news?.objType, activity.favorFrom())
                    5 -> activity.binding.btnLike.share()
                }
                // The start time is cleared before related content and the bottom bar are loaded.
                NewsApplication.startTime = 0L
                activity.loadRelatedData()
                activity.updateBottomBar()
                try {
                    if (activity.fromType == 11) {
                        activity.binding.btnLike.postDelayed({
                        }, 500L)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
}
