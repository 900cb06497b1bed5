package core.push.data

import com.telrenia.android.localnews.model.PushResult
import api.NewsApi

/**
 * 上报短视频推送结果。
 *
 * 将推送结果列表包装为 Map 后调用网络接口发送。
 *
 * @property pushResults 推送结果列表。
 */
class ShowListSenderShortVideo(private val pushResults: List<PushResult>) : Function1<NewsApi, Any> {
    /**
     * Puts the results under the single key "show_list" and returns the API call's result
     * unchanged.
     */
    override fun invoke(newsApi: NewsApi): Any {
        // 将推送结果列表包装为 Map，键为 "show_list"
        val map = hashMapOf<String, Any>(
            "show_list" to pushResults
        )
        return newsApi.fetchShortVideoPushRx(map) // 调用网络接口发送推送结果
    }
}
