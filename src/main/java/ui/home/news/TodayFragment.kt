/*
 * Shows the "Today" news feed: it builds a list of header rows and news items from the shared
 * NewsViewModel and submits it to a NewsFeedAdapter, or shows an empty or no-network view when
 * there is no news. initViews creates the adapter, notice manager, exposure tracker and refresh
 * control, then starts loading and observes the view model's LiveData; initListeners subscribes to
 * event bus events that either edit the adapter's current list in place or call clearAndRefresh.
 * Every refresh request goes through clearAndRefresh, which queues a message to mainHandler rather
 * than loading directly. onResume and onPause switch ads on and off, track foreground state and
 * report exposure time.
 */
package ui.home.news

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.ad.AdHelper
import app.ui.base.BaseViewBindingFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopDailyTrendsEmptyEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopNewsEmpty
import com.telrenia.android.localnews.core.eventbus.ForyouTopTimeTrendsEmptyEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopTrendsEmptyEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.MoreNewsEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.election.ElectionActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.telrenia.android.dailynews.databinding.FragmentTodayNewsBinding
import app.ui.decoration.SectionDividerDecoration
import app.ui.common.LocalEmptyView
import app.ui.common.NoNetworkView
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import eventbus.observe
import eventbus.observeSticky
import app.feed.NewsExposureTracker
import app.feed.NewsFeedAdapter
import election.ElectionMenuIcons
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.task2.allTaskDone
import trends.TrendsManager
import app.news.util.Analytics
import app.news.util.IdListHolder
import app.news.util.createNewsItemDecoration
import app.news.util.setDebouncedClickListener
import app.home.NewsViewModel

/**
 * Also acts as the CommentHost for the adapter; several collaborators (click handler, image
 * loader, notice and refresh actions) receive this fragment and reach back into its public
 * members.
 */
class TodayFragment : BaseViewBindingFragment<FragmentTodayNewsBinding>(), CommentHost {
    /**
     * Created once per fragment instance and kept across view recreation; initViews adds it as a
     * scroll listener to each new RecyclerView.
     */
    var exposureTracker: NewsExposureTracker? = null
    override var adapter: NewsFeedAdapter? = null
    private var emptyView: NoNetworkView? = null
    private var emptyLoadingView: LocalEmptyView? = null
    /**
     * Restored from the saved state and written back in onSaveInstanceState; onPause reports
     * exposure duration only when it is true.
     */
    private var isExposureShowing: Boolean = false
    /**
     * Set to true in initViews and to false in onPause; submitNews reads it when it builds its
     * commit callback.
     */
    var isForeground: Boolean = false
    /**
     * Set in onResume; reportExposure measures the visible duration from this value to the moment
     * of pausing.
     */
    private var lastResumeTime: Long = 0
    /**
     * Holds the hot-key loading job started in onResume, so that a later resume or a pause can
     * cancel it.
     */
    private var refreshJob: Job? = null

    /**
     * clearAndRefresh adds one entry per request, so the count of requests is kept even when
     * several handler messages collapse into one.
     */
    val pendingQueue = LinkedList<Int>()
    val viewModel by activityViewModels<NewsViewModel>()
    var noticeManager: NoticeManager<NewsModel>? = null
    private val loading = AtomicBoolean(false)
    private var itemDecoration: SectionDividerDecoration? = null
    /**
     * Runs its callback on the main thread; clearAndRefresh removes any pending message 1 before
     * sending a new one, so a burst of refresh requests leaves a single queued message.
     */
    val mainHandler = Handler(Looper.getMainLooper(), TimeTrendingRefreshHandler(this))
    /**
     * Created on first access; clearAndRefresh empties its ids before every refresh.
     */
    private val stateHolder = lazy { IdListHolder() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start (null bundle) defaults to true; a restored bundle without the key yields
        // false from getBoolean.
        isExposureShowing = savedInstanceState?.getBoolean("exposure_current_show_fragment") ?: true
    }

    override fun createBinding(): FragmentTodayNewsBinding {
        return FragmentTodayNewsBinding.inflate(layoutInflater)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initViews() {
        // Runs on the IO dispatcher and is not awaited, so the trends cache may still be loading
        // when the first list is built.
        lifecycleScope.launch(Dispatchers.IO) { TrendsManager.loadTrendsCache() }
        val context = requireContext()
        adapter = NewsFeedAdapter(context, FeedItemClickHandler(this),
            LocalImageLoader(this), this
        )
        val binding = binding
        if (binding != null) {
            // With no item animator, list diffs from submitList are applied without change
            // animations.
            binding.list.itemAnimator = null
            binding.list.adapter = adapter

            noticeManager = NoticeManager(this, adapter, "Today", RefreshAction(this))
            // Must run after the adapter is assigned, because the decoration is only created when
            // an adapter exists.
            refreshItemDecoration()

            // The tracker is created only on the first view creation; later views reuse it, and it
            // is given the back-to-top button.
            if (exposureTracker == null) {
                exposureTracker =
                    NewsExposureTracker(
                        "foryouNews",
                        PlayerResetAction(this),
                        binding.mainMenu.actionTop)
                exposureTracker?.start()
            }
            exposureTracker?.let { binding.list.addOnScrollListener(it) }
        }

        isForeground = true
        // Starts loading before the observer below is registered; the swipe spinner is set to
        // refreshing until data arrives.
        viewModel.loadLocalNews(0)

        binding?.swipeRefresh?.isRefreshing = true
        // Bound to the view lifecycle, so updates stop when the view is destroyed and a new
        // observer is added with each new view.
        viewModel.localNewsLiveData.observe(viewLifecycleOwner) { NewsLiveDataObserver(this)(it) }

        if (binding != null) {
            binding.mainMenu.actionTop.apply {
                visibility = View.GONE
                alpha = 0.0f
            }

            binding.swipeRefresh.isRefreshing = true
            binding.swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.c5))
            // Pull-to-refresh goes through the same clearAndRefresh path as every other refresh
            // trigger.
            binding.swipeRefresh.setOnRefreshListener { clearAndRefresh() }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initListeners() {
        // isBindingReady works as a one-shot flag: the first network change after it is set clears
        // it, and a refresh happens only if the network is available at that moment, so an offline
        // event still uses up the flag.
        observe<NetworkChangeEvent>(Lifecycle.State.CREATED) {
            if (isBindingReady) {
                isBindingReady = false
                if (it.isAvailable()) {
                    clearAndRefresh()
                }
            }
        }

        val binding = binding
        if (binding != null) {
            binding.mainMenu.actionTop.setDebouncedClickListener {
                Analytics.logEvent("Back_Top_Click", "From", "NewsList")
                binding.list.scrollToPosition(0)
                // Resets the tracker's scroll offset so it matches the jump to the top.
                exposureTracker?.scrolledY = 0
                binding.mainMenu.actionTop.visibility = View.GONE
            }

            binding.mainMenu.actionMap.setDebouncedClickListener {
                SafetyMapActivity.start(requireActivity(), "Home")
            }

            binding.mainMenu.actionTask.setDebouncedClickListener {
                // If the fragment is detached there is no activity, and the click does nothing.
                val ctx = activity ?: return@setDebouncedClickListener
                Analytics.logEvent("PointsIcon_Click", "From", "Home")
                TaskActivity.start(ctx, "Home_PointsIcon")
            }
        }

        // Rebuilds the list in the same order, replacing each ForyouHeaderItem2 with a copy that
        // holds no TopHeaderItem entries; every element is cast to NewsModel.
        observe<ForyouTopNewsEmpty>(Lifecycle.State.CREATED) {
            val list = mutableListOf<NewsModel>()
            adapter?.currentList?.mapIndexed { index, any ->
                val newsModelChange = any as NewsModel
                if (newsModelChange is NewsModel.ForyouHeaderItem2) {
                    list.add(
                        NewsModel.ForyouHeaderItem2(newsModelChange.list.filter { item ->
                                item !is MediaDetailModel.TopHeaderItem
                        }))
                } else {
                    list.add(newsModelChange)
                }
            }
            adapter?.submitList(list)
        }

        observe<ForyouTopDailyTrendsEmptyEvent>(Lifecycle.State.CREATED) {
            // Submits a copy of the current list, so the adapter receives a new list instance with
            // the same items.
            val list = adapter?.currentList?.toList() ?: emptyList()
            adapter?.submitList(list)
        }
        observe<ForyouTopTimeTrendsEmptyEvent>(Lifecycle.State.CREATED) {
            val list = adapter?.currentList?.toList() ?: emptyList()
            adapter?.submitList(list)
        }
        observe<ForyouTopTrendsEmptyEvent>(Lifecycle.State.CREATED) {
            // Drops the trends row and keeps every other item in order.
            val list = adapter?.currentList?.filter { it !is NewsModel.ForyouTrendsItem }
                ?: emptyList()
            adapter?.submitList(list)
        }

        observe<LocationEvent>(Lifecycle.State.CREATED) {
            // Search state is reset before the refresh, so the new load does not reuse it.
            viewModel.resetSearchState()
            clearAndRefresh()
        }
        observe<LikeShareEvent>(Lifecycle.State.CREATED) {
            // Runs in the view's lifecycle scope; if the fragment has no view at that moment, the
            // event is dropped.
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch { TodayLikeShareHandler(this@TodayFragment, it)() }
        }

        observe<AddCommentEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenCreated { TodayAddCommentHandler(this@TodayFragment, event)() }
        }
        observe<DelCommentEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenCreated { onDelComment(event) }
        }

        observe<NoInterestedEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch { noInterestedCoroutine(event) }
        }

        observe<BlockMediaEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch { blockMediaCoroutine(event) }
        }

        observe<BlockUserEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(block = BlockUserListUpdate(this, event))
        }

        observe<DelUserContentEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(block = DelUserContentListUpdate(this, event))
        }

        observe<MoreNewsEvent>(Lifecycle.State.CREATED) {
            clearAndRefresh()
        }

        observe<BrowserModeChangeEvent>(Lifecycle.State.CREATED) {
            refreshItemDecoration()
        }
        // Sticky, so a TaskCompleteEvent posted before this registration is still delivered and
        // updates the dot.
        observeSticky<TaskCompleteEvent> {
            refreshTaskDot()
        }
    }

    private fun refreshTaskDot() {
        val binding = binding ?: return
        // The binding is captured before launching; the coroutine runs in the fragment's scope,
        // not the view's, and uses that captured binding after it suspends.
        lifecycleScope.launch {
            // The dot is hidden when allTaskDone() returns true and shown when it returns
            // false.
            val hasCompletedTasks = allTaskDone()
            withContext(Dispatchers.Main) {
                if (hasCompletedTasks) {
                    binding.mainMenu.ivDot.visibility = View.GONE
                } else {
                    binding.mainMenu.ivDot.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateLoadMoreExposure() {
        val tracker = exposureTracker ?: return
        val binding = binding ?: return
        val list = binding.list
        val layoutManager = list.layoutManager
        // Exposure is reported only for a LinearLayoutManager; for an empty list the visible
        // positions come back as RecyclerView.NO_POSITION and are passed on unchanged.
        if (layoutManager !is LinearLayoutManager) return

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        tracker.trackForYouExposure(list, firstVisible, lastVisible, layoutManager)
        tracker.reportItemExposures(list, firstVisible, lastVisible, layoutManager)
    }

    /**
     * Same list assembly as submitNews but with no commit callback, so exposure is not updated
     * after this submit.
     */
    fun applyNewsList(data: NewsLiveData) {
        emptyView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        emptyLoadingView?.visibility = View.GONE

        val finalList = mutableListOf<NewsModel>()
        // Row order is the top header first, then the rows from addHeaderItems, with the news and
        // ads last.
        addTopHeader(finalList)

        // 添加消息推送提示
        val context = context
        val news = data.news.toMutableList()
        if (context != null && !(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .areNotificationsEnabled()
        ) {
            if (news.isNotEmpty()) {
                // When notifications are disabled, the hint goes after the first news item: [A, B,
                // C] becomes [A, hint, B, C], and [A] becomes [A, hint].
                news.add(1, NewsModel.HintNoticeItem("notice"))
            }
        }
        addHeaderItems(finalList, news)
        adapter?.submitList(finalList)
    }

    fun applyNewsOrEmpty(data: NewsLiveData) {
        if (data.news.isEmpty()) {
            emptyView?.visibility = View.GONE
            // The LocalEmptyView is created and attached only once; the location listener is set
            // only when it is created, and later empty results only make it visible again.
            if (emptyLoadingView != null) {
                emptyLoadingView?.visibility = View.VISIBLE
            } else {
                emptyLoadingView = LocalEmptyView(requireContext()).also {
                    it.attachTo(binding?.root)
                    it.setChangeLocationListener(LocationPermissionAction(this))
                }
            }
            binding?.list?.visibility = View.GONE
        } else {
            submitNews(data.news)
        }
    }

    fun postRefreshEndEvent() {
        val event = RefreshEndEvent()
        // Posts a sticky RefreshEndEvent keyed by the event's class name; if the holder returns no
        // EventBusViewModel, nothing is posted.
        val realViewModel = ViewModelHolder.getViewModel<EventBusViewModel>()
        realViewModel?.postSticky(false, RefreshEndEvent::class.java.name, event)
    }

    private fun submitNews(data: List<NewsModel>) {
        emptyView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        emptyLoadingView?.visibility = View.GONE

        val finalList = mutableListOf<NewsModel>()
        addTopHeader(finalList)
        val context = context
        val news = data.toMutableList()
        if (context != null && !(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .areNotificationsEnabled()
        ) {
            if (news.isNotEmpty()) {
                news.add(1, NewsModel.HintNoticeItem("notice"))
            }
        }
        addHeaderItems(finalList, news)
        var ret = false

        if (isForeground) {
            ret = true
        }
        var hasEnableAd = false

        var currentReportPath = 0
        // The callback runs after the diff is committed, so updateLoadMoreExposure reads visible
        // positions from the new list.
        adapter?.submitList(finalList) {
            if (ret) {
                ret = false
                updateLoadMoreExposure()
            } else {
                updateLoadMoreExposure()
            }
            if (hasEnableAd) {
                hasEnableAd = false
                AdHelper.waterfallExposureOpt(hashCode()) {
                    currentReportPath = it
                }
            }
        }
    }

    private fun addTopHeader(list: MutableList<NewsModel>) {
        val context = requireContext()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        // 3 GB 及以下内存的设备使用精简的头部
        val isLowMemory = am?.let {
            val mi = ActivityManager.MemoryInfo()
            it.getMemoryInfo(mi)
            // 3 * 1024 * 1024 is an Int (3,145,728); multiplying by 1024L makes the product a
            // Long, 3,221,225,472 bytes, so it cannot overflow. A device with 4 GB of memory is
            // above it and gets the media header.
            return@let mi.totalMem <= 3 * 1024 * 1024 * 1024L
        } ?: false
        if (isLowMemory) {
            // Low-memory devices get the view model's prebuilt top header item, or no top header
            // when it is null.
            val removed = viewModel.topHeaderItem
            if (removed != null) {
                list.add(removed)
            }
        } else if (viewModel.mediaList.isNotEmpty()) {
            val topItem = viewModel.mediaList
            if (topItem.isNotEmpty()) {
                list.add(NewsModel.ForyouHeaderItem2(topItem))
            }
        }
    }

    private fun addHeaderItems(list: MutableList<NewsModel>, data: List<NewsModel>) {
        // Trends 热点
        val trendItems = TrendsManager.trendItems
        // The trends row appears only if TrendsManager already holds items when the list is built.
        if (trendItems.isNotEmpty()) {
            list.add(NewsModel.ForyouTrendsItem(TrendsManager.buildTrendItems()))
        }
        if (viewModel.weatherInfo != null && viewModel.cachedNews.isNotEmpty()) {
            val news = viewModel.cachedNews
            // The weather row needs weather info and at least three cached news items; with two
            // cached items it is left out.
            if (news.size >= 3) {
                list.add(NewsModel.TodayWeatherItem(viewModel.weatherInfo, news))
            }
        }
        // 编辑精选
        val editorList = viewModel.pendingNews
        if (editorList != null) {
            list.add(NewsModel.EditorChoiceNewsItem(editorList))
        }

        // 广告Banner
        list.add(NewsModel.AdItem("Foryou_First"))
        // 大选banner icon
        if (ElectionMenuIcons.isElectionEnabled() && viewModel.electionScheduleItem == null) {
            list.add(
                NewsModel.ForyouElectionBannerItem(
                    ElectionActivity.Companion.From.Foryou_Banner
                )
            )
        }

        // 广告
        AdHelper.addForYouNewsWithAds(list, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("exposure_current_show_fragment", isExposureShowing)
    }

    override fun onResume() {
        super.onResume()
        lastResumeTime = System.currentTimeMillis()
        // Enables ads and rebinds every row so that visible items reflect the change; onPause
        // turns ads off again.
        adapter?.adEnabled = true
        adapter?.notifyDataSetChanged()
        try {
            // Any previous hot-key job is cancelled before a new one starts, so at most one runs
            // per resume.
            refreshJob?.cancel()
            refreshJob = lifecycleScope.launch(Dispatchers.IO) {
                TrendsManager.loadHotKeys(true)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        updateLoadMoreExposure()
        // Without a view, the task dot and tip animation are skipped, but the exposure update
        // above has already been attempted.
        val binding = binding ?: return
        refreshTaskDot()
        binding.mainMenu.actionTip.resumeAnimation()
    }

    override fun onPause() {
        super.onPause()
        if (isExposureShowing) {
            reportExposure()
        }
        // Clears foreground state and stops the hot-key job and ads while the fragment is not
        // visible.
        isForeground = false
        refreshJob?.cancel()
        adapter?.isVip = false
        adapter?.adEnabled = false
        exposureTracker?.reportDuration()
        val binding = binding ?: return
        binding.mainMenu.actionTip.pauseAnimation()
    }

    private fun reportExposure() {
        // Duration runs from the last onResume to now, tagged "Today".
        Analytics.logExposureDuration(lastResumeTime, System.currentTimeMillis(), "Today")
        exposureTracker?.reportTitleShowTimes("Today")
    }

    private fun refreshItemDecoration() {
        // The old decoration is removed before a new one is added, so repeated calls (initViews
        // and BrowserModeChangeEvent) do not stack dividers; if the adapter is null, the previous
        // decoration object is added back.
        val old = itemDecoration
        if (old != null) {
            binding?.list?.removeItemDecoration(
                old
            )
        }
        val adapter = adapter
        if (adapter != null) {
            itemDecoration =
                createNewsItemDecoration(requireContext(), adapter)
        }
        val itemDecoration = itemDecoration
        if (itemDecoration != null) {
            binding?.list?.addItemDecoration(itemDecoration)
        }
    }

    fun clearAndRefresh() {
        // Clears the stored ids, records the request in pendingQueue and replaces any pending
        // message 1 with a new one handled by TimeTrendingRefreshHandler.
        stateHolder.value.ids.clear()
        pendingQueue.offer(1)
        mainHandler.removeMessages(1)
        mainHandler.sendEmptyMessage(1)
    }

    fun showEmptyState(data: NewsLiveData) {
        if (data.news.isEmpty()) {
            // NoNetworkView is created and attached only once. The list is hidden on every empty
            // result. The retry listener is set again on every empty result.
            if (emptyView == null) {
                emptyView = NoNetworkView(requireContext()).also {
                    it.attachTo(binding?.root)
                }
            }
            // The retry button starts the same refresh path as pull-to-refresh.
            emptyView?.setRetryListener { clearAndRefresh() }
            emptyLoadingView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            binding?.list?.visibility = View.GONE
        } else {
            // Non-empty data goes through submitNews, which builds the full feed list and updates
            // exposure after the submit.
            submitNews(data.news)
        }
    }

    companion object {
        const val NO_ARG = 0
    }
}
