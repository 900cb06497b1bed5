package app.readnews

import androidx.fragment.app.activityViewModels
import app.newslist.LiveDataObserver
import app.newslist.NewsListFragment
import com.telrenia.android.localnews.model.NewsModel

/** The news tab of the reading history. */
class ReadNewsFragment : NewsListFragment("ReadNews") {

    private val readViewModel: ReadNewsViewModel by activityViewModels()

    fun viewModel(): ReadNewsViewModel = readViewModel

    override fun getChannelId(): String = ""

    override fun loadInitialData() = readViewModel.refresh()

    override fun refreshData() = readViewModel.refresh()

    override fun onNetworkAvailable() = readViewModel.refresh()

    override fun prepareSubscriptions() {
        readViewModel.newsList.observe(this, LiveDataObserver({ list: List<NewsModel>? ->
            binding?.swipeRefresh?.isRefreshing = false
            if (list.isNullOrEmpty()) {
                showLoading()
            } else {
                showContent()
                adapter?.submitList(list)
            }
        }, 6))
    }
}
