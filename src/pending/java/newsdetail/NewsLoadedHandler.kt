/*
 * Handles a news-loaded event for the detail fragment. A news item that is non-null with a
 * non-zero id is stored on the fragment and its content is built. Two IO coroutines are launched
 * on the view model scope, one to mark the item read and one to submit an open record. Otherwise,
 * a non-zero newsId on the fragment triggers a fresh full-content request.
 */
package newsdetail

import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import app.newslist.SingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class NewsLoadedHandler(private val detailFragment: NewsDetailFragment<ViewBinding>) :
    (SingleEvent<out News>?) -> Unit {
    override fun invoke(single: SingleEvent<out News>?) {
        // A null event, or null content from it, falls through to the else branch.
        val news = single?.contentIfNotHandled
        val loadComplete = detailFragment.openTimeMs
        if (news != null && news.id != 0L) {
            detailFragment.news = news
            if (detailFragment.type == 100021) {
                detailFragment.requestNewsDetail(null, detailFragment.channelId, detailFragment.position)
            }

            val viewModel = detailFragment.obtainViewModel()
            viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                MarkNewsReadJob(viewModel, news)()
            }

            if (detailFragment.videoInfo != null && detailFragment.source != null) {
                news.isVideoNews()
            }

            news.mediaName
            detailFragment.initContent()

            val submitViewModel = detailFragment.obtainViewModel()
            val source = detailFragment.source
            val sourceTag = detailFragment.sourceTag
            submitViewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                SubmitNewsOpenJob(news, submitViewModel, source, sourceTag)()
            }
        } else {
            // With a zero newsId there is nothing to fetch, so the event is ignored.
            if (detailFragment.newsId != 0L) {
                val viewModel = detailFragment.obtainViewModel()
                viewModel.getFullContentNews(detailFragment.newsId, detailFragment.type == 100016, true)
            }
        }
    }


}
