/*
 * Shows the For You news feed in a swipe-to-refresh list and keeps it in step with feed data and
 * app-wide bus events. initViews builds the NewsFeedAdapter, notice manager, item decoration and
 * exposure tracker, asks the shared view model for page 0 and routes each LiveData value to
 * NewsDataObserver2. The internal methods updateNewsList, showNews, showEmptyOrNews and
 * showEmptyView rebuild the list in a fixed order: top header, trends card, editor choice, one ad
 * slot, an optional election banner, then the news mixed with ads, pushed with submitList. Swipe,
 * network, location and follow events all refresh through refreshFeed, which queues a request and
 * wakes a main-thread handler. onResume and onPause switch ads and the active flag on and off and
 * report exposure and stay time.
 */
package ui.home.news

import android.Manifest
import permission.PermissionRequest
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
import app.ad.AdHelper
import app.bus.ViewModelHolder
import app.feed.NewsExposureTracker
import app.feed.NewsFeedAdapter
import app.home.NewsViewModel
import app.news.util.Analytics
import app.news.util.createNewsItemDecoration
import app.news.util.setDebouncedClickListener
import app.task2.allTaskDone
import app.ui.base.BaseViewBindingFragment
import app.ui.common.LocalEmptyView
import app.ui.common.NoNetworkView
import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.core.eventbus.FollowTagEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopDailyTrendsEmptyEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopNewsEmpty
import com.telrenia.android.localnews.core.eventbus.ForyouTopTimeTrendsEmptyEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopTrendsEmptyEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ext.SwitchingNewsObserver
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.election.ElectionActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import election.ElectionMenuIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.FragmentForyouNewsBinding
import trends.TrendsManager
import java.util.LinkedList

/**
 * Hosts the For You feed list; many helper objects created below take this fragment as their first
 * argument.
 */
class ForyouFragment : BaseViewBindingFragment<FragmentForyouNewsBinding>(), CommentHost {

    /**
     * Scoped to the activity, so fragments of the same activity share this feed state, including
     * mediaList, topHeaderItem, pendingNews and electionScheduleItem read below.
     */
    val viewModel by activityViewModels<NewsViewModel>()

    /**
     * Set true at the end of list setup in initViews and false in onPause; showNews reports
     * exposure after a submit only while it is true.
     */
    var active = false

    /**
     * Wall-clock start of the current visible period, set in onResume and used as the start of the
     * stay time logged in onPause.
     */
    private var resumeTime = 0L

    /**
     * Gates stay-time and title-show reporting in onPause; saved in onSaveInstanceState and
     * restored in onCreate, defaulting to true when there is no saved state.
     */
    private var exposureShowing = true

    var noticeManager: NoticeManager<NewsModel>? = null

    /**
     * Kept so refreshItemDecoration can remove the old decoration before adding its replacement;
     * without it, decorations would pile up on the list.
     */
    private var itemDecoration: SectionDividerDecoration? = null

    /**
     * Created lazily by showEmptyView on the first empty result, then reused; hidden whenever news
     * is shown.
     */
    var emptyView: NoNetworkView? = null

    /**
     * Created lazily by showEmptyOrNews on an empty result, with a change-location listener;
     * hidden whenever news is shown.
     */
    private var errorView: LocalEmptyView? = null

    /**
     * Also receives the visible range in reportExposure and has its scroll offset reset by the
     * back-to-top button.
     */
    var scrollTracker: NewsExposureTracker? = null

    override var adapter: NewsFeedAdapter? = null

    /**
     * refreshFeed offers the value 1 here on every call, so entries accumulate even when handler
     * messages are collapsed.
     */
    val pendingQueue = LinkedList<Int>()

    /**
     * Inflates from the fragment's layoutInflater with no parent view.
     */
    override fun createBinding(): FragmentForyouNewsBinding {
        return FragmentForyouNewsBinding.inflate(layoutInflater)
    }

    /**
     * Main-looper handler whose messages go to ForyouRefreshHandler; refreshFeed sends message 1
     * to it.
     */
    val handler = Handler(Looper.getMainLooper(),
        ForyouRefreshHandler(this)
    )

    /**
     * The adapter is created even without a binding, but the notice manager, decoration and
     * tracker are only set up when the binding is present. The first page load starts here, with
     * the spinner on before the LiveData observer is attached.
     */
    override fun initViews() {
        val context = requireContext()

        adapter = NewsFeedAdapter(
            context, ForYouClickHandler(this),
            ForYouImageLoader(this),
            this,
            "ForYou"
        )
        binding?.run {
            // With no item animator, list replacements from submitList appear without change
            // animations.
            this.list.itemAnimator = null

            this.list.adapter = this@ForyouFragment.adapter

            val newsAdapter = this@ForyouFragment.adapter
            this@ForyouFragment.noticeManager = NoticeManager<NewsModel>(
                this@ForyouFragment, newsAdapter, "ForYou",
                RefreshAction2(this@ForyouFragment)
            )

            // Must follow the adapter assignment, since a new decoration is only built when
            // adapter is non-null.
            refreshItemDecoration()

            // The tracker is created and started once per fragment instance. The scroll listener
            // is added to the current list each time this runs, with the current button.
            if (scrollTracker == null) {
                scrollTracker = NewsExposureTracker(
                    "foryouNews",
                    NetworkCheckAction(this@ForyouFragment),
                    this.mainMenu.actionTop
                )
                scrollTracker?.start()
            }
            scrollTracker?.let {
                it.topView = mainMenu.actionTop
                list.addOnScrollListener(it)
            }
        }
        // Marked active before the first page arrives, so the first showNews submit reports
        // exposure.
        active = true

        viewModel.loadNewsList(0)
        binding?.swipeRefresh?.isRefreshing = true

        // Each value goes through SwitchingNewsObserver to a new NewsDataObserver2 built per
        // value; the observer is tied to the view lifecycle, so it stops when the view is
        // destroyed.
        viewModel.newsListLiveData.observe(viewLifecycleOwner, SwitchingNewsObserver({ NewsDataObserver2(this)(it as NewsLiveData?) }, 3))

        this.binding?.run {
            // The back-to-top button starts hidden and fully transparent.
            mainMenu.actionTop.visibility = View.INVISIBLE
            mainMenu.actionTop.alpha = 0f
            swipeRefresh.run {
                isRefreshing = true
                setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
                // A pull refreshes through refreshFeed and logs the click with the localized For
                // You tab name.
                setOnRefreshListener {
                    refreshFeed()
                    Analytics.logEvent("Sum_Refresh_Click", "From", getString(R.string.App_Home_Foryou))
                }
            }
        }
    }

    /**
     * Every subscription goes through ViewModelHolder.viewModel; if that holder is null, no event
     * is observed at all. Each one uses this fragment as lifecycle owner, minimum state CREATED,
     * no stickiness and Main.immediate.
     */
    override fun initListeners() {
        // 注册网络变化监听
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = NetworkChangeEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: NetworkChangeEvent ->
            if (isBindingReady) {
                // The flag is cleared before the availability check, so only the first network
                // event after it was set has any effect, even when that event reports no network.
                isBindingReady = false
                if (event.isAvailable()) {
                    refreshFeed()
                }
            }
        }

        binding?.let { binding ->
            // 监听回到顶部按钮点击事件
            binding.mainMenu.actionTop.setDebouncedClickListener {
                Analytics.logEvent("Back_Top_Click", "From", "NewsList")

                // 滚动到列表顶部并隐藏返回顶部按钮
                binding.list.scrollToPosition(0)
                // Keeps the tracker's scroll offset in step with the jump to position 0.
                scrollTracker?.scrolledY = 0
                binding.mainMenu.actionTop.visibility = View.INVISIBLE
            }

            // 监听安全地图按钮点击事件
            binding.mainMenu.actionMap.setDebouncedClickListener {
                SafetyMapActivity.start(requireActivity(), "Home")
            }

            // 监听积分按钮点击事件
            binding.mainMenu.actionTask.setDebouncedClickListener {
                // 跳转到积分任务页面
                activity?.run {
                    Analytics.logEvent("PointsIcon_Click", "From", "Home")
                    TaskActivity.start(this, "Home_PointsIcon")
                }
            }
        }

        // 监听顶部新闻为空事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = ForyouTopNewsEmpty::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { _: ForyouTopNewsEmpty ->
            val newList = arrayListOf<NewsModel>()
            // Rebuilds the list item by item: each ForyouHeaderItem2 becomes a copy without
            // TopHeaderItem entries, and every other item keeps its place. A header holding
            // [TopHeaderItem, m1, m2] becomes one holding [m1, m2]; a header left empty still
            // stays in the list.
            val oldList = adapter?.currentList
            oldList?.mapIndexed { _, model ->
                if (model is NewsModel.ForyouHeaderItem2) {
                    newList.add(
                        NewsModel.ForyouHeaderItem2(
                            model.list.filter { it !is MediaDetailModel.TopHeaderItem }
                        )
                    )
                } else {
                    newList.add(model)
                }
            }
            adapter?.submitList(newList)
        }

        // 监听每日热点为空事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = ForyouTopDailyTrendsEmptyEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { _: ForyouTopDailyTrendsEmptyEvent ->
            val newList =
                adapter?.currentList?.toMutableList() ?: emptyList()
            // Submits a copy of the current list with nothing removed, so the adapter diffs
            // against the same items. The emptyList fallback only applies when adapter is null,
            // where the submit is skipped as well.
            adapter?.submitList(newList)
        }

        // 监听时间趋势为空事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = ForyouTopTimeTrendsEmptyEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { _: ForyouTopTimeTrendsEmptyEvent ->
            val newList =
                adapter?.currentList?.toMutableList() ?: emptyList()
            // Like the daily trends handler, this resubmits an unchanged copy of the current list.
            adapter?.submitList(newList)
        }

        // 监听顶部趋势为空事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = ForyouTopTrendsEmptyEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { _: ForyouTopTrendsEmptyEvent ->
            val newList =
                adapter?.currentList?.filter { it !is NewsModel.ForyouTrendsItem }
                    ?: emptyList()
            // Drops every ForyouTrendsItem, the card that addHeaderItems places right after the
            // top header.
            adapter?.submitList(newList)
        }

        // 监听位置变化事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = LocationEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { _: LocationEvent ->
            viewModel.resetSearchState()
            // Search state is reset in the view model before the refresh is queued.
            refreshFeed()
        }

        // 监听关注标签事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = FollowTagEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { _: FollowTagEvent ->
            refreshFeed()
        }

        // 监听点赞和分享事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = LikeShareEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: LikeShareEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch { LikeShareUpdater2(this@ForyouFragment, event).update() }
        }

        // 监听添加评论事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = AddCommentEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: AddCommentEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted { addCommentCoroutine(event) }
        }

        // 监听添加回复事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = AddReplyEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: AddReplyEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted { addReplyCoroutine(event) }
        }

        // 监听删除评论事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = DelCommentEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: DelCommentEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted(DelCommentListUpdate(this@ForyouFragment, event))
        }

        // 监听不感兴趣事件
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = NoInterestedEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: NoInterestedEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(block = NoInterestedListUpdate(this@ForyouFragment, event))
        }

        // Block events run in the view lifecycle scope; with no view, viewLifecycleOwnerLiveData
        // holds null and the event is dropped. The comment, reply and delete-comment handlers
        // above use launchWhenStarted instead, so their work waits until the view is started.
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = BlockMediaEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: BlockMediaEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch { ForyouBlockMediaHandler(this@ForyouFragment, event)() }
        }

        // Runs ForyouBlockUserHandler for the event in the view's scope, so it is cancelled when
        // the view is destroyed.
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = BlockUserEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: BlockUserEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch { ForyouBlockUserHandler(this@ForyouFragment, event)() }
        }

        // Passes DelUserContentListUpdate directly as the coroutine block, as the not-interested
        // handler does.
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = DelUserContentEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { event: DelUserContentEvent ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(block = DelUserContentListUpdate(this@ForyouFragment, event))
        }

        // A browser mode change only swaps the item decoration; list contents are not rebuilt.
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = BrowserModeChangeEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
        ) { _: BrowserModeChangeEvent ->
            refreshItemDecoration()
        }

        // Uses observeResumed, with no minState or sticky arguments, and refreshes the task dot on
        // each TaskCompleteEvent.
        ViewModelHolder.viewModel?.observeResumed(
            lifecycleOwner = this,
            eventName = TaskCompleteEvent::class.java.name,
            dispatcher = Dispatchers.Main.immediate,
        ) { _ ->
            updateTaskDot()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the key read back in onCreate.
        outState.putBoolean("exposure_current_show_fragment", exposureShowing)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state, as on first creation, the flag is true.
        exposureShowing = savedInstanceState?.getBoolean("exposure_current_show_fragment") ?: true
    }

    override fun onResume() {
        super.onResume()

        resumeTime = System.currentTimeMillis()
        // Ads are allowed again, and the full rebind that follows lets every bound row see the
        // flag.
        adapter?.adEnabled = true
        adapter?.notifyDataSetChanged()
        // Reports exposure for what is on screen at resume time.
        reportExposure()
        binding?.run {
            updateTaskDot()
            mainMenu.taskIcon.resumeAnimation()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stay time from resumeTime to now and the title show times are reported only while
        // exposureShowing is true.
        if (exposureShowing) {
            Analytics.logStayTime(
                resumeTime,
                System.currentTimeMillis(),
                "ForYou"
            )
            scrollTracker?.reportTitleShowTimes("ForYou")
        }
        // These steps run whatever exposureShowing is: active, VIP and ad flags are switched off,
        // and the tracker reports duration.
        active = false
        adapter?.isVip = false
        adapter?.adEnabled = false
        scrollTracker?.reportDuration()
        binding?.mainMenu?.taskIcon?.pauseAnimation()
    }

    /**
     * Removes the old decoration, builds a new one from the adapter and adds it. If adapter is
     * null, the old decoration is kept and added back; with no binding, nothing is removed or
     * added, but itemDecoration is still replaced.
     */
    private fun refreshItemDecoration() {
        itemDecoration?.takeIf {
            binding != null
        }?.let {
            binding?.list?.removeItemDecoration(it)
        }
        adapter?.run {
            itemDecoration = createNewsItemDecoration(
                requireContext(),
                this
            )
        }
        itemDecoration?.takeIf {
            binding != null
        }?.let {
            binding?.list?.addItemDecoration(it)
        }
    }

    /**
     * Builds the full list as showNews does, but with no empty check and no exposure report after
     * commit; empty news yields just the header items and ad slot.
     */
    internal fun updateNewsList(newsLiveData: NewsLiveData) {
        emptyView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE

        val newList = ArrayList<NewsModel>()
        addTopHeader(newList)

        val ctx = context
        var items: List<NewsModel> = newsLiveData.news
        // With notifications off, a HintNoticeItem goes at index 1 of the news: [a, b, c] becomes
        // [a, hint, b, c], and a single item [a] becomes [a, hint]. The ArrayList copy leaves
        // newsLiveData.news unchanged; empty news gets no hint.
        if (ctx != null && !(ctx.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager).areNotificationsEnabled()
        ) {
            if (newsLiveData.news.isNotEmpty()) {
                items = ArrayList<NewsModel>(newsLiveData.news).apply { add(1, NewsModel.HintNoticeItem("notice")) }
            }
        }

        addHeaderItems(newList, items)
        adapter?.submitList(newList)
    }

    /**
     * Empty news shows the LocalEmptyView and hides the NoNetworkView and the list; otherwise it
     * defers to showNews. The view is created and attached on first use, with OpenLocationAction
     * as its change-location listener, and is set visible only on later calls.
     */
    internal fun showEmptyOrNews(newsLiveData: NewsLiveData) {
        if (newsLiveData.news.isEmpty()) {
            emptyView?.visibility = View.GONE
            errorView?.let {
                it.visibility = View.VISIBLE
            } ?: run {
                errorView = LocalEmptyView(requireContext())

                errorView?.attachTo(binding?.root)
                errorView?.setChangeLocationListener(
                    OpenLocationAction(this)
                )
            }
            binding?.list?.visibility = View.GONE
        } else {
            showNews(newsLiveData.news)
        }
    }

    /**
     * Empty news shows the NoNetworkView, created and attached once, and hides the list and
     * LocalEmptyView; the retry listener is set again on every call. Non-empty news goes to
     * showNews.
     */
    internal fun showEmptyView(newsLiveData: NewsLiveData) {
        if (newsLiveData.news.isEmpty()) {
            if (emptyView == null) {
                emptyView = NoNetworkView(requireContext())

                emptyView?.attachTo(binding?.root)
            }
            binding?.list?.visibility = View.GONE
            emptyView?.setRetryListener(ClickHandler(this, 0))
            errorView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        } else {
            showNews(newsLiveData.news)
        }
    }

    /**
     * Submits a copy of list without the first element equal to item. item must be present:
     * indexOf returns -1 otherwise, and removeAt(-1) throws IndexOutOfBoundsException.
     */
    internal fun removeItem(item: Any?, list: List<NewsModel>) {
        val newList = ArrayList<NewsModel>()
        newList.addAll(list)
        val index = list.indexOf(item)
        newList.removeAt(index)
        adapter?.submitList(newList)
    }

    /** The location card's answer: asks for the location permission, see LocationPermissionCallback. */
    internal fun checkLocation(item: Any?, list: List<NewsModel>) {
        PermissionRequest(activity).apply {
            permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            callback(LocationPermissionCallback(this@ForyouFragment, item, list))
        }
    }

    /**
     * Assembles the list as updateNewsList does; then, if active when called, reports exposure
     * once from the submit's commit callback, after the new list has been committed.
     */
    private fun showNews(newsList: List<NewsModel>) {
        emptyView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE

        val newList = ArrayList<NewsModel>()
        addTopHeader(newList)

        val ctx = context
        var items: List<NewsModel> = newsList
        if (ctx != null && !(ctx.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager).areNotificationsEnabled()
        ) {
            if (newsList.isNotEmpty()) {
                items = ArrayList<NewsModel>(newsList).apply { add(1, NewsModel.HintNoticeItem("notice")) }
            }
        }

        addHeaderItems(newList, items)

        var isFirst = false
        if (active) {
            isFirst = true
        }
        var isLast = false
        var delayMillis = 0L

        adapter?.submitList(newList) {
            // isLast limits the report to one run of the callback.
            if (isFirst && !isLast) {
                isLast = true
                delayMillis += 1_000
                reportExposure()
            }
        }
    }

    /**
     * Does nothing without a tracker, a binding or a LinearLayoutManager. Both tracker calls get
     * the same visible range; on an empty list, both positions are RecyclerView.NO_POSITION, which
     * is -1.
     */
    private fun reportExposure() {
        scrollTracker?.takeIf {
            binding != null
        }?.also {
            binding?.list?.let { list ->
                val layoutManager = list.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val mgr = layoutManager
                    val firstVisiblePosition = mgr.findFirstVisibleItemPosition()
                    val lastVisiblePosition = mgr.findLastVisibleItemPosition()
                    it.trackForYouExposure(list, firstVisiblePosition, lastVisiblePosition, mgr)
                    it.reportItemExposures(list, firstVisiblePosition, lastVisiblePosition, mgr)
                }
            }
        }
    }

    /**
     * Turns the spinner on if needed and hides back-to-top, then queues the request and replaces
     * any undelivered message 1 with a fresh one. Three quick calls leave three queue entries but
     * at most one pending message.
     */
    fun refreshFeed() {
        this.binding?.run {
            if (!swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = true
            }
            this.mainMenu.actionTop.visibility = View.INVISIBLE
        }
        pendingQueue.offer(1)
        handler.removeMessages(1)
        handler.sendEmptyMessage(1)
    }

    /**
     * requireContext throws when detached. Total RAM at or below 3 * 1024 * 1024 * 1024 =
     * 3,221,225,472 bytes counts as low; the trailing L makes the last product a Long. Low RAM
     * adds only viewModel.topHeaderItem, if set; otherwise a non-empty mediaList becomes one
     * ForyouHeaderItem2. A missing ActivityManager counts as not low.
     */
    private fun addTopHeader(newList: MutableList<NewsModel>) {
        val context = requireContext()
        val amg = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val isLowRam = if (amg != null) {
            val mi = ActivityManager.MemoryInfo()
            amg.getMemoryInfo(mi)
            mi.totalMem <= 3 * 1024 * 1024 * 1024L
        } else {
            false
        }

        if (isLowRam) {
            viewModel.topHeaderItem?.let {
                newList.add(it)
            }
        } else if (viewModel.mediaList.isNotEmpty()) {
            val headerItem = viewModel.mediaList
            if (headerItem.isNotEmpty()) {
                newList.add(NewsModel.ForyouHeaderItem2(headerItem))
            }
        }
    }

    /**
     * The dot is hidden when allTaskDone() returns true and shown when it returns false.
     * The view change is posted back to Main.
     */
    private fun updateTaskDot() {
        binding?.run {
            // Launched in the fragment's lifecycleScope, not the view's; the binding present at
            // launch is the one whose dot gets updated.
            lifecycleScope.launch {
                val finished = allTaskDone()
                withContext(Dispatchers.Main) {
                    mainMenu.ivDot.visibility = if (finished) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * After the top header: trends card when TrendsManager has trends, editor choice for
     * pendingNews, the Foryou_First ad slot, and an election banner when elections are open and no
     * schedule item is set. AdHelper then merges the news in.
     */
    private fun addHeaderItems(
        newList: MutableList<NewsModel>,
        newsList: List<NewsModel>
    ) {
        if (TrendsManager.trendList.isNotEmpty()) {
            newList.add(NewsModel.ForyouTrendsItem(TrendsManager.buildTrendsList()))
        }
        viewModel.pendingNews?.let {
            newList.add(
                NewsModel.EditorChoiceNewsItem(it)
            )
        }
        newList.add(NewsModel.AdItem("Foryou_First"))
        if (ElectionMenuIcons.isElectionOpen() && viewModel.electionScheduleItem == null) {
            newList.add(NewsModel.ForyouElectionBannerItem(ElectionActivity.Companion.From.Foryou_Banner))
        }
        AdHelper.addForYouNewsWithAds(newList, newsList)
    }

    companion object {

        /**
         * Set by onPageChanged.
         */
        var currentPage = 0

        /** How many news the For You list has loaded; the loader resets it on a first page. */
        var newsCount = 0

        /**
         * Page 0 calls schedule(1) and any other page calls cancel(1), each time on a newly built
         * ShowTimer.
         */
        fun onPageChanged(page: Int) {
            currentPage = page
            if (page == 0) {
                NewsExposureTracker.ShowTimer().schedule(1)
            } else {
                NewsExposureTracker.ShowTimer().cancel(1)
            }
        }

        internal fun sendRefreshEnd(feedFragment: ForyouFragment) {
            val event = RefreshEndEvent()
            // Non-sticky, so only current observers receive it; nothing is posted when
            // ViewModelHolder.viewModel is null.
            ViewModelHolder.viewModel?.postEvent(
                sticky = false,
                eventName = RefreshEndEvent::class.java.name,
                value = event,
            )
        }
    }
}
