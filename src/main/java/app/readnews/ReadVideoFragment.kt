package app.readnews

import androidx.fragment.app.activityViewModels
import app.newslist.BaseVideoListFragment
import com.telrenia.android.localnews.model.News
import app.video.ReadDetailFragment
import com.telrenia.android.localnews.ui.video.VideoDetailActivity

/** The video tab of the reading history. */
class ReadVideoFragment : BaseVideoListFragment("ReadHistory") {

    private val viewModel: ReadNewsViewModel by activityViewModels()

    override fun loadData() = viewModel.refresh()

    override fun onDataReady() = viewModel.refresh()

    override fun reload() = viewModel.refresh()

    override fun unregisterEvents() {
        viewModel.videoList.observe(this) { list ->
            binding?.swipeRefresh?.isRefreshing = false
            if (list.isNullOrEmpty()) {
                showLoadingView()
            } else {
                showContent()
                videoAdapter.replaceItems(list)
            }
        }
    }

    override fun onNewsClick(news: News) {
        VideoDetailActivity.launch(requireContext(), news.newsId, "", ReadDetailFragment::class.java.name)
    }
}
