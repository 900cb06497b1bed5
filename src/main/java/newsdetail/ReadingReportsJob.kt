/*
 * Reports a news read at most once: if no report is stored, it waits three seconds, sets a per-id
 * flag in the shared map, sends the report, and records it locally only on success.
 */
package newsdetail

import com.telrenia.android.localnews.model.ReadingReports
import kotlinx.coroutines.delay
import api.UserApiHolder

class ReadingReportsJob(
    private val newsId: Long,
    private val viewModel: NewsDetailViewModel
) {
    suspend operator fun invoke() {
        val isReported =
            viewModel.newsRepository.getReadingReports(newsId) != null
        if (!isReported) {
            delay(3000L)

            //防刷新，限制请求
            if (NewsDetailViewModel.newsIdFlags[newsId] == true) return

            NewsDetailViewModel.newsIdFlags[newsId] = true

            val ret = UserApiHolder.request {
                reportReadingStats(
                    hashMapOf("news_id" to newsId)
                )
            }
            if (ret.error == null && ret.data?.code == 0) {
                viewModel.newsRepository.insertReadingReports(ReadingReports(newsId))
            }
        }
        // The flag is cleared both when a report already existed and after a request, but the
        // early return above skips this line.
        NewsDetailViewModel.newsIdFlags[newsId] = false
    }
}
