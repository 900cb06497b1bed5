/*
 * After a successful preload, drops news that NewsFilter marks and inserts the rest through the
 * data source's repository. It then records the current time in MMKV under
 * "last_normal_push_data_fetch_time" and runs the push task.
 */
package core.push.data

import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.tencent.mmkv.MMKV
import app.news.util.NewsFilter

/**
 * 预加载数据保存及刷新时间处理任务
 */
class PreloadFetchTimeJob(
    private val index: Int,
    private val pushTask: PushNotifyTask,  // 推送任务通知器
    private val repository: PushDataSource  // 数据仓库
) : suspend (PageResponse<News>) -> Unit {

    override suspend fun invoke(response: PageResponse<News>) {
        // 过滤新闻列表
        response.list?.let { newsList ->
            val filteredList = mutableListOf<News>()
            // If the list is null, filtering and insertion are skipped, but the time is still
            // updated and the task still runs.
            newsList.forEach { news ->
                if (!NewsFilter.isFiltered(news)) {
                    filteredList.add(news)
                }
            }

            // 存入数据库（如果有数据）
            if (filteredList.isNotEmpty()) {
                val sizeList = filteredList.size
                // With 5 news and 2 filtered out, 3 are inserted; with all 5 filtered, no insert
                // is made.
                repository.repository.insertPushNews(2, filteredList)
            }
        }

        // 更新最后一次数据刷新时间到MMKV
        val currentTime = System.currentTimeMillis()
        try {
            // Any exception from MMKV is caught here, so pushTask.execute below still runs.
            MMKV.defaultMMKV().encode("last_normal_push_data_fetch_time", currentTime)
        } catch (e: Exception) {
            e.toString()
        }

        // 执行推送任务
        pushTask.execute()
    }
}
