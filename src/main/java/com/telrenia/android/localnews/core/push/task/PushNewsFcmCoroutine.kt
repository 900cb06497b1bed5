package com.telrenia.android.localnews.core.push.task

import android.graphics.Bitmap
import app.news.util.Analytics
import app.news.util.PushPrefStore
import app.push.notify.reportPushResult
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushResult
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope

/**
 * Posts the news notice of a server push (types 3, 9, 10, 12, 15-17): the pushed news is stored (or
 * the stored copy reused) so that the tap opens it, the notice goes up with the loaded image, the
 * push leaves the store, and the show is counted and reported (/api/news/reportPushResult).
 */
class PushNewsFcmCoroutine(
    private val push: FcmPush,
    private val task: PushNotifyTask,
    private val tag: String,
    private val newsGroup: Int,
    private val resultRef: ObjectRef<List<PushResult>>,
    private val bitmap: Bitmap?,
    private val config: PushConfig
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val newsId = push.newsId.toLongOrNull() ?: return
        val repository = task.repository
        if (repository.getNewsById(newsId) == null) {
            val pushed = News()
            pushed.newsId = newsId
            pushed.title = push.title
            pushed.content = push.content
            pushed.orgImgUrl = push.imgUrl
            pushed.commentCount = push.commentCount
            pushed.newsType = "push"
            repository.saveNews(pushed, false, false)
        }
        val news = repository.getNewsById(newsId) ?: return
        news.pushId = push.pushId
        news.noticeType = push.noticeType
        news.jumpPape = push.jumpPape
        news.pushGroup = newsGroup
        news.pushType = push.noticeType.toIntOrNull() ?: 0
        news.objType = push.objTypeToInt
        task.postNewsNotification(news, config, tag, bitmap)
        task.validateFcmPush(push)
        task.addShowCount(1)
        PushPrefStore.putLong("key_fcm_push_last_show_time", System.currentTimeMillis())
        Analytics.logEvent("Sum_FCMPush_Show", "PushID", push.pushId)
        resultRef.element = resultRef.element + PushResult(push.newsId, news.eventId ?: "")
        reportPushResult(resultRef.element, false)
    }
}
