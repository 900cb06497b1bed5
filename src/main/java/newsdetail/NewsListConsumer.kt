/*
 * Receives a news list and, when the fragment has an adapter, launches showNews in the fragment's
 * lifecycle scope. If there is no adapter, the list is dropped.
 */
package newsdetail

import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import kotlinx.coroutines.launch

class NewsListConsumer(private val viewModel: NewsDetailFragment<ViewBinding>) : Function1<List<News>, Unit> {
    override fun invoke(list: List<News>) {
        list.size;
        val pagingAdapter = this.viewModel.adapter;
        if (pagingAdapter != null) {
            this.viewModel.lifecycleScope.launch { viewModel.showNews(pagingAdapter, list) }
        }
    }
}
