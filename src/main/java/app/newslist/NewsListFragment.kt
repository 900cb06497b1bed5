/*
 * A base fragment for a news feed list. It builds a NewsFeedAdapter whose click callback sends
 * each item kind to a detail, comment, topic, party or menu screen, and it wires the RecyclerView
 * with pull-to-refresh and a back-to-top button. It also subscribes to event-bus events that patch
 * the adapter in place. Subclasses supply the channel id and the load, refresh, network and
 * subscription hooks. onResume runs loadInitialData only once per instance and then onVisible on
 * every resume. showLoading, showErrorView and showContent switch between the list and a scroll
 * container that holds a loading view or an error view.
 */
package app.newslist

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.dialog.FavorNewsMenuDialog
import app.feed.ForyouScrollState
import app.feed.NewsFeedAdapter
import app.news.util.Analytics
import app.news.util.createNewsItemDecoration
import app.news.util.loadFail as loadFailImage
import app.news.util.setDebouncedClickListener
import app.election.PoliticalParty
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import ui.favor.FavorNewsFragment
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.election.ElectionDiscussFactionActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ElectionListBinding
import newsdetail.NewsDetailNavigator

/**
 * The from argument is stored as pageName and passed to the adapter, the scroll listener and the
 * back-to-top analytics event.
 */
abstract class NewsListFragment(
    from: String = "NewsList",
) : BaseViewBindingFragment<ElectionListBinding>() {

    /**
     * Passed as forceType when a regular news item opens its detail screen.
     */
    var sourceTag: String? = null
    /**
     * Created on the first long-click menu event and reused after that; its news field is replaced
     * on every event.
     */
    var favorSheet: FavorNewsMenuDialog? = null
    var adapter: NewsFeedAdapter? = null
    var errorView: NoNetworkView? = null
    var loadingView: EmptyStateView? = null
    /**
     * Set after the first loadInitialData call in onResume, so later resumes skip the initial
     * load.
     */
    var initialized = false
    abstract fun getChannelId(): String

    private val pageName = from
    /**
     * Defaults to refreshData; scrollListener reads this value once, when it is first built.
     */
    var reloadAction: () -> Unit = { refreshData() }
    /**
     * Built on first access in initViews and kept for the fragment instance. It captures
     * reloadAction as it is at that moment, so reassigning reloadAction afterwards does not reach
     * the scroll listener; initViews points it at each new view's actionTop.
     */
    private val scrollListener by lazy {
        // attach runs inside apply, so it runs once, on the first access to scrollListener.
        ForyouScrollState(
            pageName,
            reloadAction,
            binding?.actionTop
        ).apply {
            attach()
        }
    }

    override fun initViews() {
        // The first callback handles click events; the second handles image events from the
        // adapter.
        adapter = NewsFeedAdapter(requireContext(), { _, item, event ->
            when (event) {
                ListClickEvent.CLICK_NEW, ListClickEvent.CLICK_FORYOU_TOP -> {
                    val news = item as News
                    // An id of 0 opens HotNewsActivity with "ForYou" and -1L instead of any detail
                    // screen.
                    if (news.newsId == 0L) {
                        //点击loading
                        HotNewsActivity.start(requireActivity(), "ForYou", -1L)
                    } else {
                        // The item is marked read in place before navigating. LoadParamBean gets
                        // this fragment's channel id and two zeros.
                        news.read = 1
                        val params =
                            LoadParamBean(getChannelId(), 0, 0)
                        // A pushGroup of 4 opens the most-discussed view; any other value opens
                        // the regular detail with sourceTag as forceType.
                        when (news.pushGroup) {
                            4 -> {
                                NewsDetailNavigator.instance.openMostDiscussed(
                                    requireActivity(),
                                    news,
                                    params
                                )
                            }
                            else -> {
                                NewsDetailNavigator.instance.openNewsDetail(
                                    requireActivity(),
                                    news,
                                    paramBean = params,
                                    forceType = sourceTag,
                                )
                            }
                        }
                    }
                }
                ListClickEvent.CLICK_TOPIC_NEWS -> {
                    // Items that are not SubjectResp are ignored for this event.
                    if (item is SubjectResp) {
                        //点击专题
                        SubjectNewsActivity.start(
                            requireActivity(),
                            item.subjectId,
                            item.subjectName
                        )
                    }
                }
                ListClickEvent.CLICK_ELECTION_DISCUSS_FACTION -> {
                    if (item is PoliticalParty) { //党派
                        ElectionDiscussFactionActivity.launcher.start(
                            requireActivity(),
                            item
                        )
                    }
                }
                ListClickEvent.CLICK_NEW_LIST_COMMENT -> {//点击讨论item 进入评论页
                    if (item is News) {
                        // The detail flag is the inverse of isNewsDiscuss, so discussion items
                        // open the comment page without the detail.
                        CommentListActivity.launcher
                            .start(
                                requireActivity(),
                                item.objType,
                                item.newsId,
                                openDetail = !item.isNewsDiscuss
                            )
                    }

                }
                ListClickEvent.CLICK_NEW_HOT_COMMENT -> {//点击最多讨论item 进入话题详情
                    val news = item as News
                    news.read = 1
                    // Navigation happens only when the host is MainActivity; otherwise the click
                    // just marks the item read.
                    if (activity is MainActivity) {
                        val params =
                            LoadParamBean(getChannelId(), 0, 0)
                        NewsDetailNavigator.instance.openMostDiscussed(
                            requireActivity(),
                            news,
                            params
                        )
                    }
                }
                ListClickEvent.LONG_CLICK_MENU -> {//newsItem 收藏按钮
                    if (item is News) {
                        if (favorSheet == null) {
                            favorSheet = FavorNewsMenuDialog()
                        }
                        favorSheet?.news = item
                        // The sheet is shown only while the fragment has an activity; a detached
                        // fragment shows nothing but keeps the new news.
                        activity?.let { favorSheet?.showInternal(it.supportFragmentManager) }
                    }
                }
                else -> {}
            }
        }, { v, item, event ->
            if (event == ListClickEvent.LOAD_CACHE_IMAGE) {
                // Only News items bound to a ShapeableImageView are handled; lifecycleScope ties
                // the image work to this fragment's lifecycle.
                if (item is News && v is ShapeableImageView) {
                    loadFailImage(item, v, lifecycleScope)
                }
            }
        }, from = pageName)
        binding?.apply {
            // The back-to-top button starts hidden and fully transparent on each new view.
            actionTop.visibility = View.INVISIBLE
            actionTop.alpha = 0F
            swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.c5
                )
            )
            // The refresh spinner shows at once, before any data arrives; the pull gesture calls
            // refreshData directly, not reloadAction.
            swipeRefresh.isRefreshing = true
            swipeRefresh.setOnRefreshListener {
                refreshData()
            }
            newsList.apply {
                animation = null
                adapter = this@NewsListFragment.adapter
                // The first access here creates and attaches the lazy listener. topView is
                // reassigned because the listener outlives the view it was built with.
                scrollListener.topView = actionTop
                addOnScrollListener(scrollListener)
                // Special lists get no item decoration; by default a list is special only when it
                // is a FavorNewsFragment.
                if (!isSpecialList()) {
                    this@NewsListFragment.adapter?.let {
                        addItemDecoration(createNewsItemDecoration(requireContext(), it))
                    }
                }
            }
        }
    }

    open fun isSpecialList(): Boolean {
        return this is FavorNewsFragment
    }

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            loadInitialData()
            initialized = true
        }
        // Called on every resume, after the first-load check; the default does nothing.
        onVisible()
    }

    open fun onVisible() {

    }

    abstract fun loadInitialData()

    abstract fun refreshData()

    abstract fun onNetworkAvailable()

    abstract fun prepareSubscriptions()

    override fun initListeners() {
        // Subclass subscriptions are registered before the shared ones below.
        prepareSubscriptions()
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<NetworkChangeEvent>(
            this,
            NetworkChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            // The handler acts only while isBindingReady is true and clears it at once, even when
            // the network is unavailable. So onNetworkAvailable runs at most once each time that
            // flag is set true elsewhere.
            if (isBindingReady) {
                isBindingReady = false
                if (it.isAvailable) {
                    this@NewsListFragment.onNetworkAvailable()
                }
            }
        }
        binding?.apply {
            // The jump to position 0 is not animated and hides the button; any exception is
            // printed and swallowed.
            actionTop.setDebouncedClickListener {
                try {
                    Analytics.tracker.track("Back_Top_Click", "From", pageName)
                    newsList.scrollToPosition(0)
                    actionTop.visibility = View.INVISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<LikeShareEvent>(
            this,
            LikeShareEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            lifecycleScope.launch {
                // A plain launch starts the update at once on the lifecycle scope.
                adapter?.updateLikeShare(it)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<AddReplyEvent>(
            this,
            AddReplyEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            // launchWhenCreated holds the handler until the fragment lifecycle is at least CREATED,
            // while the plain launch handlers start at once.
            lifecycleScope.launchWhenCreated {
                adapter?.onReplyAdded(it)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<AddCommentEvent>(
            this,
            AddCommentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            lifecycleScope.launchWhenCreated {
                adapter?.onCommentAdded(it)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<DelCommentEvent>(
            this,
            DelCommentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            lifecycleScope.launchWhenCreated {
                adapter?.onCommentDeleted(it)
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<NoInterestedEvent>(
            this,
            NoInterestedEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            lifecycleScope.launch {
                // The item is removed from the adapter by news id; DelUserContentEvent below does
                // the same.
                adapter?.removeNews(it.newsId)
            }
        }
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<BlockUserEvent>(
            this,
            BlockUserEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            lifecycleScope.launch {
                // The job is built with this fragment and the event, then invoked with the
                // launched coroutine's scope.
                BlockUserFilterJob(this@NewsListFragment, it)(this)
            }
        }
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<BlockMediaEvent>(
            this,
            BlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            lifecycleScope.launch {
                // Same pattern as the block-user job, with the media event.
                BlockMediaFilterJob(this@NewsListFragment, it)(this)
            }
        }
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<DelUserContentEvent>(
            this,
            DelUserContentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            lifecycleScope.launch {
                adapter?.removeNews(it.newsId)
            }
        }
    }

    /**
     * Hides the error view and the list and shows the scroll container. The EmptyStateView is
     * created on the first call only, attached to emptyContainer, and later calls just make it
     * visible again.
     */
    open fun showLoading() {
        errorView?.visibility = View.GONE
        binding?.apply {
            newsList.visibility = View.GONE
            scroll.visibility = View.VISIBLE
        }
        if (loadingView == null) {
            loadingView = EmptyStateView(requireActivity())
            binding?.apply {
                loadingView?.attachTo(emptyContainer)
                loadingView?.let {
                    // The height is copied once from swipeRefresh; if swipeRefresh has not been
                    // laid out yet, getHeight returns 0.
                    it.layoutParams.height = swipeRefresh.height
                }
            }

        } else {
            loadingView?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the first call creates the NoNetworkView and swaps the list for the scroll container.
     * Later calls just reset the retry listener and visibility and leave the list visibility
     * unchanged.
     */
    fun showErrorView() {
        if (errorView == null) {
            errorView = NoNetworkView(requireContext()).apply {
                attachTo(binding?.networkContainer)
            }
            binding?.scroll?.visibility = View.VISIBLE
            binding?.newsList?.visibility = View.GONE
        }
        // The retry listener is set on every call and reloads through refreshData.
        errorView?.setRetryListener {
            refreshData()
        }
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    /**
     * The reverse of showLoading and showErrorView: both overlay views and the scroll container
     * are hidden and the list is shown.
     */
    open fun showContent() {
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        binding?.scroll?.visibility = View.GONE
        binding?.newsList?.visibility = View.VISIBLE
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Final, so every subclass uses the same ElectionListBinding layout, inflated with the
     * fragment's layoutInflater.
     */
    final override fun createBinding(): ElectionListBinding {
        return ElectionListBinding.inflate(layoutInflater)
    }

}
