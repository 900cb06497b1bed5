/*
 * Shows a refreshable list of top news stories. init builds the adapter and row dividers and
 * requests the first load; setupViews wires the event-bus listeners, the swipe and scroll
 * triggers, and the observer that turns each emitted news list into rows. Every load goes through
 * viewModel.loadTopNews, with forceUpdate false only for the scroll tracker's load-more. The
 * observer adds ad rows and a closing bottom row, or shows a lazily created NoNetworkView when the
 * list is null or empty. Block events filter the rows already shown without reloading, and a
 * delayed message logs a show event one second after init.
 */
package com.telrenia.android.localnews.ui.news.hot

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.TopNewsModel
import app.ui.common.NoNetworkView
import com.telrenia.android.dailynews.databinding.ActivityHotNewsBinding
import app.ui.decoration.SectionDividerDecoration
import app.feed.NewsExposureTracker
import app.feed.TopNewsAdapter
import app.hotnews.HotNewsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import newsdetail.NewsDetailNavigator
import app.newslist.BaseBindingActivity
import app.newslist.ListClickEvent
import app.news.util.Analytics
import app.news.util.NewsFilter
import app.news.util.dipToPx
import app.news.util.isDebounced
import app.news.util.loadFail as loadFailImage
/**
 * The lint suppression covers the full redraw that onResume requests on every resume.
 */
@SuppressLint("NotifyDataSetChanged")
class HotNewsActivity : BaseBindingActivity<ActivityHotNewsBinding>() {

    companion object Launcher {
        /**
         * Does nothing for a null activity. recommendId is stored under the "location" extra with
         * a default of -1 here, while init reads that extra back with 0 as its fallback.
         */
        fun start(activity: Activity?, from: String, recommendId: Long = -1L) {
            if (activity == null) return
            Intent(activity, HotNewsActivity::class.java).apply {
                putExtra("from", from)
                putExtra("location", recommendId)
            }.run {
                activity.startActivity(this)
            }
        }
    }

    /**
     * Created on the first null or empty emission and reused after that; it stays null for as long
     * as loads return data.
     */
    var emptyView: NoNetworkView? = null
    /**
     * Built once in setupViews and also registered as the RecyclerView's scroll listener; its
     * start() is called again on pull-to-refresh and on a power refresh.
     */
    var loadMoreHelper: NewsExposureTracker? = null
    /**
     * Built in init. The block-event handlers read its currentList and submit a filtered copy back
     * to it.
     */
    var adapter: TopNewsAdapter? = null
    val viewModel by viewModels<HotNewsViewModel>()


    override fun createBinding(parent: ViewGroup?): ActivityHotNewsBinding {
        return ActivityHotNewsBinding.inflate(layoutInflater, parent, false)
    }

    override fun init() {
        setToolbarTitle(getString(R.string.App_TopNewsTitle))
        // Sends the one-second show message. onDestroy removes it, so a screen closed before then
        // logs no TopNews_Show.
        trackHandler.sendEmptyMessageDelayed(showTrackMessage, 1000)
        val from = intent?.getStringExtra("from") ?: ""
        // Falls back to 0 when the extra is missing.
        val recommendId = intent?.getLongExtra("location", 0) ?: 0
        Analytics.track("Sum_TopHotNews_Show", "From", from)
        mToolbarBinding.actionRightMainMenu.isVisible = false
        (binding as ActivityHotNewsBinding).apply {
            rvHotNews.itemAnimator = null
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this@HotNewsActivity, R.color.c5))
            // The spinner stays on until the first topNews emission, which clears it in both
            // branches of the observer.
            swipeRefresh.isRefreshing = true

            rvHotNews.addItemDecoration(
                SectionDividerDecoration(
                    this@HotNewsActivity,
                    1.dipToPx().toInt().toInt(),
                    ContextCompat.getColor(this@HotNewsActivity, R.color.c3)
                ).apply {
                    val padding = 16f.dipToPx().toInt().toInt()
                    startInset = padding
                    endInset = padding
                    // Each position's row decides whether a divider is drawn. While the adapter or
                    // its list is still null, a divider is drawn.
                    dividerFilter = object : SectionDividerDecoration.DividerPredicate {
                        override fun shouldDivide(position: Int): Boolean {
                            return adapter?.currentList?.get(position)?.checkDrawDivider() ?: true
                        }

                    }
                })
            adapter = TopNewsAdapter(this@HotNewsActivity, onClickCallback = { _, data, event ->
                if (!isDebounced()) {
                    when (event) {
                        ListClickEvent.CLICK_NEW -> {
                            Analytics.track("TopNews_Click", "From", "TopList")
                            if (data is News) {
                                // History rows open the detail screen with forceType
                                // "historyToday", and all other rows open it with "foryou".
                                NewsDetailNavigator.startDetailActivity(
                                    this@HotNewsActivity,
                                    data.id,
                                    data.newsId,
                                    null,
                                    null,
                                    "TopNews",
                                    forceType = if (data.isHistoryNews()) "historyToday" else "foryou"
                                )
                            }
                        }
                        else -> {

                        }
                    }
                }
            }, onEventCallback = { view, data, event ->
                if (event == ListClickEvent.LOAD_CACHE_IMAGE && data is News && view is ShapeableImageView) {
                    // Both cached-image events pass the News and its image view to loadFailImage,
                    // scoped to the activity's lifecycleScope.
                    loadFailImage(data, view, lifecycleScope)
                }
                if (event == ListClickEvent.LOAD_CACHE_IMAGE_SPEC && data is News && view is ShapeableImageView) {
                    loadFailImage(data, view, lifecycleScope)
                }
            })
            rvHotNews.adapter = adapter
        }

        // The first load is forced. Later forced loads come from refresh, retry, network return
        // and power refresh.
        viewModel.loadTopNews(forceUpdate = true)
    }

    override fun setupViews() {
        (binding as ActivityHotNewsBinding).apply {
            ViewModelHolder.getViewModel<EventBusViewModel>()
                ?.observeEvent(
                    this@HotNewsActivity,
                    NetworkChangeEvent::class.java.name,
                    Lifecycle.State.CREATED,
                    Dispatchers.Main.immediate,
                    false
                ) { event: NetworkChangeEvent ->
                    // Reload once when the network comes back
                    if (initialized) {
                        // The flag is cleared before availability is checked. So only the first
                        // network event seen while initialized is true can reload, and an
                        // unavailable event uses that chance up.
                        initialized = false
                        if (event.isAvailable) {
                            viewModel.loadTopNews(forceUpdate = true)
                        }
                    }
                }
            ViewModelHolder.getViewModel<EventBusViewModel>()
                ?.observeEvent(
                    this@HotNewsActivity,
                    BlockMediaEvent::class.java.name,
                    Lifecycle.State.CREATED,
                    Dispatchers.Main.immediate,
                    false
                ) { _: BlockMediaEvent ->
                    adapter?.submitList(adapter?.currentList?.map { it as TopNewsModel }
                        ?.mapNotNull {
                            // Rows are filtered in place with no network load. A TopNews row whose
                            // news NewsFilter now blocks is dropped, and ad and bottom rows are
                            // kept. Example: [news A, ad, news B, bottom] with B blocked becomes
                            // [news A, ad, bottom].
                            if (it is TopNewsModel.TopNews) {
                                if (NewsFilter.isBlocked(it.news)) {
                                    null
                                } else {
                                    it
                                }
                            } else {
                                it
                            }
                        })
                }
            ViewModelHolder.getViewModel<EventBusViewModel>()
                ?.observeEvent(
                    this@HotNewsActivity,
                    BlockUserEvent::class.java.name,
                    Lifecycle.State.CREATED,
                    Dispatchers.Main.immediate,
                    false
                ) { _: BlockUserEvent ->
                    adapter?.submitList(adapter?.currentList?.map { it as TopNewsModel }
                        ?.mapNotNull {
                            // Same in-place filtering as for BlockMediaEvent, re-run against
                            // NewsFilter after a user is blocked.
                            if (it is TopNewsModel.TopNews) {
                                if (NewsFilter.isBlocked(it.news)) {
                                    null
                                } else {
                                    it
                                }
                            } else {
                                it
                            }
                        })
                }
            ViewModelHolder.getViewModel<EventBusViewModel>()
                ?.observeResumed(
                    this@HotNewsActivity,
                    RefreshPowerEvent::class.java.name,
                    Dispatchers.Main.immediate
                ) { _ ->
                    lifecycleScope.launch {
                        // Restarts the tracker before the forced reload, inside a lifecycleScope
                        // coroutine.
                        loadMoreHelper?.start()
                        viewModel.loadTopNews(forceUpdate = true)
                    }
                }
            viewModel.topNews.observe(this@HotNewsActivity) {
                if (!it.isNullOrEmpty()) {
                    rvHotNews.isVisible = true
                    emptyView?.isVisible = false
                    // Example with 12 stories: story 0, Top_First, stories 1–5, Top_followup_1,
                    // stories 6–10, Top_followup_2, story 11, then the bottom row. Index 0 gets
                    // only Top_First because the modulo check excludes it.
                    val list = mutableListOf<TopNewsModel>()
                    // Small ads follow the first item and every fifth one after it
                    for ((index, news) in it.withIndex()) {
                        list += TopNewsModel.TopNews(news)
                        if (index + 1 == 1) {
                            list += TopNewsModel.SmallAdItem("Top_First")
                        }
                        if (index != 0 && index % 5 == 0) {
                            list += TopNewsModel.SmallAdItem("Top_followup_${index / 5}")
                        }
                    }
                    list += TopNewsModel.BottomItem(null)
                    // The spinner is also cleared once the diff is committed, on top of the
                    // unconditional reset after the if/else.
                    adapter?.submitList(list) {
                        swipeRefresh.isRefreshing = false
                    }
                } else {
                    // The empty view is attached to the binding root only once. The retry listener
                    // is set again on every empty emission, and each retry forces a reload.
                    if (emptyView == null) {
                        emptyView = NoNetworkView(this@HotNewsActivity)
                        emptyView?.attachTo(root)
                    }
                    emptyView?.setRetryListener {
                        viewModel.loadTopNews(forceUpdate = true)
                    }
                    rvHotNews.isVisible = false
                    emptyView?.isVisible = true
                }
                swipeRefresh.isRefreshing = false
            }
            // Pull-to-refresh forces a reload and then restarts the tracker.
            swipeRefresh.setOnRefreshListener {
                viewModel.loadTopNews(forceUpdate = true)
                loadMoreHelper?.start()
            }
            rvHotNews.itemAnimator = null
            rvHotNews.adapter = adapter
            // The null check keeps a single tracker, started as soon as it is built. Its load-more
            // callback is the only caller that asks for a non-forced load.
            if (loadMoreHelper == null) {
                loadMoreHelper = NewsExposureTracker("localNews", onLoadMore = {
                    viewModel.loadTopNews(forceUpdate = false)
                }, null).apply { start() }
            }
            loadMoreHelper?.let {
                // Added as a scroll listener, so scrolling the list drives the tracker's load-more
                // callback.
                rvHotNews.addOnScrollListener(it)
            }
        }
    }

    override fun onDestroy() {
        trackHandler.removeMessages(showTrackMessage)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on each resume, even when no new data has arrived.
        adapter?.notifyDataSetChanged()
    }

    val showTrackMessage = 1

    /**
     * Runs on the main looper and handles only messages whose what equals showTrackMessage.
     */
    val trackHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                showTrackMessage -> {
                    Analytics.track("TopNews_Show", "From", "TopList")
                }
            }
        }
    }

}
