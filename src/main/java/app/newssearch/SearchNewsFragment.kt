/*
 * Shows news search results in a pull-to-refresh list and runs searches through the
 * activity-scoped SearchViewModel. Keyword changes start a search directly. Pull-to-refresh,
 * network return and retry go through triggerRefresh, which queues a request that the main-thread
 * handler serves only once isLoading is clear. Each newsLiveData emission clears isLoading,
 * switches between the list, the no-network view and the empty view, and scrolls to the top after
 * a reset. Scrolling starts load-more searches through the exposure tracker.
 */
package app.newssearch

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import app.ui.base.BaseViewBindingFragment
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.ui.common.NoNetworkView
import app.ui.common.SearchInputView
import app.ui.decoration.SectionDividerDecoration
import app.feed.NewsExposureTracker
import app.feed.NewsModelAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.SearchMediasBinding
import newsdetail.NewsDetailNavigator
import app.newslist.ListClickEvent
import app.news.util.dipToPx
import app.news.util.isDebounced
import app.news.util.isDebouncedShort
import app.news.util.loadFail as loadFailImage
import app.news.util.postScrollTo
import app.news.util.showToast
import java.util.LinkedList

class SearchNewsFragment : BaseViewBindingFragment<SearchMediasBinding>() {

    lateinit var mAdapter: NewsModelAdapter
    var noNetworkView: NoNetworkView? = null
    var searchInputView: SearchInputView? = null
    var loadMoreListener: NewsExposureTracker? = null
    val viewModel by activityViewModels<SearchViewModel>()
    var isTagsSearch = false
    var keyword = ""
    // Refresh requests waiting to be handled by the handler
    val pendingQueue = LinkedList<Int>()
    /**
     * Set by the handler callback when it starts a reset search and cleared on every newsLiveData
     * emission; keyword and load-more searches leave it unchanged.
     */
    var isLoading = false
    /**
     * Set by a reset search so the next non-empty result scrolls to position 0, then cleared once
     * used.
     */
    var scrollToTop = false
    private var firstLoad = true

    /**
     * Message code 1 is the only one sent here; the main looper keeps queue handling on the UI
     * thread alongside the view updates.
     */
    val handler = Handler(Looper.getMainLooper(), PendingRequestCallback(this))
    companion object {
        const val PLACEHOLDER_ID = 0
    }

    override fun createBinding(): SearchMediasBinding {
        return SearchMediasBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        val from = this.activity?.intent?.getIntExtra("INTENT_KEY_FROM", 0) ?: 0
        // An INTENT_KEY_FROM extra of 3 marks a tags search; a missing activity or extra gives 0,
        // a plain search.
        isTagsSearch = from == 3
        val upEventFrom = if (isTagsSearch) "Tags_Search" else "Search"
        mAdapter = NewsModelAdapter(requireContext(), { view, model, type ->
            if (isDebounced()) return@NewsModelAdapter
            when (type) {
                ListClickEvent.CLICK_NEW -> {
                    val news  = model as News
                    news.read = 1
                    if (activity is SearchActivity) {
                        val activity = requireActivity()
                        val keyword = viewModel.searchKey.value
                        // Details open only when the view model holds a non-empty key; otherwise
                        // the click only marks the item read.
                        if (keyword != null && keyword.isNotEmpty()) {
                            NewsDetailNavigator.startDetailActivity(activity, news.id, news.newsId,
                                5, keyword, upEventFrom, forceType = "foryou")
                        }
                    }
                }
                else -> {}
            }
        }, { view, model, type ->
            if (type == ListClickEvent.LOAD_CACHE_IMAGE && model is News && view is ShapeableImageView) {
                loadFailImage(model, view, lifecycleScope)
            }
        })
        binding?.rvList?.apply {
            itemAnimator = null
            addItemDecoration(
                SectionDividerDecoration(context, 0.5F.dipToPx().toInt(),
                    ContextCompat.getColor(requireContext(), R.color.c4)).apply {
                    // The inset is 16 dp on both sides: endInset is computed first and copied to
                    // startInset.
                    endInset = 16F.dipToPx().toInt()
                    startInset = endInset
                })
            adapter = mAdapter
            // The tracker is created once per fragment instance, but it is added as a scroll
            // listener to the current list on every initViews call.
            if (loadMoreListener == null) {
                loadMoreListener = NewsExposureTracker("searchNews",
                    {
                        // Load-more calls inside the short debounce window are skipped; false here
                        // is where the reset paths pass true.
                        if (isDebouncedShort()) return@NewsExposureTracker
                        viewModel.search(keyword, false, isTagsSearch)
                    }, null).also {
                    it.start()
                }
            }
            loadMoreListener?.let {
                this.addOnScrollListener(it)
            }
        }
        binding?.refreshLayout?.apply {
            setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
            setOnRefreshListener {
                triggerRefresh()
            }
        }
    }

    override fun initListeners() {
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<NetworkChangeEvent>(this,
            NetworkChangeEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) {
            if (!isBindingReady) {
                return@observeEvent
            }
            // Only the first network event after the binding becomes ready is acted on; later
            // events are ignored until isBindingReady is set again.
            isBindingReady = false
            if (it.isAvailable) {
                triggerRefresh()
            }
        }
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<BlockMediaEvent>(this,
            BlockMediaEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) {
            lifecycleScope.launch {
                // Runs the block-media filter job inside a lifecycle coroutine and hands it that
                // coroutine's scope.
                BlockMediaFilterJob(this@SearchNewsFragment, it)(this)
            }
        }
        viewModel.searchKey.observe(this) {
            // Skipped only when both the old keyword and the new value are empty, so clearing a
            // previous keyword still runs a search with an empty keyword.
            if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(it)) {
                keyword = it ?: ""
                binding?.refreshLayout?.isRefreshing = true
                viewModel.search(keyword, true, isTagsSearch)
                if (firstLoad) {
                     firstLoad = false
                }
            }
        }
        viewModel.submitResult.observe(this) {
            // Null results are ignored; on success the empty view's input is reset.
            if (it != null) {
                if (it) {
                    showToast(getString(R.string.App_Common_Action_Success))
                    searchInputView?.setDefaultInput("")
                } else {
                    showToast(getString(R.string.App_Common_Action_Fail))
                }
            }
        }
        viewModel.newsLiveData.observe(this) {
            // Every emission, null included, ends the loading state so the handler can serve the
            // next queued refresh.
            isLoading = false
            if (it != null) {
                val loadKey = it.loadKey
                if (it.noNetWork) {
                    updateNoNetworkView(true)
                } else {
                    updateNoNetworkView(false)
                }
                if (it.news.isEmpty()) {
                    // Empty results show the empty view only when a keyword is set; with no
                    // keyword the list is cleared and the empty view stays as it was.
                    if (!TextUtils.isEmpty(keyword)) {
                        updateEmptyView(true)
                    } else {
                        mAdapter.submitList(ArrayList())
                    }
                } else {
                    updateEmptyView(false)
                    mAdapter.submitList(it.news)
                    if (scrollToTop) {
                        binding?.rvList?.postScrollTo(0)
                        scrollToTop = false
                    }
                }
            }
            // The spinner stops on every emission, including null.
            binding?.refreshLayout?.setRefreshing(false)
        }
    }

     fun triggerRefresh() {
         // Each call queues one entry, and the callback serves one entry per pass, so three quick
         // calls give three reset searches one after another. Removing pending messages first
         // avoids stacking handler messages.
         pendingQueue.offer(1)
         handler.removeMessages(1)
         handler.sendEmptyMessage(1)
    }

    private fun updateNoNetworkView(show: Boolean) {
        val fragment = this
        if (show) {
            // Created on first need and attached to the container; the retry listener is set again
            // each time the view is shown.
            if (fragment.noNetworkView == null) {
                fragment.noNetworkView = NoNetworkView(fragment.requireContext()).apply {
                    this.attachTo(fragment.binding?.container)
                }
            }
            fragment.noNetworkView?.setRetryListener { fragment.triggerRefresh() }
            fragment.noNetworkView?.setVisibility(View.VISIBLE)
            binding?.rvList?.setVisibility(View.GONE)
        } else {
            fragment.noNetworkView?.setVisibility(View.GONE)
            binding?.rvList?.setVisibility(View.VISIBLE)
        }
    }

    private fun updateEmptyView(show: Boolean) {
        val fragment = this
        if (show) {
            if (fragment.searchInputView == null) {
                fragment.searchInputView = SearchInputView(fragment.requireContext()).apply {
                    this.setup(fragment.binding?.container, RecommendMediaClickListener(fragment))
                }
            }
            // The empty view stays hidden while the no-network view is visible, so only one
            // overlay shows.
            fragment.searchInputView?.setVisibility(if (fragment.noNetworkView?.getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE)
        } else {
            fragment.searchInputView?.setVisibility(View.GONE)
        }
        // The input is refreshed with the current keyword on both show and hide, provided the view
        // already exists.
        fragment.searchInputView?.setDefaultInput(keyword)
    }
}
