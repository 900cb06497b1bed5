/*
 * Shows the local news feed for one city, taken from the fragment arguments, in a RecyclerView. It
 * also drives pull-to-refresh, shared-bus event handling and stay-time analytics. Each loadData
 * call queues its origin in pendingQueue and posts message 1 to the main-thread handler. showNews
 * then builds the displayed list from a pinned post cached per city in pendingNewsCache, an
 * optional notification hint, and the network items passed through AdHelper. The stay timer runs
 * from onResume only while this city's tab is the selected one, and onPause reports the elapsed
 * time. initViews must run before showNews or updateItemDecoration can reach the adapter.
 */
package ui.home.local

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
import androidx.lifecycle.lifecycleScope
import app.ad.AdHelper
import app.ad.NewsSectionType
import app.bus.onEachEvent
import app.bus.post
import location.CityLocator
import newsdetail.NewsDetailNavigator
import app.feed.NewsExposureTracker
import app.feed.NewsFeedAdapter
import app.feed.ui.MessageDispatcher
import app.home.LocalFragment
import app.home.NewsViewModel
import app.news.util.Analytics
import app.news.util.createNewsItemDecoration as createItemDecoration
import app.news.util.setDebouncedClickListener as onClick
import app.task2.allTaskDone as isAllTaskComplete
import app.news.util.postScrollTo
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FragmentNorLocalNewsBinding
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.ModuleDurationTime
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class NorLocalFragment : BaseViewBindingFragment<FragmentNorLocalNewsBinding>() {

    override fun createBinding(): FragmentNorLocalNewsBinding = FragmentNorLocalNewsBinding.inflate(layoutInflater)

    val viewModel = NewsViewModel()

    var adapter: NewsFeedAdapter? = null

    var exposureListener: NewsExposureTracker? = null

    var activityResultLauncher: ActivityResultLauncher<NewsDetailNavigator.DetailArgs>? = null

    private var itemDecoration: SectionDividerDecoration? = null

    /**
     * Read once from the arguments on first access; if the key is absent it falls back to an empty
     * string, and this value is also the key into pendingNewsCache.
     */
    val cityId: String by lazy {
        arguments?.getString("ex_data_key_city_id") ?: ""
    }

    val cityName: String by lazy {
        arguments?.getString("ex_data_key_city_name") ?: ""
    }

    /**
     * showNews reads this flag when it submits a list; if it is set, the list scrolls back to the
     * top once the new items are applied.
     */
    var pendingRefresh = false

    var noticeManager: NoticeManager<NewsModel>? = null

    override fun initViews() {
        adapter = NewsFeedAdapter(requireContext(), NorLocalClickHandler(this), ImageLoadHandler(this), from = "Local")
        adapter?.apply { filterText = cityName; lastFilter = cityId }
        binding()?.also { bind ->
            bind.list.apply {
                // Change animations are turned off, so submitList swaps items without animating
                // them.
                itemAnimator = null
                adapter = this@NorLocalFragment.adapter

                // Built around the adapter that was just created; its callback only opens the
                // dialog when the host activity is a MainActivity.
                noticeManager = NoticeManager(this@NorLocalFragment, this@NorLocalFragment.adapter!!, "Local") {
                    (activity as? MainActivity)?.showOpenAppDialog()
                }
            }

            updateItemDecoration()

            // The tracker is built only once, but it is attached to each new list this method
            // creates, with that list's button.
            if (this.exposureListener == null) {
                // It is started once, right after it is created; later calls only rebind topView
                // and the scroll listener.
                this.exposureListener = NewsExposureTracker("followCityNews", LocationRefreshHandler(this), bind.mainMenu.actionTop)
                    .also { it.start() }
            }
            this.exposureListener?.also { it.topView = bind.mainMenu.actionTop; bind.list.addOnScrollListener(it) }
        }

        // The first load is queued before the spinner is shown and before the hot-word observer is
        // attached.
        loadData()

        binding()?.swipeRefresh?.setRefreshing(true)

        viewModel.hotWordLiveData.observe(this, NewsLiveDataObserver(this)::invoke)

        binding()?.also { bind ->
            bind.mainMenu.actionTop.visibility = View.INVISIBLE
            bind.mainMenu.actionTop.alpha = 0.0f
            bind.swipeRefresh.apply {
                setRefreshing(true)
                setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
                // A swipe queues origin 1, while the first load and the network reload use the
                // default origin 0.
                setOnRefreshListener { loadData(1) }
            }
        }
    }

    override fun initListeners() {
        onEachEvent<NetworkChangeEvent>(Lifecycle.State.CREATED) {
            // The flag is cleared before anything else is checked, so a network event only acts
            // while the flag is set, and it reloads only when the network is available.
            if (isBindingReady) {
                isBindingReady = false
                if (it.isAvailable()) {
                    loadData()
                }
            }
        }

        binding()?.apply {
            mainMenu.actionTop.onClick {
                Analytics.tracker.logEvent("Back_Top_Click", "From", "NewsList")
                list.scrollToPosition(0)
                exposureListener?.scrolledY = 0
                binding()?.mainMenu?.actionTop?.visibility = View.INVISIBLE
            }
            mainMenu.actionMap.onClick {
                SafetyMapActivity.start(requireActivity(), "Local")
            }
            mainMenu.actionTask.onClick {
                activity?.also {
                    Analytics.tracker.logEvent("PointsIcon_Click", "From", "Local")
                    TaskActivity.start(it, "Local_PointsIcon")
                }
            }
        }

        // Like/share, not-interested and block/delete events start at once in the view's scope.
        // The comment and reply events below use launchWhenStarted and wait until the view is at
        // least STARTED.
        onEachEvent<LikeShareEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launch(block = LikeShareEventJob(this@NorLocalFragment, event))
        }
        onEachEvent<AddCommentEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launchWhenStarted(AddCommentEventJob(this@NorLocalFragment, event))
        }
        onEachEvent<AddReplyEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launchWhenStarted(AddReplyEventJob(this@NorLocalFragment, event))
        }
        onEachEvent<DelCommentEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launchWhenStarted(DelCommentEventJob(this@NorLocalFragment, event))
        }
        onEachEvent<NoInterestedEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launch(block = NoInterestedEventJob(this@NorLocalFragment, event))
        }
        onEachEvent<BrowserModeChangeEvent>(Lifecycle.State.CREATED) {
            updateItemDecoration()
        }
        onEachEvent<BlockUserEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launch(block = BlockUserEventJob(this@NorLocalFragment, event))
        }
        onEachEvent<BlockMediaEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launch(block = BlockMediaEventJob(this@NorLocalFragment, event))
        }
        onEachEvent<DelUserContentEvent>(Lifecycle.State.CREATED) { event ->
            viewLifecycleOwner.lifecycleScope.launch(block = DelUserContentEventJob(this@NorLocalFragment, event))
        }
        // Registered without a lifecycle state, unlike the other events; it only refreshes the
        // task dot.
        onEachEvent<TaskCompleteEvent> {
            taskDotUI()
        }
    }

    /**
     * The old decoration is removed before a new one is made, so decorations never stack on the
     * list. If adapter is null, the previous decoration is simply added back.
     */
    fun updateItemDecoration() {
        itemDecoration?.also { dec ->
            binding()?.list?.removeItemDecoration(dec)
        }
        adapter?.also { safeAdapter ->
            itemDecoration = createItemDecoration(requireContext(), safeAdapter)
        }
        itemDecoration?.also { dec ->
            binding()?.list?.addItemDecoration(dec)
        }
    }

    var emptyView: NoNetworkView? = null
    var errorView: EmptyStateView? = null

    /**
     * The feed list and the error views are shown or hidden on every call, even when netModels is
     * empty.
     */
    fun showNews(netModels: List<NewsModel>) {
        emptyView?.visibility = View.GONE
        binding()?.list?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE

        val newList = ArrayList<NewsModel>()

        // 1. 待插入的置顶帖
        val isPendingPostInserted = Ref.BooleanRef()
        val entry = pendingNewsCache[cityId]
        // compareAndSet lets the cached post be inserted only once per entry. Later showNews calls
        // for the same city see true and skip it.
        if (entry != null && entry.first.compareAndSet(false, true)) {
            newList.add(0, NewsModel.NorPostItem(entry.second))
            isPendingPostInserted.element = true
        }

        // 2. 通知栏提示
        val isNotificationDisabled = context?.let {
            !(it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
        } ?: false
        // The hint goes at index 1, after the first network item, and only when the list is not
        // empty. For example, 5 items become 6, with the hint second.
        if (isNotificationDisabled && netModels.isNotEmpty()) {
            (netModels as ArrayList<NewsModel>).add(1, NewsModel.HintNoticeItem("notice"))
        }

        // 3. 广告
        AdHelper.addNewsWithAds(newList, netModels, newList.size, NewsSectionType.LOCAL)

        // 4. 更新 List
        val isAutoScroll = Ref.BooleanRef()
        // The flag is copied now, so the submit callback uses the value from the time of this call
        // even if pendingRefresh changes before the diff finishes.
        if (pendingRefresh) {
            isAutoScroll.element = true
        }
        // The callback runs after the adapter has applied newList. When a pinned post was
        // inserted, a second, posted scroll to 0 follows the immediate one.
        adapter?.submitList(newList) {
            if (isAutoScroll.element) {
                binding?.list?.scrollToPosition(0)
                exposureListener?.scrolledY = 0
                if (isPendingPostInserted.element) binding?.list?.postScrollTo(0)
            }
        }
    }

    private var startTime: Long = 0L

    /**
     * This message goes to timeHandler, not to handler, so it does not clash with handler's
     * message 1.
     */
    private val MSG_TIME_STAY = 1

    /**
     * Message 1 on this handler is what loadData posts, and onDestroy clears it.
     */
    val handler: Handler = Handler(Looper.getMainLooper(), MessageDispatcher(this, 1))

    // 上报停留时长
    fun reportStayTime() {
        // Clearing the pending message means a visit shorter than one second also never logs the
        // show event.
        if (timeHandler.hasMessages(MSG_TIME_STAY)) {
            timeHandler.removeMessages(MSG_TIME_STAY)
        }
        if (startTime != 0L) {
            val distance = System.currentTimeMillis() - startTime
            // Only stays longer than 1000 ms are reported; for example, a start at t and a pause
            // at t+800 report nothing.
            if (distance > 1000) {
                ModuleDurationTime.onEvent("Local_FollowNews_Time", distance, cityId)
            }
        }
        startTime = 0L
    }

    /**
     * Logs the show event once the delayed message set by startTimer has waited a full second.
     */
    private val timeHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_TIME_STAY -> {
                    Analytics.tracker.logEvent("Local_FollowNews_Show", "City_ID", cityId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity result API needs registration during initialization, before the fragment is
        // started; the result callback does nothing.
        activityResultLauncher = registerForActivityResult(NewsDetailNavigator.NewsDetailResultContract()) { }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.invokeCallbacks()
        // Drops any load that is still queued, so the dispatcher does not run after the fragment
        // is destroyed.
        handler.removeMessages(1)
    }

    override fun onPause() {
        super.onPause()
        adapter?.adEnabled = false
        // Ads are switched off before the elapsed stay time is reported.
        reportStayTime()
    }

    override fun onResume() {
        super.onResume()
        adapter?.adEnabled = true
        // A full rebind lets visible items pick up adEnabled being true again.
        adapter?.notifyDataSetChanged()
        if (MainActivity.currentTag == LocalFragment::class.java.name) {
            // Tab 0 is the located city; tab n maps to followedCities[n-1], so index 2 reads the
            // second followed city. An index out of range gives null, which never matches cityId.
            val cityId = if (LocalFragment.selectedTabIndex == 0) {
                CityLocator.getCurrentCity().serviceCityId
            } else {
                LocalFragment.followedCities.getOrNull(LocalFragment.selectedTabIndex - 1)?.id
            }
            if (cityId == this.cityId) {
                startTimer()
            }
        }

        binding()?.apply {
            taskDotUI()

            mainMenu.taskIcon.playAnimation()
        }
    }

    fun startTimer() {
        // The show message is scheduled only when none is pending, but startTime is reset on every
        // call.
        if (!timeHandler.hasMessages(MSG_TIME_STAY)) {
            timeHandler.sendEmptyMessageDelayed(MSG_TIME_STAY, 1000L)
        }
        startTime = System.currentTimeMillis()
    }

    fun postRefreshEnd() {
        RefreshEndEvent().post()
    }

    val pendingQueue = LinkedList<Int>()

    fun loadData(from: Int = 0) {
        binding()?.mainMenu?.actionTop?.visibility = View.INVISIBLE

        // Each request keeps its origin in the queue, while removing and resending message 1
        // leaves only one message pending for the handler.
        pendingQueue.offer(from)
        handler.removeMessages(1)
        handler.sendEmptyMessage(1)

        // 重置未读数
        try {
            // Both unread markers are reset on every load; failures from MMKV are caught and
            // ignored.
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

    /**
     * The dot is hidden when every task is complete and shown otherwise; the check runs in the
     * fragment's lifecycle scope and the view update is switched to the main thread.
     */
    private fun taskDotUI() {
        binding()?.apply {
            lifecycleScope.launch {
                val allComplete = isAllTaskComplete()
                withContext(Dispatchers.Main) {
                    if (allComplete) {
                        mainMenu.ivDot.visibility = View.GONE
                    } else {
                        mainMenu.ivDot.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and keyed by city id; the AtomicBoolean records whether showNews
         * has already inserted that entry's post.
         */
        @JvmField
        val pendingNewsCache = HashMap<String, Pair<AtomicBoolean, News>>()
    }
}
