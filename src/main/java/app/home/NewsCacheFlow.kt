/*
 * Emits an estimate of the local news cache size by scaling the summed sizes of the loaded news up
 * to the full news count.
 */
package app.home

import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Long>.flowNews(
    cacheViewModel: MeViewModel
) {
    cacheViewModel.newsDb
        .getLocalNewsDao()
        .run {
            val news: List<News> = getAllNews()
            val countAllNewsAsync = countAllNews()
            var total = 0

            news.forEach { newsItem ->
                total += newsItem.deduceStorageSize()
            }

            // Estimates the whole cache from the average size of the loaded news
            var localNewsCacheSize = 0L
            if (total != 0 && news.isNotEmpty()) {
                // With 10 loaded news totalling 4000 and 50 counted, this gives 50 / 10 * 4000 =
                // 20000. With no news or a zero total, the estimate stays 0.
                localNewsCacheSize = (countAllNewsAsync.toFloat() / news.size * total).toLong()
            }
            emit(localNewsCacheSize)
        }
}
