package core.push.data

import com.telrenia.android.localnews.model.PushResult
import api.NewsApi

/**
 * 上报媒体新闻推送结果。
 *
 * 将推送结果列表包装为 Map 后调用网络接口发送。
 *
 * @property pushResults 推送结果列表。
 */
class ShowListSenderMediaFlow(private val pushResults: List<PushResult>) : Function1<NewsApi, Any> {
    /**
     * Wraps the results under the key "show_list" and returns the media push call's result as is.
     */
    override fun invoke(newsApi: NewsApi): Any {
        // 将推送结果列表包装为 Map，键为 "show_list"
        val map = hashMapOf<String, Any>(
            "show_list" to pushResults
        )
        return newsApi.fetchMediaNewsPushRx(map) // 调用网络接口发送推送结果
    }
}
