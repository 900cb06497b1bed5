/*
 * Saves the news item a push refers to. It looks the item up by id in the task's repository. If it
 * is missing, it builds one from the push fields, marked with news type "push". An item that is
 * already stored is saved back unchanged.
 */
package app.push.notify

import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.News
import push.PushFailCode

class FullContentNewsCoroutine(private val push: FcmPush, private val task: PushNotifyTask) {

    suspend operator fun invoke() {
        PushFailCode.checkNoticeType(push.noticeType)
        val newsId = push.newsId.toLong()
        var news = task.repository.getNewsById(newsId)
        if (news == null) {
            news = News()
            news.newsId = newsId
            news.title = push.title
            news.content = push.content
            news.orgImgUrl = push.imgUrl
            // The push carries one image URL, which fills both the original and the display image
            // fields.
            news.imgUrl = push.imgUrl
            news.mediaName = push.mediaName
            news.commentCount = push.commentCount
            news.readCount = push.readCountToInt
            news.likeCount = push.likeCountToInt
            news.newsType = "push"
            news.objType = push.objTypeToInt
            news.userContentJson = push.userContentJson
            news.electionContentJson = push.electionContentJson
            task.repository.saveNews(news, false, false)
        } else {
            task.repository.saveNews(news, false, false)
        }
    }

}
