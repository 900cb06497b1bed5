/*
 * Shows a list of saved news from FavorNewsViewModel and handles removing one entry with a short
 * undo window. A menu dialog's fragment result takes the entry out of the adapter and the view
 * model's list, shows FavorActionRevokePopup and starts a 3-second timer. When the timer ends, the
 * removal is committed through deleteFavor. Tapping undo clears it and reloads the list.
 * pendingNews, pendingJob and favorJob hold the removal's state between these steps, and onPause
 * commits any removal still pending.
 */
package ui.favor

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.dialog.FavorNewsMenuDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.api.NetworkUtils
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.newslist.LiveDataObserver
import app.newslist.NewsListFragment
import app.ui.common.EmptyStateView
import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FavorNewsEvent
import com.telrenia.android.localnews.core.eventbus.MoreNewsEvent
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FavorNewsFragment : NewsListFragment("NewsList") {

    private val viewModel: FavorNewsViewModel by viewModels()

    override fun initViews() {
        super.initViews()
        // Draws 0.5 dp dividers in color c4 between list sections.
        binding?.newsList?.addItemDecoration(
            SectionDividerDecoration(
                requireContext(),
                0.5f.dipToPx().toInt(),
                ContextCompat.getColor(requireContext(), R.color.c4)
            )
        )
    }

    override fun initListeners() {
        super.initListeners()
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            FavorNewsEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { _: FavorNewsEvent ->
            onNetworkAvailable()
        }
        // Registered on the host activity's fragment manager, with the activity as lifecycle
        // owner, so the dialog's result reaches this fragment.
        activity?.let { hostActivity ->
            hostActivity.supportFragmentManager.setFragmentResultListener(
                "favor_dialog_request_news_key",
                hostActivity
            ) { requestCode, _ ->
                if (requestCode != "favor_dialog_request_news_key") return@setFragmentResultListener
                val news = FavorNewsMenuDialog.pendingDeleteNews
                // Cancels the previous undo timer and commits any earlier pending removal at once,
                // so a quick second removal does not drop the first.
                pendingJob?.takeIf { it.isActive }?.cancel()
                favorSelectedNews(null)
                pendingNews = news
                // Keeps only the small items and drops the one whose id matches the pending delete;
                // with no pending news, none is dropped by id.
                val newsItems = adapter?.currentList.orEmpty().filter {
                    it is NewsModel.CommonSmallItem && !(news != null && it.news.newsId == news.newsId)
                }
                // The filter also drops every item that is not a CommonSmallItem.
                adapter?.submitList(newsItems)
                // The popup is created once and reused. Its undo action calls back into this
                // fragment.
                if (revokePopup == null) {
                    revokePopup = FavorActionRevokePopup(requireActivity()).apply { setOnRevokeClick(FavorActionCallback(this@FavorNewsFragment)) }
                }
                // Posting the filtered list triggers the observer in prepareSubscriptions, which
                // shows the empty or error state if this removal empties the list.
                viewModel.newsList.postValue(newsItems)
                binding?.let { revokePopup?.showAsDropDown(it.root) }
                // The job is kept so the next result can cancel it.
                pendingJob = hostActivity.lifecycleScope.launch(Dispatchers.Main + NewsCoroutines.exceptionHandler) { clearFavorJob() }
                // Clears the stored result so it is not delivered to the listener again.
                hostActivity.supportFragmentManager.clearFragmentResult("favor_dialog_request_news_key")
            }
        }
    }

    override fun loadInitialData() {
        viewModel.loadPage(INITIAL_POSITION)
    }

    override fun refreshData() {
        viewModel.loadPage(INITIAL_POSITION)
    }

    override fun onNetworkAvailable() {
        // Clears the view model's state before loading page 0 again.
        viewModel.reset()
        viewModel.loadPage(INITIAL_POSITION)
    }

    override fun showLoading() {
        errorView?.visibility = View.GONE
        if (loadingView != null) {
            loadingView?.visibility = View.VISIBLE
        } else {
            // The empty-state view is created on first use and reused as loadingView afterward.
            // Its button logs an event, asks for bottom tab 0, finishes this activity and then
            // posts MoreNewsEvent.
            val emptyView = EmptyStateView(requireActivity())
            loadingView = emptyView
            emptyView.showActionButton(
                R.string.App_News_NoneData, R.drawable.no_news
            ) {
                Analytics.logEvent("Me_Collection_Empty_OthersNews_Click")
                (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postEvent(
                    false, SwitchNavBottomEvent::class.java.name,
                    SwitchNavBottomEvent(0)
                )
                requireActivity().finish()
                (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postEvent(false, MoreNewsEvent::class.java.name, MoreNewsEvent())
            }
            loadingView?.attachTo(binding?.emptyContainer)
        }
        binding?.newsList?.visibility = View.GONE
    }

    override fun prepareSubscriptions() {
        viewModel.newsList.observe(this, LiveDataObserver({ list: List<NewsModel>? ->
            val scroll = binding?.swipeRefresh?.isRefreshing ?: false
            binding?.swipeRefresh?.isRefreshing = false
            // A null or empty list shows the error view when offline and the empty state
            // otherwise.
            if (list == null || list.isEmpty()) {
                if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                    showErrorView()
                } else {
                    showLoading()
                }
            } else {
                showContent()
                adapter?.submitList(list) {
                    if (scroll) {
                        try {
                            binding?.newsList?.scrollToPosition(0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }, 2))
    }

    /**
     * Job returned by deleteFavor for the committed removal, which undo cancels.
     */
    var favorJob: Job? = null
    /**
     * Entry removed from the screen but not yet deleted.
     */
    var pendingNews: News? = null
    /**
     * Undo timer started from the dialog result.
     */
    var pendingJob: Job? = null
    var revokePopup: FavorActionRevokePopup? = null


    /**
     * Does nothing if no removal is pending. Clearing pendingNews makes each removal commit at
     * most once.
     */
    fun favorSelectedNews(scope: CoroutineScope?) {
        pendingNews?.let {
            favorJob = viewModel.deleteFavor(it, scope)
            pendingNews = null
        }
    }

    // Waits out the undo period, hides the undo popup and then commits the pending change.
    suspend fun clearFavorJob() {
        // Undo window of 3000 ms.
        delay(3000)
        withContext(Dispatchers.Main + NewsCoroutines.exceptionHandler) {
            revokePopup?.dismiss()
        }
        // If undo already cleared pendingNews, nothing is committed here.
        favorSelectedNews(null)
    }

    // Undo: drops the pending change, cancels its job and reloads the list.
    class FavorActionCallback(private val fragment: FavorNewsFragment) : Function0<Unit> {
        override fun invoke() {
            NewsEvent.onNewsEvent(
                fragment.pendingNews,
                NewsInterActiveEnum.ActionFavorites
            )
            fragment.pendingNews = null
            fragment.favorJob?.cancel()
            // Reloading brings the removed entry back into the list.
            fragment.onNetworkAvailable()
        }
    }


    override fun getChannelId(): String = viewModel.channelId


    override fun onPause() {
        // Commits a removal that is still in its undo window when the screen is paused.
        favorSelectedNews(CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler))
        super.onPause()
    }

    companion object {
        /**
         * Page index used for the first load, for refresh and for reloads.
         */
        const val INITIAL_POSITION = 0
    }
}
