/*
 * Shows a paged news feed for one day, chosen by the start time and index passed in the fragment's
 * arguments. initViews creates the adapter and list, subscribes to bus events that patch the list
 * or trigger a reload, and starts the first load. The view model's paged LiveData then drives a
 * single observer that picks between the list, an empty state and a no-network view. Reload
 * requests from swipe-to-refresh, the notice manager and bus events all go through scheduleLoad.
 * The resume and pause callbacks pair up to time how long the page is shown and report that
 * exposure.
 */
package ui.home.news

import androidx.core.view.isVisible
import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.feed.NewsExposureTracker
import app.feed.NewsFeedAdapter
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.isDebounced as isFastClick
import app.news.util.isDebounced as isLoadMoreThrottled
import app.news.util.loadFail as loadFailImage
import app.news.util.setDebouncedClickListener as onClick
import app.news.util.createNewsItemDecoration
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import app.ui.decoration.SectionDividerDecoration
import app.home.NewsViewModel
import app.task2.allTaskDone
import app.newslist.ListClickEvent
import app.ui.location.LocationPresetClickListener
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.core.eventbus.RefreshNorDailyTempEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.NewsModel.AdItem
import com.telrenia.android.localnews.model.NewsModel.HintHeadItem
import com.telrenia.android.localnews.model.NewsModel.HintNoticeItem
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.FragmentTopNewsBinding
import newsdetail.NewsDetailNavigator
import java.util.LinkedList

class NorDailyFragment : BaseViewBindingFragment<FragmentTopNewsBinding>() {

    /**
     * A plain instance owned by this fragment, so its loaded pages last as long as the fragment
     * object.
     */
    val viewModel = NewsViewModel()

    var adapter: NewsFeedAdapter? = null

    var scrollListener: NewsExposureTracker? = null
    /**
     * Epoch start time of the day being shown, read from the "ex_daily_time" argument. It is also
     * replaced by a matching RefreshNorDailyTempEvent and passed to every load and detail launch.
     */
    var startTime: Long = 0
    /**
     * Identifies this day's page. It filters refresh events, tags ad ids and analytics, and forms
     * the detail source "Calendar_<index>".
     */
    var dailyIndex: Int = DEFAULT_INDEX
    private var itemDecoration: SectionDividerDecoration? = null

    private var resumeTime: Long = 0
    /**
     * Set in onResume and never cleared, so only a pause that comes before any resume skips the
     * exposure report.
     */
    private var exposureReported: Boolean = false

    var isLoading = false
    private var emptyView: EmptyStateView? = null
    var noNetworkView: NoNetworkView? = null

    private var noticeManager: NoticeManager<NewsModel>? = null

    companion object {
        private const val DEFAULT_INDEX = 0
        private const val MSG_REFRESH = 0x001

        /**
         * Posts a sticky RefreshEndEvent on the shared bus. The fragment argument is not read.
         */
        fun postRefreshEndEvent(fragment: NorDailyFragment) {
            ViewModelHolder.getViewModel<EventBusViewModel>()?.postSticky(false, RefreshEndEvent::class.java.name, RefreshEndEvent())
        }
    }

    override fun createBinding(): FragmentTopNewsBinding {
        return FragmentTopNewsBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        arguments?.let {
            startTime = it.getLong("ex_daily_time", 0)
            dailyIndex = it.getInt("ex_daily_index", DEFAULT_INDEX)
        }
        // Reloads only when the event carries a non-zero start time and targets this fragment's
        // dailyIndex. Other day pages ignore it.
        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.observe<Any>(this, RefreshNorDailyTempEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false
            ) {
                val changeIndex = (it as RefreshNorDailyTempEvent).changeIndex
                if(it.startTime != 0L && changeIndex == dailyIndex) {
                    startTime = it.startTime
                    scheduleLoad()
                }
            }

        // The update runs in the view's lifecycle scope. If no view exists when the event arrives,
        // the safe call skips it and the event has no effect.
        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.observe<Any>(this, LikeShareEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false
            ) { data ->
                viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(
                    block = LikeShareListUpdate(this@NorDailyFragment, data as LikeShareEvent)
                )
            }

        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.observe<Any>(this, AddCommentEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false
            ) {
                // launchWhenStarted holds the list update until the view is at least started, so a
                // comment added from another screen applies when the user returns.
                viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted(
                    AddCommentListUpdate(this@NorDailyFragment, it as AddCommentEvent)
                )
            }

        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.observe<Any>(this, DelCommentEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false
            ) {
                viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted {
                    NorDailyDelCommentHandler(this@NorDailyFragment, it as DelCommentEvent)()
                }
            }

        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.observe<Any>(this, NoInterestedEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false
            ) {
                viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                    NorDailyNoInterestedHandler(this@NorDailyFragment, it as NoInterestedEvent)()
                }
            }

        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.observe<Any>(this, BrowserModeChangeEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false
            ) {
                updateItemDecoration()
            }

        // The first lambda handles user clicks and drops repeats within the debounce window. The
        // second only retries image loads the adapter reports as failed.
        adapter = NewsFeedAdapter(
            requireContext(),
            { _: View, data: Any?, event: ListClickEvent ->
                if (!isFastClick()) {
                    when (event) {
                        ListClickEvent.CLICK_NEW_LIST_COMMENT -> {
                            if (data is News) {
                                CommentListActivity.launcher.start(
                                    requireActivity(), data.objType, data.newsId
                                )
                            }
                        }

                        ListClickEvent.CLICK_NOTICE_OPEN -> {
                            noticeManager?.openNotificationSettings()
                        }

                        ListClickEvent.CLICK_NEW -> {
                            // The cast throws if a CLICK_NEW event ever carries a non-News item.
                            // The item is marked read before the detail screen opens, so the list
                            // can show it as read on return.
                            data as News
                            data.read = 1
                            if (activity is MainActivity) {
                                // The detail screen gets the current search text and this day's
                                // start time, with 0 as the middle value, so it can load the same
                                // feed.
                                val loadParam = LoadParamBean(viewModel.searchText, 0, startTime)
                                NewsDetailNavigator.instance.startDetailActivity(
                                    requireActivity(),
                                    data.id,
                                    data.newsId,
                                    null,
                                    null,
                                    "Calendar_${dailyIndex}",
                                    0,
                                    true,
                                    -1,
                                    loadParam,
                                    forceType = "norDaily"
                                )
                            }
                        }

                        else -> {}
                    }
                }
            },
            { view: View, data: Any?, event: ListClickEvent ->
                if (event == ListClickEvent.LOAD_CACHE_IMAGE && data is News && view is ShapeableImageView) {
                    loadFailImage(data, view, lifecycleScope)
                }
            })
        binding?.run {

            // With no item animator, rows updated by submitList or notifyItemChanged redraw in
            // place without change animations.
            list.itemAnimator = null
            list.adapter = adapter

            // The adapter was assigned just above, so the non-null assertion holds. The day label
            // is formatted once from the startTime at this point and is not updated if a later
            // event changes startTime.
            noticeManager = NoticeManager(
                this@NorDailyFragment,
                adapter!!,
                DateUtils.formatDayOfMonth(startTime)
            ) {
                scheduleLoad()
            }

            updateItemDecoration()

            // The tracker is created only once per fragment, but it is added to the list on every
            // call. Its load-more callback requests the next page with flag 1, while the initial
            // load uses 0, and it is throttled so rapid scrolling sends one request.
            if (scrollListener == null) {
                scrollListener = NewsExposureTracker("dailyHistoryNews",
                    {
                        if (!isLoadMoreThrottled()) {
                            viewModel.loadRecommendNews(startTime, dailyIndex, 1)
                        }
                    },
                    binding!!.mainMenu.actionTop,
                ).apply { reportDuration(); }
            }

            scrollListener?.let { list.addOnScrollListener(it) }

            mainMenu.actionTop.onClick {
                Analytics.logEvent("Back_Top_Click", "From", "NewsList")
                list.scrollToPosition(0)
                // Resets the tracker's scroll offset to match the jump, since scrollToPosition may
                // not report the full distance through scroll callbacks.
                scrollListener?.scrolledY = 0
            }

            mainMenu.actionMap.onClick {
                SafetyMapActivity.start(requireActivity(), "Home")
            }

            mainMenu.actionTask.onClick {
                activity?.run {
                    Analytics.logEvent("PointsIcon_Click", "From", "Home")
                    TaskActivity.start(this, "Home_PointsIcon")
                }
            }
        }

        // Starts the first page load and shows the spinner. The LiveData observer below clears it
        // when any result arrives.
        viewModel.loadRecommendNews(startTime, dailyIndex, 0)
        binding?.swipeRefresh?.isRefreshing = true

        viewModel.recommendPagedLiveData.observe(viewLifecycleOwner) {
            DateUtils.formatDayOfMonth(startTime)
            it?.let { result ->
                adapter?.run {
                    // Case split: with an empty adapter, show either the offline or empty view, or
                    // the first page. With a non-empty adapter, an empty result only rebinds the
                    // last row, and data replaces the list.
                    if (result.noNetWork) {
                        if (currentList.isEmpty()) {
                            if (result.news.isEmpty()) {
                                // The offline view is created and attached only once. Later
                                // offline results just show it again, but the retry listener is
                                // set again on every such result.
                                if (noNetworkView == null) {
                                    noNetworkView = NoNetworkView(requireContext()).apply {
                                        attachTo(binding?.root)
                                    }
                                    binding?.list?.visibility = View.GONE
                                }
                                noNetworkView?.setRetryListener(
                                    LocationPresetClickListener(this@NorDailyFragment, 1)
                                )
                                emptyView?.visibility = View.GONE
                                noNetworkView?.visibility = View.VISIBLE
                            } else {
                                showNewsList(result.news)
                            }
                            // The refresh-end event is posted only when the adapter was empty,
                            // that is, after a first-page result. Results for later pages do not
                            // post it.
                            postRefreshEndEvent(this@NorDailyFragment)
                        } else {
                            noNetworkView?.visibility = View.GONE
                            binding?.list?.visibility = View.VISIBLE
                            emptyView?.visibility = View.GONE
                            if (result.news.isEmpty()) {
                                adapter?.currentList?.run {
                                    val index = size
                                    // Rebinds the last row with a non-null payload when the list
                                    // has at least two rows. Lists of zero or one row are left
                                    // alone.
                                    if (index > 1) {
                                        adapter?.notifyItemChanged(index - 1, "")
                                    }
                                }
                            }
                        }
                    } else {
                        if (currentList.isEmpty()) {
                            if (result.news.isEmpty()) {
                                noNetworkView?.visibility = View.GONE
                                // The empty view is built lazily on the first empty result and
                                // attached to the root. Later empty results only make the existing
                                // one visible again.
                                if (emptyView != null) {
                                    emptyView?.visibility = View.VISIBLE
                                } else {
                                    emptyView = EmptyStateView(requireContext()).apply {
                                        attachTo(this@NorDailyFragment.binding?.root)
                                    }
                                }

                                binding?.list?.visibility = View.GONE
                            } else {
                                showNewsList(result.news)
                            }
                            postRefreshEndEvent(this@NorDailyFragment)
                        } else {
                            if (result.news.isEmpty()) {
                                adapter?.currentList?.run {
                                    val index = size
                                    if (index > 1) {
                                        adapter?.notifyItemChanged(index - 1, "")
                                    }
                                }
                            } else {
                                noNetworkView?.visibility = View.GONE
                                binding?.list?.visibility = View.VISIBLE
                                emptyView?.visibility = View.GONE

                                // Builds a new list from this result alone, with ads inserted, and
                                // submits it in place of the adapter's current contents.
                                val currentList = ArrayList<NewsModel>().toMutableList()
                                insertAdItems(currentList, result.news, currentList.size)
                                adapter?.submitList(currentList)
                            }
                        }
                    }
                }
            }
            // Runs for every emitted value, including null, so the spinner and the loading flag
            // always reset after a load answers.
            binding?.swipeRefresh?.isRefreshing = false
            isLoading = false
        }
    }

    override fun initListeners() {
        binding?.run {
            // The back-to-top button starts hidden and fully transparent. The scroll tracker was
            // given the view in initViews.
            mainMenu.actionTop.isVisible = false
            mainMenu.actionTop.run { alpha = 0f }
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
            swipeRefresh.isRefreshing = true
            // Pull-to-refresh goes through scheduleLoad, so it coalesces with reloads requested by
            // events.
            swipeRefresh.setOnRefreshListener { scheduleLoad() }
        }
        ViewModelHolder.viewModel?.observeResumed(
            this, TaskCompleteEvent::class.java.name,
            Dispatchers.Main.immediate
        ) {
            // Only fires while the fragment is resumed, so the task dot is recomputed when a task
            // completes and the user is on this page.
            refreshTaskDot()
        }
    }

    // Inserts ad placeholders: one at the first ad slot, then one every fifth position after it.
    private fun insertAdItems(list: MutableList<NewsModel>,
                              data: List<NewsModel>, startPosition: Int) {
        // The first ad slot is index 3, or 2 when the list already starts with a HintHeadItem.
        // Trace from an empty list: items take positions 0 to 2, "_First" goes at 3, four items
        // fill 4 to 7, and at index 8, (8-3)%5 == 0 gives "followup_1" (9/5). The next item then
        // lands at 9.
        val rightPosition = 4 - (if (list.isNotEmpty() && list[0] is HintHeadItem) 2 else 1)
        var index = startPosition
        val insertNews = ArrayList<NewsModel>()

        data.forEach {
            if (index == rightPosition) {
                val adId = "${dailyIndex}_First"
                insertNews.add(AdItem(adId))
                // The ad takes up a position, so index moves past it before the modulo check and
                // the current item's own slot.
                index++
            }
            if (index > rightPosition && (index - rightPosition) % 5 == 0) {
                index++
                val adId = "${dailyIndex}_" + "followup_" + (index / 5).toString()
                insertNews.add(AdItem(adId))
            }
            insertNews.add(it)
            index++
        }
        // All new rows are inserted at once at startPosition. The shown callers pass an empty list
        // and 0, so the result is exactly the built sequence.
        list.addAll(startPosition, insertNews)
    }

    private fun reportExposure() {
        // Reports the time from the last onResume to now, keyed by this day's index, plus title
        // exposure counts gathered by the scroll tracker.
        Analytics.logDuration(resumeTime, System.currentTimeMillis(), dailyIndex.toString())
        scrollListener?.reportTitleShowTimes(dailyIndex.toString())
    }

    private fun updateItemDecoration() {
        // The old decoration is removed first so repeated calls, such as one per
        // BrowserModeChangeEvent, do not stack spacing. A new one is built from the current
        // adapter and added.
        itemDecoration?.let {
            binding?.list?.removeItemDecoration(it)
        }
        adapter?.let {
            itemDecoration = createNewsItemDecoration(requireContext(), it)
        }
        itemDecoration?.let {
            binding?.list?.addItemDecoration(it)
        }
    }

    /**
     * Created when the fragment is constructed and tied to the main looper. RefreshMessageHandler
     * receives each MSG_REFRESH message.
     */
    val handler =
        Handler(Looper.getMainLooper(), RefreshMessageHandler(this))
    /**
     * Gets one entry for every scheduleLoad call, even when several calls collapse into one
     * pending message.
     */
    val refreshQueue = LinkedList<Int>()

    private fun showNewsList(dataList: List<NewsModel>) {
        noNetworkView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        // Builds the first page from scratch. The hint is placed before ads are inserted, so it
        // counts as a content position. For example, [n0, n1, n2] with notifications off becomes
        // n0, hint, n1, ad, n2.
        val currentList = ArrayList<NewsModel>().toMutableList()
        val context = context
        val news = dataList.toMutableList()
        if (context != null) {
            // Notification permission is checked on each first-page render, so the hint appears or
            // disappears based on the current setting.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val areEnable = notificationManager.areNotificationsEnabled()
            // The hint is added to a copy of the caller's list; add at index 1 needs at least one
            // item, which isNotEmpty ensures.
            if(!areEnable && news.isNotEmpty()) {
                news.add(1, HintNoticeItem("notice"))
            }
        }

        insertAdItems(currentList, news, currentList.size)
        adapter?.submitList(currentList)
    }

    // Coalesces repeated reload requests into a single pending handler message.
    fun scheduleLoad() {
        // Removing any pending MSG_REFRESH before sending means several calls in the same
        // main-thread turn cause one handler run.
        refreshQueue.offer(MSG_REFRESH)
        handler.removeMessages(MSG_REFRESH)
        handler.sendEmptyMessage(MSG_REFRESH)
    }

    private fun refreshTaskDot() {
        binding?.run {
            lifecycleScope.launch {
                // The dot is hidden when allTaskDone returns true and shown otherwise. The view
                // change is switched to the main dispatcher.
                val isPending = allTaskDone()
                withContext(Dispatchers.Main) {
                    if (isPending) {
                        mainMenu.ivDot.isVisible = false
                    } else {
                        mainMenu.ivDot.isVisible = true
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.invokeCallbacks()
    }

    override fun onPause() {
        super.onPause()
        // Sends exposure only after a resume has set resumeTime, so the reported span runs from
        // resume to this pause.
        if (exposureReported) {
            reportExposure()
        }
        isLoading = false
        // isVip is false while paused and set back to true in onResume.
        adapter?.isVip = false
        binding?.mainMenu?.run { taskIcon.pauseAnimation() }
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        exposureReported = true
        // Sets the adapter's isVip flag and rebinds every row, so visible items pick up the change
        // made while paused.
        adapter?.run {
            isVip = true
            notifyDataSetChanged()
        }
        binding?.run {
            refreshTaskDot()
            // The task icon animation is paused in onPause and resumed here, so it only runs while
            // the page is visible.
            mainMenu.taskIcon.run { resumeAnimation() }
        }
    }
}
