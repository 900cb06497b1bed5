package app.newssearch

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.feed.SearchMediaAdapter
import app.home.FollowViewModel
import app.news.util.showToast
import app.ui.base.BaseViewBindingFragment
import app.ui.common.SearchInputView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.SearchMediasBinding
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import kotlinx.coroutines.Dispatchers

/**
 * The media page of the search (/api/news/searchMediaInfo): the media whose name holds the
 * keyword; a tap opens the media's home, its button follows or unfollows it. With no result the
 * user can send the name of the media they miss.
 */
class SearchMediasFragment : BaseViewBindingFragment<SearchMediasBinding>() {
    val viewModel by activityViewModels<SearchViewModel>()
    private val followViewModel by lazy { ViewModelProvider(this)[FollowViewModel::class.java] }
    lateinit var mAdapter: SearchMediaAdapter
    private var searchInputView: SearchInputView? = null
    private var keyword = ""

    companion object {
        const val PLACEHOLDER_ID = 0
    }

    override fun createBinding(): SearchMediasBinding = SearchMediasBinding.inflate(layoutInflater)

    override fun initViews() {
        mAdapter = SearchMediaAdapter(requireContext()) { view, media, _ ->
            if (view.id == R.id.tv_follow) {
                followViewModel.markMediaFollow(media.mediaId, media.follow, 0)
            } else {
                MediaHomeActivity.launch(requireContext(), media.mediaId, false)
            }
        }
        binding?.rvList?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        binding?.refreshLayout?.setOnRefreshListener { refresh() }
    }

    override fun initListeners() {
        viewModel.searchKey.observe(this) {
            if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(it)) {
                keyword = it ?: ""
                refresh()
            }
        }
        viewModel.mediaLiveData.observe(this) {
            binding?.refreshLayout?.isRefreshing = false
            mAdapter.submitList(it.orEmpty())
            updateEmptyView(it.isNullOrEmpty() && keyword.isNotEmpty())
        }
        viewModel.submitResult.observe(this) {
            if (it != null) {
                showToast(getString(if (it) R.string.App_Common_Action_Success else R.string.App_Common_Action_Fail))
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<BlockMediaEvent>(
            this, BlockMediaEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) {
            BlockMediaUpdateAction(this, it).run()
        }
        // A follow changed anywhere redraws the media's button.
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<FollowEvent>(
            this, FollowEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event ->
            val list = mAdapter.currentList
            list.forEachIndexed { index, media ->
                if (media.mediaId == event.mediaId) {
                    media.follow = if (event.isFollow) 1 else 0
                    mAdapter.notifyItemChanged(index, "follow")
                }
            }
        }
    }

    /** Searches the media again from the first page. */
    fun refresh() {
        binding?.refreshLayout?.isRefreshing = true
        viewModel.searchMedia(keyword, true)
    }

    private fun updateEmptyView(show: Boolean) {
        if (show && searchInputView == null) {
            searchInputView = SearchInputView(requireContext()).apply {
                setup(this@SearchMediasFragment.binding?.container, RecommendMediaCallback(this@SearchMediasFragment))
            }
        }
        searchInputView?.visibility = if (show) View.VISIBLE else View.GONE
        searchInputView?.setDefaultInput(keyword)
    }
}
