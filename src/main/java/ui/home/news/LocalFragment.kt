/*
 * Shows a local news feed in a RecyclerView whose rows come from NewsViewModel.recommendLiveData
 * through NewsDataObserver into showNews, which builds the list handed to NewsFeedAdapter. Reloads
 * go through refresh(), which queues a source code and posts one message to refreshHandler, so
 * only the newest queued source reaches loadFollowingNews. Event-bus subscriptions made in
 * initListeners either reload the feed or patch the current list in coroutines on the view
 * lifecycle scope. onResume and onPause start and stop exposure timing, which exposureHandler
 * turns into delayed analytics events and a duration report.
 */
package ui.home.news

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ad.AdHelper
import app.ad.NewsSectionType
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.feed.NewsExposureTracker
import app.feed.NewsFeedAdapter
import app.home.LocalFragment as HomeFragment
import app.home.NewsViewModel
import app.news.util.Analytics
import app.news.util.DateUtils as InstallTracker
import app.news.util.createNewsItemDecoration
import app.news.util.setDebouncedClickListener
import app.task2.allTaskDone
import app.ui.base.BaseViewBindingFragment
import app.ui.common.LocalEmptyView
import app.ui.common.NoNetworkView
import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.core.eventbus.FollowCityEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.core.eventbus.RefreshHomeEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.ModuleDurationTime
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.tencent.mmkv.MMKV
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.FragmentLocalBinding
import location.CityLocator
import newsdetail.NewsDetailNavigator

class LocalFragment : BaseViewBindingFragment<FragmentLocalBinding>() {
    /**
     * Created in initViews; it stays null until the view is first built, so every use goes through
     * a safe call.
     */
    var adapter: NewsFeedAdapter? = null
    var noNetworkView: NoNetworkView? = null
    var emptyView: LocalEmptyView? = null

    /**
     * Built directly with the fragment object rather than taken from a provider, so its state
     * belongs to this fragment instance.
     */
    val viewModel = NewsViewModel()

    /**
     * A single footer instance is reused across submissions; showNews rewrites its desc and
     * appends it after the news rows each time.
     */
    var expandItem: NewsModel.ExpandItem = NewsModel.ExpandItem("local_footer")
    var exposureTracker: NewsExposureTracker? = null
    /**
     * Holds the source codes passed to refresh until refreshHandler drains them; both are used on
     * the main thread in the shown code.
     */
    val refreshQueue = LinkedList<Int>()
    /**
     * Read by showNews: when true, the list scrolls once to just below the header rows after the
     * new list is applied.
     */
    var isFromRefresh = false
    val isLoading = AtomicBoolean(false)
    var noticeManager: NoticeManager<NewsModel>? = null

    var itemDecoration: SectionDividerDecoration? = null

    // 处理刷新请求队列
    val refreshHandler = Handler(Looper.getMainLooper()) {
        // Each message loads the newest queued source. Older entries are dropped with it.
        refreshQueue.pollLast()?.let { viewModel.loadFollowingNews(it) }
        // Example: refresh(0) then refresh(2) before the message runs leaves [0, 2]; pollLast
        // loads 2 and this clear drops 0.
        refreshQueue.clear()
        true
    }

    /**
     * Message codes for exposureHandler only; refreshHandler uses its own 0x1, and the two do not
     * collide because they are separate handlers.
     */
    val msgLocationShow = 0x1
    val msgTopShow = 0x2

    // 曝光统计
    val exposureHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                msgLocationShow -> Analytics.logEvent("Local_LocationNews_Show")
                msgTopShow -> {
                    val currentList = adapter?.currentList
                    // The size check must come before get(0), which would throw on an empty list.
                    if (adapter != null && !currentList.isNullOrEmpty()) {
                        val headerItem = adapter?.currentList?.get(0)
                        // LocalTop_Show is logged only when the first row is the top header,
                        // tagged with the current city's adminCode.
                        if (headerItem is NewsModel.LocalTopHeaderItem) {
                            Analytics.logEventWithParam("LocalTop_Show", "State",
                                    CityLocator.getCurrentCity().adminCode)
                        }
                    }
                }
            }
        }
    }

    /**
     * Zero means no exposure timing is running; startExposure sets it and stopExposure reports and
     * clears it.
     */
    var exposureStartTime = 0L

    /**
     * Registered in onCreate because an activity-result launcher has to be registered before the
     * fragment reaches STARTED; its result callback does nothing.
     */
    var detailLauncher: ActivityResultLauncher<NewsDetailNavigator.DetailArgs>? = null

    override fun createBinding() = FragmentLocalBinding.inflate(layoutInflater)

    /**
     * The adapter is created first because the list, NoticeManager and the item decoration all
     * read it.
     */
    override fun initViews() {
        val context: Context = requireContext()
        val h = HomeItemClickHandler(this)
        val i = CacheImageHandler(this)
        val j: NewsFeedAdapter = NewsFeedAdapter(context, h, i, from = "Local")
        adapter = j
        val cityId = CityLocator.getServiceCityId()
        val cityName = CityLocator.getCityName()
        // The adapter is seeded with the current city name and service city id before any data
        // arrives.
        j.filterText = cityName
        j.lastFilter = cityId
        binding?.apply {
            list.apply {
                // Clearing the animator removes RecyclerView's default change animations when
                // submitList updates rows.
                itemAnimator = null

                adapter = this@LocalFragment.adapter

                val manager = this@LocalFragment.adapter
                noticeManager = NoticeManager(this@LocalFragment, manager, "Local",
                        HomeRefreshAction(this@LocalFragment))
                resetItemDecoration()

                // The tracker is created once per fragment and survives view recreation. The
                // scroll listener is attached to each new list view, with that view's button.
                if (exposureTracker == null) {
                    NewsExposureTracker("localNews", HomeLoadMoreAction(this@LocalFragment),
                            mainMenu.actionTop).also { exposureTracker = it }.start()
                }
                // Runs on every view creation, pointing the surviving tracker at this view's
                // back-to-top button.
                exposureTracker?.let { it.topView = mainMenu.actionTop; addOnScrollListener(it) }
            }
        }

        // sendEmptyMessage only posts to the main looper, so the load runs after initViews returns
        // and after the observer below is attached.
        refresh(0)

        binding?.apply {
            swipeRefresh.isRefreshing = true
        }

        val dataObserver = NewsDataObserver(this)
        // Bound to viewLifecycleOwner, so LiveData stops delivering once the view is destroyed and
        // attaches afresh on the next view.
        viewModel.recommendLiveData.observe(viewLifecycleOwner, Observer { dataObserver.invoke(it) })

        binding?.apply {
            mainMenu.actionTop.apply {
                // The back-to-top button starts hidden and fully transparent.
                visibility = View.INVISIBLE
                alpha = 0F
            }
            swipeRefresh.apply {
                isRefreshing = true
                setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
                setOnRefreshListener {
                    refresh(0)
                }
            }
        }
    }

    override fun initListeners() {
        val state = Lifecycle.State.CREATED

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                NetworkChangeEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as NetworkChangeEvent
            // isBindingReady is cleared before reloading, so repeated network-available events
            // cause one reload until something sets it true again.
            if (isBindingReady) {
                if (ev.isAvailable) {
                    isBindingReady = false
                    refresh(0)
                }
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                RefreshHomeEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            refresh(0)
        }

        binding?.let { viewBinding ->
            // 回到顶部
            viewBinding.mainMenu.actionTop.setDebouncedClickListener {
                Analytics.logEventWithParam("Back_Top_Click", "From", "NewsList")
                viewBinding.list.scrollToPosition(0)
                exposureTracker?.scrolledY = 0
                binding?.mainMenu?.actionTop?.visibility = View.INVISIBLE
            }

            viewBinding.mainMenu.actionMap.setDebouncedClickListener {
                SafetyMapActivity.start(requireActivity(), "Local")
            }

            viewBinding.mainMenu.actionTask.setDebouncedClickListener {
                activity?.let {
                    Analytics.logEventWithParam("PointsIcon_Click", "From", "Local")
                    TaskActivity.start(it, "Local_PointsIcon")
                }
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                LocationEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as LocationEvent
            // Code 0 resets the search state and reloads; any other code only removes the location
            // item from the current list.
            if (ev.code == 0) {
                viewModel.resetSearchState()
                refresh(0)
            } else {
                // If there is no view at that moment, the value is null and the event is dropped.
                viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                    RemoveLocationItemCoroutine()
                }
            }
        }

        // follow city
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                FollowCityEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            viewModel.resetSearchState()
            refresh(0)
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                LikeShareEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as LikeShareEvent
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                LikeShareUpdater(this@LocalFragment, ev).update()
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                AddCommentEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as AddCommentEvent
            // launchWhenCreated suspends the block while the view lifecycle is below CREATED
            // instead of running it immediately.
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenCreated {
                onAddComment(ev)
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                AddReplyEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as AddReplyEvent
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenCreated {
                onAddReply(ev)
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                DelCommentEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as DelCommentEvent
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenCreated {
                delCommentCoroutine(ev)
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                NoInterestedEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as NoInterestedEvent
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                removeUninterested(ev)
            }
        }

        // 屏蔽用户
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                BlockUserEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as BlockUserEvent
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                BlockUserFilterCoroutine(this@LocalFragment, ev).filter()
            }
        }

        // 屏蔽媒体
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                BlockMediaEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as BlockMediaEvent
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                BlockMediaFilterCoroutine(this@LocalFragment, ev).filter()
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                DelUserContentEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            val ev = it as DelUserContentEvent
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                DelUserContentCoroutine(ev)
            }
        }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<Any>(this,
                BrowserModeChangeEvent::class.java.name, state, Dispatchers.Main.immediate, false) {
            // The decoration depends on the browsing mode, so it is rebuilt rather than left in
            // place.
            resetItemDecoration()
        }

        // 任务完成
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeResumed(this,
                TaskCompleteEvent::class.java.name, Dispatchers.Main.immediate) {
            updateTaskDot()
        }
    }

    /**
     * Returns true only when it inserted the prompt, which needs all three: location permission
     * not granted (a result other than 0, PERMISSION_GRANTED), more than one install day, and the
     * stored flag still false. The prompt goes after the first LocalTopHeaderItem, or at index 0
     * when there is none (-1 + 1). Setting the flag makes it a one-time insertion. A failed read
     * counts as not shown, and a failed write still returns true.
     */
    fun insertForyouLocationItem(list: MutableList<NewsModel>): Boolean {
        val permission = ContextCompat.checkSelfPermission(NewsApplication.INSTANCE,
                "android.permission.ACCESS_COARSE_LOCATION") // 定位权限
        if (permission != 0 && InstallTracker.getInstallDays() > 1) {
            val shown = try {
                MMKV.defaultMMKV().decodeBool("show_foryou_location_item", false)
            } catch (e: Exception) {
                e.toString()
                false
            }

            if (!shown) {
                // 在第一个NewsModel.LocalTopHeaderItem后插入ForyouLocationItem
                var index = -1
                for ((i, m) in list.withIndex()) {
                    if (m is NewsModel.LocalTopHeaderItem) {
                        index = i
                        break
                    }
                }
                list.add(index + 1, NewsModel.ForyouLocationItem())

                try {
                    MMKV.defaultMMKV().encode("show_foryou_location_item", true)
                } catch (e: Exception) {
                    e.toString()
                }
                return true
            }
        }

        ContextCompat.checkSelfPermission(NewsApplication.INSTANCE,
                "android.permission.ACCESS_COARSE_LOCATION")
        InstallTracker.getInstallDays()
        try {
            MMKV.defaultMMKV().decodeBool("show_foryou_location_item", false)
        } catch (e: Exception) {
            e.toString()
        }
        // Reached whenever nothing was inserted; the list is left as it was.
        return false
    }

    /**
     * The old decoration is removed before the new one is added so decorations do not stack; with
     * no adapter the old one is simply re-added.
     */
    fun resetItemDecoration() {
        itemDecoration?.let { binding?.list?.removeItemDecoration(it) }
        adapter?.let {
            itemDecoration = createNewsItemDecoration(requireContext(), it)
        }
        itemDecoration?.let {
            binding?.list?.addItemDecoration(it)
        }
    }

    /**
     * Rows are laid out as optional "more city" hint, news merged with ads, footer expand item,
     * and possibly the one-time location prompt.
     */
    fun showNews(list: List<NewsModel>) {
        noNetworkView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE

        // Ref holders let the submitList callback read and update these values after this method
        // has returned; hasScrolled limits the scroll to one.
        val hasScrolled = Ref.BooleanRef()
        val headerCount = Ref.IntRef()

        val newList = ArrayList<NewsModel>().toMutableList()

        // headerCount counts rows placed before the news; with one followed city it is 1, so a
        // refresh later scrolls to position 1 and the hint sits just above the view.
        if (viewModel.isSingleFollowedCity()) {
            newList.add(0, NewsModel.LocalHintMoreCityItem("more city"))
            headerCount.element++
        }

        // 未开启通知时，在LocalTopHeaderItem后插入提示
        val notificationsDisabled = context?.let {
            // The string is the value of Context.NOTIFICATION_SERVICE.
            !(it.getSystemService("notification") as NotificationManager).areNotificationsEnabled()
        } ?: false
        if (notificationsDisabled && list.isNotEmpty()) {
            var notifyIndex = -1
            for ((i, m) in list.withIndex()) {
                if (m is NewsModel.LocalTopHeaderItem) {
                    notifyIndex = i
                    break
                }
            }
            (list as ArrayList<NewsModel>).add(notifyIndex + 1, NewsModel.HintNoticeItem("notice"))
        }

        // Passes the number of header rows already in newList, which is 0 or 1 here.
        val size = newList.size
        AdHelper.addNewsWithAds(newList, list, size, NewsSectionType.LOCAL)

        val fromRefresh = Ref.BooleanRef()
        // Copies isFromRefresh now so the callback uses the value from this call even if the field
        // changes before the diff finishes.
        if (isFromRefresh) fromRefresh.element = true

        expandItem.desc = "local_expand_no_network"
        newList.add(expandItem)

        // Runs after the footer is appended, so it searches the finished list; its return value is
        // not used.
        insertForyouLocationItem(newList)

        // The callback runs once the new list has been committed, which is when scrolling to a
        // position in it is valid.
        adapter?.submitList(newList) {
            if (fromRefresh.element && !hasScrolled.element) {
                hasScrolled.element = true
                binding?.list?.scrollToPosition(headerCount.element)
            }
        }
    }

    /**
     * Cancels any pending show events, so leaving within a second logs none. A duration is
     * reported only above 1000 ms: started at t and stopped at t + 2500 reports 2500.
     */
    fun stopExposure() {
        if (exposureHandler.hasMessages(msgLocationShow)) {
            exposureHandler.removeMessages(msgLocationShow)
        }
        if (exposureHandler.hasMessages(msgTopShow)) {
            exposureHandler.removeMessages(msgTopShow)
        }
        if (exposureStartTime != 0L) {
            val duration = System.currentTimeMillis() - exposureStartTime
            if (duration > 1000) {
                ModuleDurationTime.onEvent("Local_LocationNews_Time", duration)
            }
        }
        exposureStartTime = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailLauncher = registerForActivityResult(NewsDetailNavigator.NewsDetailResultContract()) { }
    }

    /**
     * Dropping a pending 0x1 message keeps a queued refresh from loading after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.invokeCallbacks()
        refreshHandler.removeMessages(0x1)
    }

    override fun onPause() {
        super.onPause()
        // Ads are turned off while paused; onResume turns them back on and rebinds all rows.
        adapter?.adEnabled = false
        stopExposure()
    }

    override fun onResume() {
        super.onResume()
        adapter?.adEnabled = true
        adapter?.notifyDataSetChanged()

        // Exposure starts only when the home fragment is current and its first tab is selected.
        if (MainActivity.currentTag == HomeFragment::class.java.name &&
                HomeFragment.selectedTabIndex == 0) {
            startExposure()
        }

        // 刷新任务提醒视图
        binding?.apply {
            updateTaskDot()
            mainMenu.taskIcon.playAnimation()
        }
    }

    /**
     * The hasMessages checks keep repeated resumes from stacking delayed events; the start time is
     * reset on every call.
     */
    fun startExposure() {
        if (!exposureHandler.hasMessages(msgLocationShow)) {
            exposureHandler.sendEmptyMessageDelayed(msgLocationShow, 1000L)
        }
        if (!exposureHandler.hasMessages(msgTopShow)) {
            exposureHandler.sendEmptyMessageDelayed(msgTopShow, 1000L)
        }
        exposureStartTime = System.currentTimeMillis()
        trackVisibleItems()
    }

    /**
     * 将刷新请求放入队列，由refreshHandler处理
     */
    fun refresh(from: Int) {
        // Every refresh hides the back-to-top button and clears both stored local-news markers.
        // Failures while writing are ignored.
        binding?.mainMenu?.actionTop?.visibility = View.INVISIBLE

        // The message is removed before it is re-sent, so several calls in one main-thread pass
        // leave a single pending message that handles the whole queue.
        refreshQueue.offer(from)

        refreshHandler.removeMessages(0x1)
        refreshHandler.sendEmptyMessage(0x1)

        try {
            MMKV.defaultMMKV().encode("key_local_service_has_new", false)
        } catch (e: Exception) {
            e.toString()
        }

        try {
            MMKV.defaultMMKV().encode("key_check_local__news_count", 0)
        } catch (e: Exception) {
            e.toString()
        }
    }

    // 任务红点
    fun updateTaskDot() {
        // The binding is captured once, and the coroutine runs on the fragment's lifecycleScope
        // rather than the view's.
        binding?.let { viewBinding ->
            lifecycleScope.launch {
                val has = allTaskDone()
                // The view is touched only on the main dispatcher, whatever thread
                // allTaskDone ran on.
                withContext(Dispatchers.Main) {
                    viewBinding.mainMenu.ivDot.visibility = if (has) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Reports the first-to-last visible range to the tracker; layouts other than
     * LinearLayoutManager are skipped.
     */
    fun trackVisibleItems() {
        exposureTracker?.let { tracker ->
            binding?.list?.let { recyclerView ->
                val manager = recyclerView.layoutManager
                if (manager is LinearLayoutManager) {
                    val first = manager.findFirstVisibleItemPosition()
                    val last = manager.findLastVisibleItemPosition()
                    tracker.reportItemExposures(recyclerView, first, last, manager)
                }
            }
        }
    }

    companion object {
        private val firstLoad = AtomicBoolean(false)

        @JvmStatic
        fun postRefreshEndEvent(fragment: LocalFragment) {
            val event = RefreshEndEvent()
            (ViewModelHolder.getViewModel() as EventBusViewModel?)
                    ?.postEvent(false, RefreshEndEvent::class.java.name, event)
        }

        @JvmStatic
        fun removeItem(fragment: LocalFragment, item: Any?, list: List<NewsModel>) {
            val newList = ArrayList<NewsModel>()
            newList.addAll(list)
            val index = list.indexOf(item)
            newList.removeAt(index)
            // The removal is reported through submitList, whose list diff animates the row out.
            fragment.adapter?.submitList(newList)
        }
    }
}
