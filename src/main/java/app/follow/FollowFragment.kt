/*
 * Shows the user's followed-news feed in a swipe-to-refresh list and keeps it in step with
 * app-wide events. initViews builds the adapter, notice manager, exposure tracker and divider
 * decoration, asks the activity-scoped NewsViewModel for page 1 and hands its LiveData results to
 * FollowDataObserver. Pull-to-refresh, follow results, network recovery and FollowEvent2 all go
 * through scheduleRefresh, which folds bursts of requests into one main-thread message handled by
 * FollowRefreshCallback. Event-bus observers patch rows in place for likes, comments, removals and
 * blocks, while onResume and onPause pair up to time the visible period, switch ads on and off and
 * report analytics.
 */
package app.follow

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent2
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.MediaTaskOverEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.ModuleDurationTime
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import app.feed.NewsExposureTracker
import app.feed.NewsFeedAdapter
import app.news.util.Analytics
import app.news.util.createNewsItemDecoration
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseViewBindingFragment
import app.ui.decoration.SectionDividerDecoration
import app.home.NewsViewModel
import app.home.FollowViewModel
import app.ad.AdHelper
import app.ad.NewsSectionType
import app.bus.ViewModelHolder
import app.bus.EventBusViewModel
import app.ui.holder.FollowMediaViewHolder
import app.newslist.onCommentAdded
import app.newslist.onCommentDeleted
import app.newslist.onReplyAdded
import app.newslist.removeNews
import app.newslist.updateLikeShare
import app.task2.allTaskDone
import app.ui.common.NoNetworkView
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.FragmentFollowNewsBinding
import com.telrenia.android.dailynews.databinding.EmptyViewBinding
import newsdetail.NewsDetailNavigator

/**
 * 本地关注
 * 功能：
 * 1、本地关注
 */
class FollowFragment : BaseViewBindingFragment<FragmentFollowNewsBinding>() {
    var mediaHelper: FollowMediaViewHolder? = null
    /**
     * Stays null until the empty ViewStub is inflated, so the followResult observer and the
     * delayed TopNews_Show check do nothing before then.
     */
    var emptyView: EmptyViewBinding? = null
    /**
     * Only hidden, in showContent; nothing here assigns it.
     */
    var loadingView: NoNetworkView? = null

    lateinit var adapter: NewsFeedAdapter
    /**
     * Scoped to the activity, so it loads the follow pages and publishes broadListLivedata for
     * every fragment of the same activity.
     */
    val viewModelLazy by activityViewModels<NewsViewModel>()
    val viewModel by activityViewModels<FollowViewModel>()
    /**
     * Kept across view recreation: initViews creates and starts it only when null, but adds it as
     * a scroll listener to each new list.
     */
    var paginator: NewsExposureTracker? = null
    var resultLauncher: ActivityResultLauncher<NewsDetailNavigator.DetailArgs>? = null

    /**
     * When set, showNewsList puts it at index 0, above the first news item.
     */
    var pinnedMedia: NewsModel.FollowMediaItem? = null

    var noticeManager: NoticeManager<NewsModel>? = null
    /**
     * Page number sent to loadFollowNews on the first load in initViews.
     */
    var page: Int = 1
    var isLoading = false
    /**
     * The same instance is appended on every showNewsList call, so the list always ends with this
     * one footer object.
     */
    private var footerItem = NewsModel.ExpandItem("follow_footer")
    private var itemDecoration: SectionDividerDecoration? = null
    private var isResumed = false
    /**
     * Set in onResume and used by onPause as the start of the logged page duration.
     */
    private var resumeTime = 0L
    /**
     * Receives one entry per scheduleRefresh call, even when several calls collapse into a single
     * handler message.
     */
    val pendingRefreshes = LinkedList<Int>()
    /**
     * Zero means no visible period is being timed; onPause reports only when it is non-zero and
     * then resets it.
     */
    private var visibleStartTime = 0L

    override fun createBinding(): FragmentFollowNewsBinding {
        return FragmentFollowNewsBinding.bind(
            layoutInflater.inflate(
                R.layout.fragment_follow_news,
                null,
                false
            )
        )
    }

    override fun initViews() {
        // Click handling, image loading and the list setup all take this fragment, and "Me_follow"
        // labels where the items come from.
        adapter = NewsFeedAdapter(
            requireContext(), FollowItemClickHandler(this), CachedImageLoader(this),
            from = "Me_follow"
        )

        binding?.run {
            // Without an item animator, rows rebound by submitList or notifyDataSetChanged are
            // redrawn in place, with no default change animation.
            list.itemAnimator = null
            noticeManager = NoticeManager(
                this@FollowFragment, adapter, "Me_follow",
                FollowRetryAction(this@FollowFragment)
            )
            list.adapter = adapter

            // Run before any data arrives, so the first list is drawn with dividers.
            updateItemDecoration()
            if (paginator == null) {
                paginator = NewsExposureTracker(
                    "followNews",
                    FollowReloadAction(this@FollowFragment),
                    mainMenu.actionTop
                ).apply {
                    start()
                }
            }
            paginator?.let {
                // Added on every initViews call because each new view has a fresh RecyclerView,
                // while the tracker itself may be reused.
                list.addOnScrollListener(it)
            }
        }

        // Starts the first load and turns the spinner on at once; results arrive through the
        // observer registered just below.
        viewModelLazy.loadFollowNews(page)
        binding?.swipeRefresh?.isRefreshing = true
        viewModelLazy.broadListLivedata.observe(viewLifecycleOwner, FollowDataObserver(this))

        binding?.let { viewBinding ->
            viewBinding.mainMenu.actionTop.visibility = View.INVISIBLE
            viewBinding.mainMenu.actionTop.alpha = 0f
            viewBinding.swipeRefresh.run {
                isRefreshing = true
                setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
                setOnRefreshListener {
                    scheduleRefresh()
                }
            }
        }

        binding?.let { viewBinding ->
            viewBinding.mainMenu.actionTop.setDebouncedClickListener {
                Analytics.logEventWithParam("Back_Top_Click", "From", "NewsList")
                viewBinding.list.scrollToPosition(0)
                // Resetting the tracker's scroll offset keeps it consistent with the jump to
                // position 0.
                paginator?.scrolledY = 0
                binding?.mainMenu?.actionTop?.visibility = View.INVISIBLE
            }

            viewBinding.mainMenu.actionMap.setDebouncedClickListener {
                SafetyMapActivity.start(requireActivity(), "Home")
            }
            viewBinding.mainMenu.actionTask.setDebouncedClickListener {
                activity?.let {
                    Analytics.logEventWithParam("PointsIcon_Click", "From", "Home")
                    TaskActivity.start(it, "Home_PointsIcon")
                }
            }

            // The empty layout is a ViewStub, so its binding can only be made once it has
            // inflated.
            viewBinding.empty.setOnInflateListener { _, inflated ->
                emptyView = EmptyViewBinding.bind(inflated)
            }

            viewModel.followResult.observe(viewLifecycleOwner) {
                // All of this is skipped while emptyView is null, so a follow result triggers a
                // refresh and a scroll to the top only after the empty view has been inflated.
                emptyView?.run {
                    root.visibility = View.GONE
                    scheduleRefresh()
                    this@FollowFragment.binding?.list?.scrollToPosition(0)
                    paginator?.scrolledY = 0
                }
            }
        }

        registerEvents()
    }

    override fun initListeners() {
        // The immediate main dispatcher runs handlers right away when the event is already posted
        // on the main thread.
        val mainDispatcher = Dispatchers.Main.immediate
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, NetworkChangeEvent::class.java.name, Lifecycle.State.CREATED, mainDispatcher, false
        ) { event: NetworkChangeEvent ->
            if (isBindingReady) {
                // Cleared before the availability check, so only the first network event seen
                // while the flag is true can trigger a refresh, even when that event reports no
                // network.
                isBindingReady = false
                if (event.isAvailable) {
                    scheduleRefresh()
                }
            }
        }

        // Registered with observeResumed, unlike the others, which take an explicit lifecycle
        // state.
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeResumed(
            viewLifecycleOwner, FollowEvent2::class.java.name, Dispatchers.Main.immediate
        ) { _ ->
            scheduleRefresh()
        }
    }

    private fun registerEvents() {
        // Every observeEvent call below passes this state, so those row updates are not limited to
        // the resumed state.
        val minState = Lifecycle.State.CREATED

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, LikeShareEvent::class.java.name, minState, Dispatchers.Main.immediate, false
        ) { event: LikeShareEvent ->
            viewLifecycleOwner.lifecycleScope.launch {
                adapter.updateLikeShare(event)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, AddCommentEvent::class.java.name, minState, Dispatchers.Main.immediate, false
        ) { event: AddCommentEvent ->
            viewLifecycleOwner.lifecycleScope.launch {
                adapter.onCommentAdded(event)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, AddReplyEvent::class.java.name, minState, Dispatchers.Main.immediate, false
        ) { event: AddReplyEvent ->
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                adapter.onReplyAdded(event)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, DelCommentEvent::class.java.name, minState, Dispatchers.Main.immediate, false
        ) { event: DelCommentEvent ->
            viewLifecycleOwner.lifecycleScope.launch {
                adapter.onCommentDeleted(event)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, NoInterestedEvent::class.java.name, minState, Dispatchers.Main.immediate, false
        ) { event: NoInterestedEvent ->
            viewLifecycleOwner.lifecycleScope.launch {
                adapter.removeNews(event.newsId)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, BlockMediaEvent::class.java.name, minState, Dispatchers.Main.immediate, false
        ) { event: BlockMediaEvent ->
            viewLifecycleOwner.lifecycleScope.launch {
                updateBlockedMedia(event)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, MediaTaskOverEvent::class.java.name, minState, Dispatchers.Main.immediate, true
        ) { _: MediaTaskOverEvent ->
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeResumed(
            viewLifecycleOwner, TaskCompleteEvent::class.java.name, Dispatchers.Main.immediate
        ) { _ ->
            refreshTaskDot()
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            viewLifecycleOwner, BrowserModeChangeEvent::class.java.name, minState, Dispatchers.Main.immediate, false
        ) { _: BrowserModeChangeEvent ->
            updateItemDecoration()
        }
    }

    fun showNewsList(list: List<NewsModel>) {

        // Starts empty and is filled below, then pinned media goes in front and the footer at the
        // end.
        val newList = ArrayList<NewsModel>().toMutableList()
        val context = context
        // A copy takes the hint, so a list delivered again does not get a second one.
        var items = list
        // The notice hint is added only when notifications are turned off for the app and the list
        // has at least one item; a missing context counts as enabled.
        if ((context?.let {
                !(it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .areNotificationsEnabled()
            } ?: false) && list.isNotEmpty()
        ) {
            // Index 1 puts the hint after the first news item; with [a, b, c] the copy becomes [a,
            // hint, b, c], and a one-item list gets the hint at the end.
            items = ArrayList(list).apply { add(1, NewsModel.HintNoticeItem("notice")) }
        }
        // newList.size is 0 at this point, so the merged feed starts at the top of the new list.
        AdHelper.addNewsWithAds(newList, items, newList.size, NewsSectionType.FOLLOW)

        pinnedMedia?.let {
            newList.add(0, it)
        }
        newList.add(footerItem)
        // A new list is submitted every time, so the adapter receives the whole feed, not only the
        // new rows.
        adapter.submitList(newList)
    }


    private fun updateItemDecoration() {
        // Removing the old decoration first stops dividers from stacking when this runs again on a
        // browser-mode change.
        itemDecoration?.let {
            binding?.list?.removeItemDecoration(it)
        }
        val decoration = createNewsItemDecoration(requireContext(), adapter)
        itemDecoration = decoration
        binding?.list?.addItemDecoration(decoration)
    }

    /**
     * Hides the loading and empty views before filling the list, so only the list is left showing.
     */
    fun showContent(list: List<NewsModel>) {
        loadingView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        emptyView?.root?.visibility = View.GONE
        showNewsList(list)
    }

    fun scheduleRefresh() {
        // Hidden at the start of each refresh, like the back-to-top click does.
        binding?.mainMenu?.actionTop?.visibility = View.INVISIBLE
        pendingRefreshes.offer(1)
        // Dropping any queued message before sending one means a burst of calls reaches
        // FollowRefreshCallback as a single message.
        refreshHandler.removeMessages(resumeMessageWhat)
        refreshHandler.sendEmptyMessage(resumeMessageWhat)
    }

    fun refreshTaskDot() {
        binding?.let { viewBinding ->
            lifecycleScope.launch {
                val hasPendingTasks = allTaskDone()
                withContext(Dispatchers.Main) {
                    viewBinding.mainMenu.ivDot.run {
                        // The dot is shown when allTaskDone() returns false and hidden when it
                        // returns true.
                        visibility = if (hasPendingTasks) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The same what value is used on two separate handlers, so messages on one never cancel those
     * on the other.
     */
    private val resumeMessageWhat = 1

    /**
     * Runs on the main looper, and every message it gets is passed to FollowRefreshCallback with
     * this fragment.
     */
    private val refreshHandler: Handler =
        Handler(Looper.getMainLooper(), FollowRefreshCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("Me_Following_Show")
        // Registered in onCreate because the result API requires registration before the fragment
        // reaches STARTED; the result callback is empty.
        resultLauncher = registerForActivityResult(NewsDetailNavigator.NewsDetailResultContract()) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // lateinit adapter, set in initViews, is asked to invoke its callbacks once the fragment
        // is destroyed.
        adapter.invokeCallbacks()
    }

    private val itemDecorationHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Reached only if the fragment stays resumed for the full 1000 ms delay, since onPause
            // removes the message, and only once the empty view has been inflated.
            if (msg.what == resumeMessageWhat && emptyView != null) {
                Analytics.logEventWithParam("TopNews_Show", "From", "Following_Topnews")

            }
        }
    }
    private var trackingEnabled = true

    override fun onPause() {
        super.onPause()
        // Always true here, so the duration and exposure reports run on every pause.
        if (trackingEnabled) {
            Analytics.logPageDuration(
                resumeTime, System.currentTimeMillis(),
                "Following"
            )
            paginator?.reportTitleShowTimes("Following")
            // Cancelling the pending message means a pause within 1000 ms of resuming skips
            // TopNews_Show.
            if (itemDecorationHandler.hasMessages(resumeMessageWhat)) {
                itemDecorationHandler.removeMessages(resumeMessageWhat)
            }
            if (visibleStartTime != 0L) {
                val duration = System.currentTimeMillis() - visibleStartTime
                // Short visits are not reported: resumed at 10000 and paused at 10800 gives 800,
                // which is not sent.
                if (duration > 1000L) {
                    ModuleDurationTime.onEvent("Home_Following_Times", duration)
                }
            }
            visibleStartTime = 0L
        }
        isResumed = false
        // Ads are switched off on every pause; onResume switches them back on.
        adapter.adEnabled = isResumed
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        adapter.adEnabled = true
        // Rebinds every row so items redraw now that adEnabled is true.
        adapter.notifyDataSetChanged()
        // The check keeps repeated resumes from queuing a second delayed message.
        if (!itemDecorationHandler.hasMessages(resumeMessageWhat)) {
            itemDecorationHandler.sendEmptyMessageDelayed(
                resumeMessageWhat,
                1000L
            )
        }
        visibleStartTime = System.currentTimeMillis()
        // Task dot and icon animation are refreshed only while a binding exists.
        binding?.let {
            refreshTaskDot()
            it.mainMenu.taskIcon.playAnimation()
        }
    }
}
