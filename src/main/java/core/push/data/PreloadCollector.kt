/*
 * Hands each non-null flow in the emitted list to UserApiHolder.sendFlow, together with a
 * CancellationPredicate, a PreloadErrorLogger and a PreloadFetchTimeJob. Both handlers share
 * pushTask and carry the flow's list index.
 */
package core.push.data

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import app.api.FlowOptions
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import api.UserApiHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 预加载数据收集器
 */
class PreloadCollector(
    private val pushTask: PushNotifyTask,  // 关联的推送任务
    private val dataSource: PushDataSource  // 数据源
) : FlowCollector<List<Flow<BaseResponse<PageResponse<News>>>?>> {

    override suspend fun emit(value: List<Flow<BaseResponse<PageResponse<News>>>?>) {
        // Both the failure handler and the success handler end by running pushTask.execute, so
        // each request that reaches either one triggers the task. Unlike LocalPushNewsCollector,
        // nothing reads the database afterwards.
        value.forEachIndexed { index, newsFlow ->
            if (newsFlow != null) {
                UserApiHolder.sendFlow(
                    newsFlow,
                    FlowOptions(
                        true,
                        CancellationPredicate()  // 取消判断
                    ),
                    PreloadErrorLogger(index, pushTask),  // 错误处理
                    PreloadFetchTimeJob(index, pushTask, dataSource)  // 成功后保存数据并更新数据刷新时间
                )
            }
        }
    }
}
