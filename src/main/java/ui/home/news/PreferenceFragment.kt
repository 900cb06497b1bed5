/*
 * Shows one news category as a scrolling feed and keeps it in step with app-wide events. initViews
 * builds the NewsFeedAdapter, the notice manager, the exposure tracker and the item decoration. It
 * then observes newsViewModel.followNewsLiveData, whose emissions decide between the list, a
 * no-network view and an empty view, and which are merged with ads and a notification hint before
 * reaching the adapter. Bus events either run an updater against this fragment in the view's
 * coroutine scope or filter the adapter's current list in place. onResume starts the first page-0
 * load and a timing window that onPause closes; category must be set before the view is built,
 * since loads and most analytics keys read it.
 */
package ui.home.news

import app.bus.observeEvent
import eventbus.observeActivityEvent
import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ad.AdHelper
import app.bus.EventBusViewModel
import newsdetail.NewsDetailNavigator
import app.bus.postEvent
import app.feed.NewsExposureTracker
import app.feed.NewsFeedAdapter
import app.home.NewsViewModel
import app.news.util.Analytics
import app.news.util.createNewsItemDecoration as createItemDecoration
import app.news.util.isDebounced as isFastClick
import app.news.util.isDebounced as isLoadMoreBlocked
import app.news.util.loadFail as loadCacheImage
import app.news.util.setDebouncedClickListener as setOnSafeClickListener
import app.newslist.ListClickEvent
import app.task2.allTaskDone
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import app.ui.decoration.SectionDividerDecoration
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FragmentPreferenceNewsBinding
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.ModuleDurationTime
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList

/**
 * The fragment itself is what the updater classes below receive, and adapter is the property it
 * exposes to them through CommentHost.
 */
class PreferenceFragment :
    BaseViewBindingFragment<FragmentPreferenceNewsBinding>(), CommentHost {

    /**
     * Cleared when an emission arrives and on pause.
     */
    private var isLoading = false
    private var scrollListener: NewsExposureTracker? = null
    private var noticeManager: NoticeManager<NewsModel>? = null
    private var itemDecoration: SectionDividerDecoration? = null
    /**
     * Holds the time stamped in onResume, despite its name; onPause subtracts it to get the
     * visible duration and then sets it back to 0.
     */
    private var pauseTime = 0L

    companion object

    /**
     * Left null, no page is ever requested, because every load call goes through category?.let.
     */
    var category: NewsCategory? = null

    override var adapter: NewsFeedAdapter? = null
    private var errorView: NoNetworkView? = null
    private var emptyView: EmptyStateView? = null
    val newsViewModel: NewsViewModel = NewsViewModel()
    /**
     * Copied from each emission's loadKey and passed into LoadParamBean when a news item is
     * opened; 1 until the first emission.
     */
    private var loadKey = 1

    /**
     * Each refresh call offers 1 to this queue.
     */
    val taskQueue = LinkedList<Int>()

    val uiHandler: Handler =
        Handler(Looper.getMainLooper()) {
            handleUi(it)
        }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    private fun handleUi(msg: Message): Boolean {
        return false
    }

    override fun createBinding(): FragmentPreferenceNewsBinding {
        return FragmentPreferenceNewsBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        // All comment and like updaters run in the view's lifecycleScope, read through
        // viewLifecycleOwnerLiveData, so nothing is launched while no view exists and the work is
        // cancelled with the view.
        observeEvent<LikeShareEvent>(this, Lifecycle.State.CREATED) {
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                LikeShareUpdater2(this@PreferenceFragment, it).update()
            }
        }
        observeEvent<AddCommentEvent>(this, Lifecycle.State.CREATED) {
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                AddCommentUpdater(this@PreferenceFragment, it).update()
            }
        }
        observeEvent<AddReplyEvent>(this, Lifecycle.State.CREATED) {
            // Unlike its neighbours, this one uses launchWhenStarted, so the reply update waits
            // until the view is at least STARTED.
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted {
                AddReplyUpdater(this@PreferenceFragment, it).update()
            }
        }
        observeEvent<DelCommentEvent>(this, Lifecycle.State.CREATED) {
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                DelCommentUpdater(this@PreferenceFragment, it).update()
            }
        }

        observeEvent<NoInterestedEvent>(this, Lifecycle.State.CREATED) {
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                RemoveNoInterestedCoroutine(this@PreferenceFragment, it)()
            }
        }
        // Browser mode affects the divider, so the decoration is rebuilt instead of the items.
        observeEvent<BrowserModeChangeEvent>(this, Lifecycle.State.CREATED) {
            refreshItemDecoration()
        }

        observeEvent<BlockMediaEvent>(this, Lifecycle.State.CREATED) { event ->
            val news = ArrayList<NewsModel>()
            // mapIndexed is used only for its side effect of copying kept rows into news; e.g.
            // [Common(mediaId 5), Ad, Common(mediaId 7)] with event mediaId 5 submits [Ad,
            // Common(7)].
            adapter?.currentList?.mapIndexed { _, model ->
                if (model is NewsModel.CommonNewsItem) {
                    if (event.mediaId != model.news.mediaId) {
                        news.add(model)
                    } else {
                        Unit
                    }
                } else {
                    news.add(model)
                }
            }
            adapter?.submitList(news)
        }

        observeEvent<BlockUserEvent>(this, Lifecycle.State.CREATED) { event ->
            val news = ArrayList<NewsModel>()
            // Only election-discussion and user-post rows are checked; a row whose user content is
            // null is always kept, as is every other row type.
            adapter?.currentList?.mapIndexed { _, model ->
                if (model is NewsModel.ElectionDiscussItem) {
                    val content = model.news.realElectionContent
                    if (content == null || event.userId != content.userId) {
                        news.add(model)
                    } else {
                        Unit
                    }
                } else if (model is NewsModel.NorPostItem) {
                    val content = model.news.userContentFromJson
                    if (content == null || event.userId != content.userId) {
                        news.add(model)
                    } else {
                        Unit
                    }
                } else {
                    news.add(model)
                }
            }
            adapter?.submitList(news)
        }

        val context = requireContext()
        val newsAdapter = NewsFeedAdapter(context, { _, any, type ->
            if (!isFastClick()) {
                if (type == ListClickEvent.CLICK_NEW) {
                    val news = any as News
                    news.setRead(1)
                    if (activity != null) {
                        val cate = category
                        // Without a category the item is still marked read, but no event is logged
                        // and no detail page opens.
                        if (cate != null) {
                            Analytics.logEvent(
                                "NewsClassification_Click",
                                "Topic_ID",
                                cate.id.toString()
                            )
                            val pageParam = LoadParamBean(
                                "",
                                loadKey,
                                0L
                            )
                            NewsDetailNavigator.openNewsDetail(
                                requireActivity(),
                                news,
                                cate.id,
                                pageParam
                            )
                        }
                    }

                } else if (type == ListClickEvent.CLICK_NEW_LIST_COMMENT) {
                    if (any is News) {
                        CommentListActivity.launcher.start(
                            requireActivity(),
                            any.objType,
                            any.newsId
                        )
                    }
                } else if (type == ListClickEvent.CLICK_NOTICE_OPEN) {
                    noticeManager?.openNotificationSettings()
                } else if (type == ListClickEvent.CLICK_USER_CONTENT_SUBJECT) {
                    if (any is SubjectResp) {
                        SubjectNewsActivity.start(requireActivity(), any.subjectId, any.subjectName)
                    }
                }
            }
        }, { view, any, type ->
            if (type == ListClickEvent.LOAD_CACHE_IMAGE) {
                if (any is News && view is ShapeableImageView) {
                    loadCacheImage(any, view, lifecycleScope)
                }
            }
        }, from = "Home_${category?.name ?: "Preference"}")
        adapter = newsAdapter
        binding?.let { viewBinding ->
            viewBinding.list.itemAnimator = null
            viewBinding.list.adapter = newsAdapter
            noticeManager = NoticeManager(
                this@PreferenceFragment,
                newsAdapter,
                "Home_${category?.name ?: "Preference"}", {
                    refresh()
                }
            )
            // Runs after adapter is assigned, because the decoration is only built when an adapter
            // exists.
            refreshItemDecoration()
            // The tracker is created once per view and attached to its list. Its callback asks
            // for page 1 unless load-more is blocked; the first resume
            // asks for page 0.
            if (scrollListener == null) {
                val manager = NewsExposureTracker(
                    "preferenceNews",
                    {
                        if (!isLoadMoreBlocked()) {
                            category?.let { newsViewModel.loadCategoryNews(it, 1) }
                        }
                    },
                    viewBinding.mainMenu.actionTop
                )
                scrollListener = manager.apply {
                    start()
                }
            }
            scrollListener?.let {
                // Added every time the view is built, because onDestroyView drops the reference
                // and a new tracker is created for the new list.
                viewBinding.list.addOnScrollListener(it)
            }
            viewBinding.mainMenu.actionTop.setOnSafeClickListener {
                Analytics.logEvent("Back_Top_Click", "From", "NewsList")
                viewBinding.list.scrollToPosition(0)
                // The tracker's stored offset is reset along with the scroll, so its own tracking
                // starts again from the top.
                scrollListener?.scrolledY = 0
                binding?.mainMenu?.actionTop?.visibility = View.INVISIBLE
            }
            viewBinding.mainMenu.actionMap.setOnSafeClickListener {
                SafetyMapActivity.start(requireActivity(), "Home")
            }
        }

        // The spinner stays on until the first emission, which clears it whatever that emission
        // holds.
        binding?.swipeRefresh?.isRefreshing = true
        newsViewModel.followNewsLiveData.observe(viewLifecycleOwner) { news ->
            val catName = category?.name
            if (news != null) {
                loadKey = news.loadKey
                // Four cases follow, keyed on noNetWork and on whether the adapter is still empty;
                // an empty adapter means this is the first data for the screen.
                if (adapter != null) {
                    if (news.noNetWork) {
                        if (adapter!!.currentList.isEmpty()) {
                            if (news.news.isEmpty()) {
                                // The NoNetworkView is built and attached once; later offline
                                // emissions only reshow it and reset its retry listener.
                                if (errorView == null) {
                                    errorView = NoNetworkView(requireContext()).apply {
                                        attachTo(binding?.root)
                                    }
                                    binding?.list?.visibility = View.GONE
                                }
                                errorView?.setRetryListener {
                                    refresh()
                                }
                                emptyView?.visibility = View.GONE
                                errorView?.visibility = View.VISIBLE
                            } else {
                                // Offline but with cached items, those items are shown and the
                                // error view stays hidden.
                                showNews(news.news)
                            }
                            onRefreshEnd()
                        } else {
                            errorView?.visibility = View.GONE
                            binding?.list?.visibility = View.VISIBLE
                            emptyView?.visibility = View.GONE
                            if (news.news.isEmpty()) {
                                adapter?.apply {
                                    // Only with more than one row is the last row rebound with an
                                    // empty-string payload.
                                    if (currentList.size > 1) {
                                        notifyItemChanged(currentList.size - 1, "")
                                    }
                                }
                            }
                        }
                    } else {
                        if (adapter!!.currentList.isEmpty()) {
                            if (news.news.isEmpty()) {
                                errorView?.visibility = View.GONE
                                if (emptyView != null) {
                                    emptyView?.visibility = View.VISIBLE
                                } else {
                                    // First time the empty state appears, the EmptyStateView is
                                    // built and attached; afterwards it is only made visible
                                    // again.
                                    emptyView =
                                        EmptyStateView(
                                            requireContext()
                                        ).apply {
                                            attachTo(this@PreferenceFragment.binding?.root)
                                        }
                                }
                                binding?.list?.visibility = View.GONE
                            } else {
                                showNews(news.news)
                            }
                            onRefreshEnd()
                        } else {
                            if (news.news.isEmpty()) {
                                adapter?.apply {
                                    if (currentList.size > 1) {
                                        notifyItemChanged(currentList.size - 1, "")
                                    }
                                }
                            } else {
                                errorView?.visibility = View.GONE
                                binding?.list?.visibility = View.VISIBLE
                                emptyView?.visibility = View.GONE
                                // newList starts empty, so insertAds receives lastUpdatePosition 0
                                // and the adapter gets only what AdHelper writes into newList from
                                // this emission.
                                val newList = arrayListOf<NewsModel>().toMutableList()
                                val context = context
                                // noticeEnable is true when system notifications are turned off
                                // for the app, which is when the hint row is wanted.
                                val noticeEnable =
                                    context != null && !(context.getSystemService(
                                        Context.NOTIFICATION_SERVICE
                                    ) as NotificationManager).areNotificationsEnabled()
                                // Unlike showNews, the hint is inserted into the emitted list
                                // itself, so this path needs news.news to be an ArrayList for the
                                // cast to succeed.
                                if (noticeEnable && news.news.isNotEmpty()) {
                                    (news.news as ArrayList).add(
                                        1,
                                        NewsModel.HintNoticeItem("notice")
                                    )
                                }
                                insertAds(newList, news.news, newList.size)
                                adapter?.submitList(newList)
                            }
                        }
                    }
                }
            }
            // Runs for every emission, including null, so the spinner never stays stuck after the
            // view model answers.
            binding?.swipeRefresh?.run {
                if (isRefreshing) {
                    isRefreshing = false
                }
            }
            isLoading = false
        }
    }

    override fun initListeners() {
        binding?.let { viewBinding ->
            viewBinding.swipeRefresh.setOnRefreshListener {
                if (!isFastClick()) {
                    refresh()
                }
            }
            // The back-to-top button starts hidden and fully transparent; clicking it sets it
            // INVISIBLE again.
            viewBinding.mainMenu.actionTop.run {
                visibility = View.INVISIBLE
                alpha = 0f
            }
            viewBinding.swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.c5
                )
            )
            viewBinding.swipeRefresh.isRefreshing = true
            viewBinding.mainMenu.actionTask.setOnSafeClickListener {
                if (!isFastClick()) {
                    refresh()
                }
            }
        }
        observeEvent<NetworkChangeEvent>(this, Lifecycle.State.CREATED) {
            // isBindingReady works as a one-shot latch: the first network change after it is set
            // clears it, and only that change can trigger a refresh, and only when the network is
            // available.
            if (isBindingReady) {
                isBindingReady = false
                if (it.isAvailable) {
                    refresh()
                }
            }
        }
        // Unlike the others, this subscription is tied to the activity, so task completions raised
        // elsewhere still update the dot.
        observeActivityEvent<TaskCompleteEvent> {
            taskDotUI()
        }
    }

    fun onRefreshEnd() {
        // Posted when a load lands on an empty screen, whatever that load's outcome.
        RefreshEndEvent().postEvent()
    }

    fun insertAds(
        resultNews: MutableList<NewsModel>,
        target: List<NewsModel>,
        lastUpdatePosition: Int
    ) {
        // The ad slot keys combine the category name with "_First" and "_followup_".
        AdHelper.addNewsWithAdPositions(
            resultNews,
            target,
            lastUpdatePosition,
            "${category?.name}_First",
            "${category?.name}_followup_"
        )
    }

    fun refreshItemDecoration() {
        // The old decoration is removed before the new one is added so the list never draws two
        // dividers; with a null adapter the old one is removed and added back unchanged.
        itemDecoration?.let {
            binding?.list?.removeItemDecoration(it)
        }
        adapter?.let {
            itemDecoration = createItemDecoration(requireContext(), it)
        }
        itemDecoration?.let {
            binding?.list?.addItemDecoration(it)
        }
    }


    fun showNews(
        news: List<NewsModel>
    ) {
        errorView?.visibility = View.GONE
        binding?.list?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        val newList = arrayListOf<NewsModel>().toMutableList()
        val context = context
        val noticeEnable =
            context != null && !(context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager).areNotificationsEnabled()
        // The hint row is added to a copy of the caller's list, before ads are inserted.
        val items = news.toMutableList()
        // Index 1 puts the hint after the first story; e.g. [A, B, C] becomes [A, Hint, B, C], and
        // [A] becomes [A, Hint] since add at index == size is allowed.
        if (noticeEnable && items.isNotEmpty()) {
            items.add(
                1,
                NewsModel.HintNoticeItem("notice")
            )
        }
        insertAds(newList, items, newList.size)
        adapter?.submitList(newList)
    }

    private var firstResume = true

    override fun onResume() {
        super.onResume()
        // Page 0 is requested only on the first resume; later resumes rely on refresh and the
        // tracker's page-1 requests.
        if (firstResume) {
            firstResume = false
            category?.let { newsViewModel.loadCategoryNews(it, 0) }
        }
        val resumeTime = System.currentTimeMillis()
        // Ads are allowed while visible; notifyDataSetChanged rebinds every row so ad rows can
        // pick up the change, and onPause turns it back off.
        adapter?.adEnabled = true
        adapter?.let {
            it.notifyDataSetChanged()
        }
        // The show event fires 1000 ms after resume unless onPause removes the message first, so
        // the category is logged as shown only if it stays visible at least one second.
        if (!topicHandler.hasMessages(topicMessageWhat)) {
            topicHandler.sendEmptyMessageDelayed(topicMessageWhat, 1000)
        }
        // Start of the visible-time window; e.g. resumed at 10,000 ms and paused at 12,500 ms,
        // onPause reports 2,500.
        pauseTime = System.currentTimeMillis()
        binding?.let {
            taskDotUI()
            // Only done while a binding exists, so a resume without a view skips the task dot and
            // its animation.
            it.mainMenu.taskIcon.playAnimation()
        }
    }

    private val topicMessageWhat = 1

    /**
     * Bound to the main looper, so the delayed analytics call runs on the UI thread.
     */
    private val topicHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == topicMessageWhat) {
                Analytics.logEvent(
                    "NewsClassification_Show",
                    "Topic_ID",
                    category?.id.toString()
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isLoading = false
        adapter?.adEnabled = false
        if (topicHandler.hasMessages(topicMessageWhat)) {
            topicHandler.removeMessages(topicMessageWhat)
        }
        // A pause with no matching resume leaves pauseTime at 0 and reports nothing.
        if (pauseTime != 0L) {
            val duration = System.currentTimeMillis() - pauseTime
            // Stays of 1000 ms or less are not reported.
            if (duration > 1000) {
                ModuleDurationTime.onEvent(
                    "NewsClassification_Time",
                    duration,
                    category?.id?.toString() ?: ""
                )
            }
        }
        pauseTime = 0L
    }

    fun refresh() {
        // Hides back-to-top, queues a task and replaces any pending message 1 with a single fresh
        // one, so quick repeated calls leave one message.
        binding?.mainMenu?.actionTop?.visibility = View.INVISIBLE
        taskQueue.offer(1)
        uiHandler.removeMessages(1)
        uiHandler.sendEmptyMessage(1)
    }

    fun taskDotUI() {
        binding?.let { viewBinding ->
            lifecycleScope.launch {
                val taskDot = allTaskDone()
                withContext(Dispatchers.Main) {
                    // The dot is hidden when allTaskDone reports true and shown otherwise.
                    if (taskDot) {
                        viewBinding.mainMenu.ivDot.visibility = View.GONE
                    } else {
                        viewBinding.mainMenu.ivDot.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the tracker makes the next initViews build a new one for the new list instead
        // of reusing one tied to the destroyed view.
        scrollListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // adapter outlives the view and is only handed its final invokeCallbacks call once the
        // fragment itself is destroyed.
        adapter?.invokeCallbacks()
    }
}
