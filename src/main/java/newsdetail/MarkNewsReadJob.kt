/*
 * Marks one news item read in the repository, then sets its read time to the current epoch
 * milliseconds.
 */
package newsdetail

import com.telrenia.android.localnews.model.News

class MarkNewsReadJob(private val viewModel: NewsDetailViewModel, private val news: News) {
    suspend operator fun invoke() {
        viewModel.newsRepository.apply {
            markNewsRead(news.newsId)
            updateReadTime(news.newsId, System.currentTimeMillis())
        }
    }
}
