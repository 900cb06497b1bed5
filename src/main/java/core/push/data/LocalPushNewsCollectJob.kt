/*
 * Wraps four local push news request flows so that one invocation emits them together as a single
 * list.
 */
package core.push.data

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将四个本地推送新闻请求合并为一个列表发射
 */
class LocalPushNewsCollectJob(
    private val source1: Flow<BaseResponse<PageResponse<News>>>,
    private val source2: Flow<BaseResponse<PageResponse<News>>>,
    private val source3: Flow<BaseResponse<PageResponse<News>>>,
    private val source4: Flow<BaseResponse<PageResponse<News>>>
) : suspend (FlowCollector<List<Flow<BaseResponse<PageResponse<News>>>?>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<Flow<BaseResponse<PageResponse<News>>>?>>) {
        // The list keeps constructor order, so source1 to source4 sit at positions 0 to 3, and a
        // collector reading it gets one emission holding all four.
        collector.emit(listOf(source1, source2, source3, source4))
    }
}
