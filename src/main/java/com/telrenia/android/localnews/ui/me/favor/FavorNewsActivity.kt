/*
 * Shows the favorited news in a paged, pull-to-refresh list, and an item removed from favorites
 * can be restored during a short revoke window. init builds the adapter, routes item clicks to the
 * detail, media and options screens, and requests the first page. The newsList observer then
 * chooses between the list, an empty view and a network error view. A result from the options
 * dialog makes that item pendingNews and shows the revoke bar; runDelayedClear or onStop later
 * commits it through deleteFavor unless revoke clears it first. Event-bus observers reload the
 * list when the network returns or when a FavorNewsEvent arrives.
 */
package com.telrenia.android.localnews.ui.me.favor

import adapter.FavorNewsAdapter
import androidx.lifecycle.Lifecycle
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.newslist.BaseBindingActivity
import base.ClickType
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FavorNewsEvent
import com.telrenia.android.localnews.core.eventbus.MoreNewsEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.ui.news.media.MediaDetailActivity
import com.telrenia.android.dailynews.databinding.ActivityFavorNewsBinding
import app.dialog.FavorNewsMenuDialog as FavorOptionDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.feed.ForyouScrollState as LoadMoreScrollListener
import newsdetail.NewsDetailNavigator
import app.api.NetworkUtils
import app.news.util.exceptionHandler as AppExceptionHandler
import app.news.util.EventTracker
import app.news.util.isDebounced as isLoadMoreBlocked
import app.news.util.loadNewsImage
import app.news.util.postScrollTo as scrollToItem
import app.news.util.setDebouncedClickListener
import ui.favor.FavorNewsViewModel
import app.ui.common.EmptyStateView as EmptyView
import app.ui.common.NoNetworkView as NetworkErrorView

class FavorNewsActivity : BaseBindingActivity<ActivityFavorNewsBinding>() {

    private val viewModel: FavorNewsViewModel by viewModels()
    private var errorView: NetworkErrorView? = null
    private var emptyView: EmptyView? = null
    /**
     * Runs runDelayedClear and is replaced on every dialog result, so only the latest one counts
     * down.
     */
    private var loadJob: Job? = null
    /**
     * Job returned by deleteFavor; the revoke button cancels it.
     */
    private var actionJob: Job? = null
    /**
     * News removed in the dialog but not yet committed; null once it is committed or revoked.
     */
    private var pendingNews: News? = null
    private var adapter: FavorNewsAdapter? = null
    private var loadMoreListener: LoadMoreScrollListener? = null
    /**
     * Created on first use and reused afterwards, so its news property holds the last item it was
     * shown for.
     */
    private var favorDialog: FavorOptionDialog? = null

    /** Set while the retry view shows, so the network's return reloads the list once. */
    private var eventFlag = false

    private fun setEmptyVisible(show: Boolean) {
        if (show) {
            // The empty view is built and attached once, then only shown or hidden.
            if (emptyView == null) {
                emptyView = EmptyView(this)
                emptyView?.showActionButton(R.string.App_Read_Empty_Action, R.drawable.icon_line_add) {
                    // Records the click, asks for bottom tab 0, closes this screen, then asks for
                    // more news.
                    EventTracker.track("Me_Collection_Empty_OthersNews_Click")
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)
                        ?.postEvent(false, SwitchNavBottomEvent::class.java.name, SwitchNavBottomEvent(0))
                    finish()
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)
                        ?.postEvent(false, MoreNewsEvent::class.java.name, MoreNewsEvent())
                }
                emptyView?.attachTo(binding.root)
            }
            errorView?.visibility = View.GONE
            binding.rlFavor.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            // Keeps the revoke bar above the newly shown empty view so a pending removal can still
            // be undone.
            binding.actionRevoke.bringToFront()
        } else {
            emptyView?.visibility = View.GONE
            errorView?.visibility = View.GONE
            binding.rlFavor.visibility = View.VISIBLE
        }
    }

    override fun init() {
        setToolbarTitle(getString(R.string.App_Me_Favor_Title))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        binding.rlFavor.itemAnimator = null
        binding.swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.c5
            )
        )
        // The spinner stays on until the first newsList emission turns it off.
        binding.swipeRefresh.isRefreshing = true
        // The first callback handles clicks and ignores items that are not CommonSmallItem; the
        // second loads images for News items that arrive with ON_GLIDE_LARGE_CALL_BACK.
        adapter = FavorNewsAdapter(this, { _: View, item: Any, type: ClickType ->
            when (type) {
                ClickType.ON_CLICK_ITEM,
                -> if (item is NewsModel.CommonSmallItem) {
                    NewsDetailNavigator.startDetailActivity(
                        this,
                        item.news.id,
                        item.news.newsId,
                        null,
                        null,
                        "Favor"
                    )
                }

                ClickType.ON_CLICK_MEDIA_ICON,
                -> if (item is NewsModel.CommonSmallItem) {
                    with(item.news) {
                        MediaDetailActivity.launch(
                            this@FavorNewsActivity,
                            mediaId,
                            mediaName,
                            mediaIconUrl,
                            mediaHomeUrl
                        )
                    }
                }

                ClickType.ON_ITEM_CHILD_CLICK_ACTION_MORE,
                -> if (item is NewsModel.CommonSmallItem) {
                    favorDialog = favorDialog ?: FavorOptionDialog()
                    favorDialog?.news = item.news
                    favorDialog?.showInternal(supportFragmentManager)
                }

                else -> {}
            }
        }, { v: View, item: Any, type: ClickType ->
            when (type) {
                ClickType.ON_GLIDE_LARGE_CALL_BACK -> {
                    if (item is News && v is ShapeableImageView) {
                        loadNewsImage(v, null, null, item, null)
                    }
                }

                else -> {}
            }
        })
        binding.rlFavor.adapter = adapter
        // Created only if absent; its callback requests page 2 unless isLoadMoreBlocked returns
        // true.
        if (loadMoreListener == null) {
            loadMoreListener =
                LoadMoreScrollListener("favorNews", {
                    if (!isLoadMoreBlocked()) {
                        viewModel.loadPage(2)
                    }
                }, null)
            loadMoreListener?.reset()
        }
        loadMoreListener?.let {
            binding.rlFavor.addOnScrollListener(it)
        }
        // Page 0 is the initial load; refresh, retry, revoke and bus events request it again.
        viewModel.loadPage(0)
    }

    // Commits the pending un-favor of the news that can no longer be revoked.
    fun launchNewsJob(scope: CoroutineScope?) {
        // Does nothing when no removal is pending, so a second call from onStop after the delay
        // has committed does not delete twice.
        pendingNews?.let { tmpNews ->
            actionJob = viewModel.deleteFavor(tmpNews, scope)
            this.pendingNews = null
        }
    }

    // Hides the revoke bar after a short delay, then commits the pending un-favor.
    private suspend fun runDelayedClear() {
        // Three-second revoke window; cancelling loadJob during this wait stops both the hiding of
        // the bar and the commit.
        delay(3000)
        val mTransition = androidx.transition.AutoTransition()
        mTransition.duration = 600
        mTransition.addTarget(this@FavorNewsActivity.binding.actionRevoke)
        // The view change runs on the main thread, and the 600 ms AutoTransition animates only the
        // revoke bar.
        withContext(Dispatchers.Main + AppExceptionHandler) {
            TransitionManager.beginDelayedTransition(this@FavorNewsActivity.binding.actionRevoke, mTransition)
            this@FavorNewsActivity.binding.actionRevoke.visibility = View.GONE
        }
        this@FavorNewsActivity.launchNewsJob(null)
    }

    override fun onStop() {
        // Leaving the screen commits any pending removal at once, in a new IO scope that is
        // separate from lifecycleScope.
        launchNewsJob(CoroutineScope(Dispatchers.IO + AppExceptionHandler))
        super.onStop()
    }

    override fun createBinding(parent: ViewGroup?): ActivityFavorNewsBinding =
        ActivityFavorNewsBinding.inflate(layoutInflater, parent, false)

    override fun setupViews() {
        // Each dialog result marks the dialog's current news as pending, shows the revoke bar and
        // restarts the countdown.
        supportFragmentManager.setFragmentResultListener(
            "favor_dialog_request_news_key",
            this
        ) { _, _ ->
            pendingNews = favorDialog?.news
            binding.actionRevoke.visibility = View.VISIBLE
            // Cancelling the earlier countdown means only the latest result hides the bar after
            // three seconds.
            loadJob?.cancel()
            loadJob = lifecycleScope.launch {
                runDelayedClear()
            }
        }
        viewModel.newsList.observe(this) { data ->
            binding.swipeRefresh.isRefreshing = false
            if (!data.isNullOrEmpty()) {
                // Asks for position NO_VALUE, which is 0, before the new list is submitted.
                binding.rlFavor.scrollToItem(NO_VALUE)
                setEmptyVisible(false)
                adapter?.submitList(data)
            } else {
                // A null or empty list with no network shows the retry view instead of the empty
                // state, and eventFlag lets the next network event reload once.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    if (errorView == null) {
                        errorView = NetworkErrorView(this)
                        errorView?.attachTo(binding.root)
                    }
                    // The retry listener is set again on every empty emission and reloads page 0.
                    errorView?.setRetryListener {
                        viewModel.loadPage(0)
                    }
                    emptyView?.visibility = View.GONE
                    binding.rlFavor.visibility = View.GONE
                    errorView?.visibility = View.VISIBLE
                    eventFlag = true
                } else {
                    setEmptyVisible(true)
                }
            }
        }
        // Pull-to-refresh resets the scroll listener and reloads from page 0.
        binding.swipeRefresh.setOnRefreshListener {
            loadMoreListener?.reset()
            viewModel.loadPage(0)
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            NetworkChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { e: NetworkChangeEvent ->
            if (eventFlag) {
                // Any network event clears the flag, including one reporting loss, and only an
                // available network triggers the reload.
                eventFlag = false
                if (e.isAvailable) {
                    viewModel.loadPage(0)
                }
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            FavorNewsEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { e: FavorNewsEvent ->
            if (e.from == 1) {
                // Only events with from equal to 1 reload here, with the spinner shown and paging
                // reset.
                binding.swipeRefresh.isRefreshing = true
                loadMoreListener?.reset()
                viewModel.loadPage(0)
            }
        }
        binding.actionRevoke.setDebouncedClickListener {
            // Sends the favorites action again for the pending news, drops it and cancels the
            // delete job before reloading. loadJob keeps running, so the bar still hides after the
            // delay and launchNewsJob then finds nothing pending.
            NewsEvent.onNewsEvent(pendingNews, NewsInterActiveEnum.ActionFavorites)
            pendingNews = null
            actionJob?.cancel()
            viewModel.loadPage(0)
        }
    }

    companion object {
        private const val NO_VALUE = 0
    }
}
