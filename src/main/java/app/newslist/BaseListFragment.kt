/*
 * Builds a reusable paged list screen that ties a RecyclerView to a PagingViewModel's pageData
 * and, on each emission, shows either the list, a no-network view or an empty view. initListeners
 * relies on initViews having run first: the adapter and viewModel are created there, and every
 * later use goes through viewModel?., so nothing gets wired up while it is null. initListeners
 * then connects swipe-to-refresh, load-more on scroll, the pageData observer and network change
 * events, and ends by starting the first reload. Subclasses supply the adapter, the view model,
 * the empty-state text and icon, and how a non-empty list is shown.
 */
package app.newslist

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.news.util.showToastRes
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import app.api.NetworkUtils
import app.news.util.gone
import app.news.util.visible
import eventbus.observe
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.CommonListBinding

/**
 * T is the item type, A the list adapter and M the view model whose pageData decides which view is
 * shown.
 */
abstract class BaseListFragment<T, A : RecyclerView.Adapter<RecyclerView.ViewHolder>, M : PagingViewModel<T>> :
    BaseViewBindingFragment<CommonListBinding>() {
    companion object {
        /**
         * Passed as the flag of every LiveDataObserver this class creates.
         */
        const val DEFAULT_FLAG = 0
    }

    /** The list's load-more scroll listener: the list's views and the fragment whose page it loads. */
    interface LoadMoreListener {
        val binding: CommonListBinding
        val fragment: BaseListFragment<*, *, *>
        fun onLoadMore()
    }

    /**
     * Read once, when the scroll listener is built in initListeners, so changing it later does not
     * affect that listener.
     */
    var preloadThreshold = 5
    lateinit var adapter: A
    /**
     * Stays null until initViews calls createViewModel.
     */
    var viewModel: M? = null
    /**
     * Both state views are created on first need, then reused and only toggled between visible and
     * gone.
     */
    var emptyView: EmptyStateView? = null
    var errorView: NoNetworkView? = null
    final override fun createBinding() =
        CommonListBinding.inflate(layoutInflater)

    final override fun initViews() {
        adapter = createAdapter()
        binding?.apply {
            root.setBackgroundColor(ContextCompat.getColor(root.context, R.color.c1_1))
            list.run {
                itemAnimator = null
                // Qualified because inside list.run a bare adapter means the RecyclerView's own
                // property.
                adapter = this@BaseListFragment.adapter
            }
        }
        viewModel = createViewModel()
    }

    @StringRes
    open fun getEmptyTextRes(): Int {
        return R.string.App_NoData
    }

    open fun getEmptyIconRes(): Int {
        return R.drawable.ic_newspaper
    }

    final override fun initListeners() {
        binding?.apply {
            // The refresh colour and listener are set only when the fragment has a context.
            context?.let { ctx ->
                swipeRefresh.setColorSchemeColors(ContextCompat.getColor(ctx, R.color.c5))
                swipeRefresh.setOnRefreshListener { viewModel?.reload() }
            }

            list.addOnScrollListener(object :
                EndlessScrollListener(list.layoutManager, preloadThreshold), LoadMoreListener {
                override val binding = this@apply
                override val fragment = this@BaseListFragment
                // Skips when there is no further page or a load job is still active, so repeated
                // scroll callbacks do not start duplicate loads.
                override fun onLoadMore() {
                    viewModel?.apply {
                        if (hasNext.not()) {
                            return@apply
                        }
                        if (checkLoading()) {
                            return@apply
                        }
                        loadData()
                    }
                }
            })
        }

        viewModel?.let { vm ->
            vm.pageData.observe(this, LiveDataObserver({
                binding?.apply {
                    swipeRefresh.isRefreshing = false
                    // No connection or a null list counts as an error; if rows are already shown,
                    // only a toast appears and the old list stays.
                    if (!NetworkUtils.isNetworkConnected(requireContext()) || it == null) {
                        if (list.childCount != 0) {
                            showToastRes(R.string.App_No_NetWork)
                        } else {
                            scroll.visible()
                            list.gone()
                            errorView.apply {
                                // The first error creates a NoNetworkView on the root; the retry
                                // listener is set again on every error.
                                if (this == null) {
                                    errorView = NoNetworkView(requireContext()).apply {
                                        attachTo(binding?.root)
                                    }
                                }
                                errorView?.setRetryListener {
                                    // Retry reloads only once the device is connected again,
                                    // otherwise it toasts.
                                    if (NetworkUtils.isNetworkConnected(requireContext())) {
                                        viewModel?.reload()
                                    } else {
                                        showToastRes(R.string.App_No_NetWork)
                                    }
                                }
                                emptyView?.gone()
                                errorView?.visible()
                            }
                        }
                    } else {
                        // An empty list shows the empty view with the subclass's text and icon
                        // instead of the list.
                        if (it.isEmpty()) {
                            scroll.visible()
                            list.gone()
                            emptyView.apply {
                                if (this == null) {
                                    // With no context, emptyView stays null and no empty state
                                    // appears.
                                    emptyView = context?.let { ctx ->
                                        EmptyStateView(ctx).apply {
                                            setBackgroundColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.c1_1
                                                )
                                            )
                                            attachTo(this@BaseListFragment.binding?.content)
                                        }
                                    }
                                }
                                emptyView?.showMessage(
                                    getEmptyTextRes(),
                                    getEmptyIconRes(),
                                    EmptyStateView.NO_TIP
                                )
                            }
                            emptyView?.visible()
                            errorView?.gone()
                        } else {
                            // Data present: hide the scroll container and both state views, then
                            // hand the list to showData.
                            scroll.gone()
                            list.visible()
                            errorView?.gone()
                            emptyView?.gone()
                            showData(it)
                        }
                    }
                }
            }, DEFAULT_FLAG))
        }

        // Any event reporting the network as available triggers a full reload from page 1.
        observe<NetworkChangeEvent> {
            lifecycleScope.launch {
                if (it.isAvailable()) { // reload once the network is available
                    viewModel?.reload()
                }
            }
        }

        // Starts the first load after every listener and observer is in place.
        viewModel?.reload()
    }

    abstract fun createAdapter(): A
    abstract fun createViewModel(): M
    abstract fun showData(data: List<T>)
}
