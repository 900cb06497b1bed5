/*
 * When a preload request fails, launches pushTask.execute on NewsCoroutines.ioScope so the push
 * task still runs, because invoke itself cannot suspend.
 */
package core.push.data

import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import kotlinx.coroutines.launch
/**
 * 预加载请求的错误处理
 */
class PreloadErrorLogger(
    index: Int,
    private val pushTask: PushNotifyTask  // 推送任务通知器
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // 错误信息转换为字符串
        e.toString()
        // 发生错误时仍执行推送任务
        NewsCoroutines.ioScope.launch { pushTask.execute() }
    }
}
