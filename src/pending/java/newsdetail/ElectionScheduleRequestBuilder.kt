/*
 * A function object that builds a background feed-block request from the bean's reqToken.
 */
package newsdetail

import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.ui.election.ElectionScheduleDetailActivity

/**
 * 以 token 参数构建请求，有当前日程时附带 topic_id
 */
internal class ElectionScheduleRequestBuilder(private val bean: LoadParamBean) :
    (api.NewsApi) -> io.reactivex.Observable<com.telrenia.android.localnews.network.req.FullcontentBlock> {
    override fun invoke(newsApi: api.NewsApi): io.reactivex.Observable<com.telrenia.android.localnews.network.req.FullcontentBlock> {
        val b = bean
        return newsApi.syncFeedBlockBackground(hashMapOf<String, Any?>().apply {
            // currentSchedule is read each time invoke runs, not when the builder is made; when it
            // is null, the map holds only token.
            ElectionScheduleDetailActivity.currentSchedule?.run { this@apply["topic_id"] = specialId }
            this["token"] = b.reqToken
        })
    }
}
