/*
 * Suspend job that reports a news item as fully read by sending its object type and news id to the
 * user API as a flow request.
 */
package app.newsdetail2

import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.CoroutineScope

class ReadSourceReportCoroutine(private val news: News) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val params = HashMap<String, Any>()
        params["obj_type"] = news.objType
        params["news_id"] = news.newsId

        val flow = UserApiHolder.flowResp { markNewsReadFullRx(params) }
        // The empty callback discards the response.
        UserApiHolder.sendFlow(flow) { }
    }

}
