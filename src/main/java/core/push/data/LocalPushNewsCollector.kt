/*
 * Starts one request through UserApiHolder.sendFlow for each non-null flow in the emitted list.
 * Each request gets a cancellation check, an error logger and a saver that filters, stores and
 * timestamps results, and each handler is given the flow's list position. Once every request has
 * been handed out, it reads push news from the local database for the push type and configs, and
 * reports them through onFetchFinished.
 */
package core.push.data

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import api.UserApiHolder
import app.api.FlowOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 本地推送数据加载收集器
 */
class LocalPushNewsCollector(
    private val repository: PushDataSource,  // 数据仓库
    private val pushType: Int,  // 推送类型
    private val pushConfigs: List<PushConfig>,  // 推送配置列表
    private val onFetchFinished: LocalPushCallback<News, PushConfig>
) : FlowCollector<List<Flow<BaseResponse<PageResponse<News>>>?>> {

    /**
     * The database read comes after the loop, so whether it sees newly saved news depends on
     * whether sendFlow returns before those requests finish.
     */
    override suspend fun emit(value: List<Flow<BaseResponse<PageResponse<News>>>?>) {
        // Null entries are skipped without shifting the others, so the third flow keeps index 2
        // even when the second is null.
        value.forEachIndexed { index, newsFlow ->
            if (newsFlow != null) {
                UserApiHolder.sendFlow(
                    newsFlow,
                    FlowOptions(
                        true,
                        RetryCancellationPredicate()  // 取消判断
                    ),
                    RetryErrorLogger(index),  // 错误处理
                    RetryFetchTimeSaver(index, repository)  // 成功后保存数据并更新刷新时间
                )
            }
        }
        // 从本地获取推送数据
        repository.getLocalPushFromDb(
            pushType = pushType,
            configs = pushConfigs,
            callback = onFetchFinished
        )
    }
}
