/*
 * Handles a news event on the detail screen. If the item is history news whose dayTime is zero or
 * less, it reloads the content through a viewModel call chosen by object type. Otherwise it binds
 * the news, marks it read, and sets up the like/share bar according to entryType. Both paths end
 * with the same openFrom check.
 */
package newsdetail

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.widget.LikeShareView
import com.tencent.mmkv.MMKV
import app.news.util.Analytics
import app.newslist.SingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewsDetailLoadHandler(private val activity: NewsDetailActivity) : (SingleEvent<News>?) -> Unit {
    override fun invoke(event: SingleEvent<News>?) {
        // Returns early when there is no event or when getContentIfNotHandled yields null.
        val news = event?.getContentIfNotHandled() ?: return
        activity.run {
            // In this branch, this.news is not set from the event; lastDayTime is reset to 0 and
            // the content is fetched again instead.
            if (news.isHistoryNews() && news.dayTime <= 0) {
                val objType = objType
                lastDayTime = 0
                when {
                    objType == ObjTypeEnum.Discuss.type -> {
                        viewModel.getElectionContentNews(
                            currentNewsId
                        )
                    }
                    objType == ObjTypeEnum.Post.type -> {
                        viewModel.getUserContentNews(
                            currentNewsId
                        )
                    }
                    else -> {
                        viewModel.getFullContentNews(
                            currentNewsId,
                            openFrom == 100016,
                            true
                        )
                    }
                }
            } else {
                // Only this branch stores the event's news on the activity, and later steps read
                // it back through activity.news.
                this.news = news
                // Voice and video items stop any audio that is playing before they are bound.
                if (news.isVoiceNews() || news.isVideoNews()) {
                    NewsApplication.stopAudio()
                }
                news.run {
                    id
                    newsId
                    newsType
                    // A historyToday item records the current time under
                    // key_last_tip_history_news_time; a storage error is caught so binding still
                    // goes on.
                    if (type == "historyToday") {
                        try {
                            MMKV.defaultMMKV()
                                .encode("key_last_tip_history_news_time",
                                    System.currentTimeMillis())
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                }
                Analytics.onNewsDetailShown()
                NewsDetailActivity.bindNews(this, news)
                NewsDetailActivity.prepareView(this)
                binding.run {
                    // readCount and read are changed only on the in-memory object; nothing here
                    // saves them.
                    news.readCount++
                    binding.likeShareView.bind(news, LikeShareListener(activity))
                    news.read = 1
                    LikeShareView.helper.record(activity.news, 6)
                    // With entryType 3 the bar is bound again 300 ms later on the main thread, 4
                    // sends a favor request for the current news, and 5 resets the bar; other
                    // values do nothing more.
                    when (entryType) {
                        3 -> {
                            lifecycleScope.launch(Dispatchers.Main) {
                                delay(300)
                                binding.run { likeShareView.bind(news,
                                    LikeShareListener(activity)) }
                            }
                        }
                        4 -> {
                            viewModel.favorNews(activity.news?.newsId,
                                activity.news?.mediaId,
                                activity.news?.objType,
                                NewsDetailActivity.fromPage(activity))
                        }
                        5 -> {
                            binding.likeShareView.reset()
                        }
                    }
                    NewsApplication.readStart = 0
                    NewsDetailActivity.resetCounters(activity)
                    NewsDetailActivity.refreshMenu(activity)
                }
            }
            try {
                // Runs on both branches: with openFrom 11, the like/share view is clicked
                // automatically after 500 ms; any error thrown while posting is printed and
                // ignored.
                if (openFrom == 11) {
                    binding.likeShareView.postDelayed({
                        binding.likeShareView.callOnClick()
                    }, 500)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
