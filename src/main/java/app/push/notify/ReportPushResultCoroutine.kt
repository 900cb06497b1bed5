/*
 * Reports which pushes were shown. The count and the list are sent in one map, and cancellation
 * errors are matched by the CancelPredicate. After a successful report, the stored result list can
 * be cleared.
 */
package app.push.notify

import app.api.CancelPredicate
import app.api.FlowOptions
import app.news.util.PushPrefStore
import api.UserApiHolder
import com.telrenia.android.localnews.model.PushResult
import java.util.concurrent.CancellationException

suspend fun reportPushResult(
    resultList: List<PushResult>,
    removeCategory2: Boolean
) {
    val map = HashMap<String, Any>()
    // This always equals the list size; three results give 3.
    map["show_count"] = resultList.size
    map["show_news_list"] = resultList
    resultList.size.toString() + "," + resultList.toString()
    UserApiHolder.sendFlow(
        flow = UserApiHolder.flowResp {
                reportPushResultRx(map)
        },
        options = FlowOptions(
            true,
            CancelPredicate { err -> err is CancellationException }
        ),
        onFailure = {
            it.toString()
        },
        onSuccess = { res ->
            resultList.size.toString()
            if (removeCategory2) {
                // The list is cleared only after success and only when removeCategory2 is true. On
                // failure, the stored list stays.
                PushPrefStore.prefs.putList(
                    "key_push_result_list",
                    emptyList<PushResult>()
                )
            }
        }
    )
}
