/*
 * After a successful local push request, keeps the news that NewsFilter does not mark and inserts
 * them through the data source's repository when any remain. It then stores the current time in
 * MMKV under "last_normal_push_data_fetch_time". PreloadFetchTimeJob writes the same key, so
 * either path moves the shared last-fetch time.
 */
package core.push.data

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.tencent.mmkv.MMKV
import app.news.util.NewsFilter

/**
 * 保存本地推送新闻并更新数据刷新时间
 */
class RetryFetchTimeSaver(
    private val index: Int,

    private val repository: PushDataSource  // 数据仓库
) : suspend (PageResponse<News>) -> Unit {

    /**
     * A null list skips storage but still updates the time.
     */
    override suspend fun invoke(response: PageResponse<News>) {
        // 过滤新闻列表
        response.list?.let { newsList ->
            val filteredList = mutableListOf<News>()
            newsList.forEach { news ->
                if (!NewsFilter.isFiltered(news)) {
                    filteredList.add(news)
                }
            }

            // 存入数据库
            if (filteredList.isNotEmpty()) {
                val sizeList = filteredList.size
                repository.repository.insertPushNews(2, filteredList)
            }
        }

        // 更新最后拉取时间到MMKV
        val currentTime = System.currentTimeMillis()
        try {
            // A failed write is caught, which leaves any insert already made in place.
            MMKV.defaultMMKV().encode("last_normal_push_data_fetch_time", currentTime)
        } catch (e: Exception) {
            e.toString()
        }
    }
}
