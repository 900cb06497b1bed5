/*
 * Suspending handler for a full-news response. It stores the news in the shared ref and returns
 * early when that news is null. Otherwise it fills the detail content and sets newsType to video
 * for noticeType 12, or to push for anything else. It then saves the news and reads it back by id.
 */
package app.push2

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.NewsInfoRsp
import com.telrenia.android.localnews.ui.push.MorningNightPaperActivity
import kotlin.jvm.internal.Ref.ObjectRef

class FetchFullNewsCoroutine(
    private val channel: ObjectRef<News?>,
    private val activity: MorningNightPaperActivity,
    private val newsId: Long,
) : suspend (NewsInfoRsp) -> Unit {

    override suspend fun invoke(response: NewsInfoRsp) {
        channel.element = response.news
        val news = channel.element ?: return
        news.detailNewsSetContent()
        news.newsType = if (news.noticeType == "12") "video" else "push"
        activity.newsRepository.saveNews(news, false, false)
        activity.newsRepository.getNewsById(news.newsId)
        return
    }
}
