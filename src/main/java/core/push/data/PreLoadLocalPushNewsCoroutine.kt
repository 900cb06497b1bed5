/*
 * Acts as a flow-builder block that emits the four given response flows as one list, in
 * constructor order. It does not collect any of them, so the receiver decides whether and how the
 * four requests run.
 */
package core.push.data

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreLoadLocalPushNewsCoroutine(
    private val flow1: Flow<BaseResponse<PageResponse<News>>>,
    private val flow2: Flow<BaseResponse<PageResponse<News>>>,
    private val flow3: Flow<BaseResponse<PageResponse<News>>>,
    private val flow4: Flow<BaseResponse<PageResponse<News>>>
) : suspend (FlowCollector<List<Flow<BaseResponse<PageResponse<News>>>>>) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<List<Flow<BaseResponse<PageResponse<News>>>>>
    ) {
        // Emits once per invocation, and list index 0 to 3 matches flow1 to flow4. A collector
        // that reads entries by position depends on this order.
        collector.emit(listOf(flow1, flow2, flow3, flow4))
    }
}
