/*
 * Requests the daily top news for the loader's data id and type, and keeps each item for which
 * NewsFilter.isValid returns false. Each kept item is tagged for the listen list, saved, then
 * reloaded from the activity's repository. The reloaded items replace the activity's newsList.
 * That list, the type and the day time are then handed to AudioService before the service is
 * started. All of this runs on the IO dispatcher.
 */
package ui.home.news

import android.content.Intent
import com.telrenia.android.localnews.NewsApplication
import api.UserApiHolder
import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.home.news.ListenNewsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap

class DailyTopNewsLoader(
    private val dataId: String,
    private val type: Int,
    private val activity: ListenNewsActivity
) {
    // Fetches the daily top news, stores each item, reloads it from the repository
    // and hands the resulting list to the audio service.
    suspend fun load() {
        withContext(Dispatchers.IO) {
            val param = HashMap<String, Any>()
            param["data_id"] = dataId
            param["type"] = type
            val result = UserApiHolder.request { fetchDailyTopNewsList(param) }
            val resp = result.data
            // Falls back to an empty string when there is no response body, so every tagged item
            // gets a non-null request id.
            val requestId = resp?.requestId ?: ""
            if (result.error == null && resp != null) {
                // A missing data or dailyTopNews ends the load quietly: newsList keeps its old
                // contents and the service is not started.
                val data = resp.data ?: return@withContext
                val dailyTopNews = data.dailyTopNews ?: return@withContext
                val ret = ArrayList<News>()
                dailyTopNews.list?.forEach {
                    if (!NewsFilter.isValid(it)) {
                        it.apply {
                            this.requestId = requestId
                            newsType = mediaId.toString()
                            // Inside apply, type is the News property; the constructor's Int type
                            // is the one later given to AudioService.audioType.
                            type = "type_listen_news_list"
                        }
                        activity.newsRepository.saveNews(it, false, false)
                        // Only items the repository returns by newsId are added, and the request
                        // id is set again on that loaded object.
                        val news = activity.newsRepository.getNewsById(it.newsId)
                        news?.apply {
                            this.requestId = requestId
                            ret.add(this)
                        }
                    }
                }
                // Clear then addAll keeps the same list instance, which is the one passed to
                // AudioService.setNewsList.
                activity.newsList.clear()
                activity.newsList.addAll(ret)
                val startTime = dailyTopNews.dayTime
                val controller = AudioService
                AudioService.audioType = type
                AudioService.startTime = startTime
                controller.setNewsList(activity.newsList)
                val context = NewsApplication.INSTANCE
                context.startService(Intent(context, AudioService::class.java))
            }
        }
    }
}
