/*
 * Shows search results for the keyword held in an activity-scoped SearchViewModel as a news list,
 * with pull-to-refresh, a back-to-top button and click routing to detail, comment, subject and
 * faction screens. A keyword arrives through viewModel.searchKey, is stored in keyword and passed
 * to viewModel.search, and results come back through viewModel.searchResult. App-wide bus events
 * for likes, comments, not-interested items, blocked users and deleted content update the
 * adapter's current list in place instead of running the search again. onResume issues the first
 * search once per fragment instance.
 */
package app.newssearch

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseViewBindingFragment
import app.bus.appEventBus
import app.newslist.onCommentAdded
import app.newslist.onCommentDeleted
import app.newslist.removeNews
import app.newslist.updateLikeShare
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import app.ui.decoration.SectionDividerDecoration
import app.election.PoliticalParty
import app.feed.ForyouScrollState
import app.feed.NewsModelAdapter
import app.newslist.ListClickEvent
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.loadFail as loadFailImage
import app.news.util.setDebouncedClickListener
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.election.ElectionDiscussFactionActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.SearchBinding
import newsdetail.NewsDetailNavigator

class SearchFragment : BaseViewBindingFragment<SearchBinding>() {
    /**
     * Tag passed to the scroll listener and sent with the back-to-top analytics event.
     */
    private val from = "searchPost"
    var adapter: NewsModelAdapter? = null
    private var noNetworkView: NoNetworkView? = null
    private var emptyStateView: EmptyStateView? = null
    /**
     * Set after the first onResume search, so later resumes do not search again.
     */
    private var hasLoaded = false
    private val viewModel: SearchViewModel by activityViewModels()
    /**
     * Last keyword taken from searchKey. It starts empty and is reused by refresh, the scroll
     * callback and network recovery.
     */
    private var keyword = ""
    /**
     * Lazy, so binding?.actionTop is read on first use in initViews rather than at construction.
     * Its callback searches again with the stored keyword.
     */
    private val scrollListener by lazy { ForyouScrollState(from, { requestSearch() }, binding?.actionTop) }

    override fun initViews() {
        val context = requireContext()
        adapter = NewsModelAdapter(context, { _, any, type ->
            // Click kinds are matched by their position in ListClickEvent
            when (type.ordinal) {
                1 -> {
                    val news = any as News
                    // A newsId of 0 opens the hot-news screen instead of an article.
                    if (news.newsId == 0L) {
                        HotNewsActivity.start(requireActivity(), "ForYou", -1L)
                    } else {
                        // Marks the item read in memory before it is opened.
                        news.read = 1
                        // Items with pushGroup 4 open in the most-discussed view with no load
                        // parameters. All others open the regular detail screen.
                        if (news.pushGroup == 4) {
                            NewsDetailNavigator.openMostDiscussed(requireActivity(), news, null)
                        } else {
                            NewsDetailNavigator.openNewsDetail(requireActivity(), news)
                        }
                    }
                }
                23 -> if (any is News) {
                    // The last argument is the negation of isNewsDiscuss().
                    CommentListActivity.launcher.start(requireActivity(), any.objType, any.newsId, !any.isNewsDiscuss())
                }
                25 -> {
                    val news = any as News
                    news.read = 1
                    // Outside MainActivity this click only marks the item read.
                    if (activity is MainActivity) {
                        // Carries the view model's currentKey, with both numeric fields set to
                        // zero.
                        val bean = LoadParamBean(viewModel.currentKey, 0, 0L)
                        NewsDetailNavigator.openMostDiscussed(requireActivity(), news, bean)
                    }
                }
                59 -> if (any is SubjectResp) {
                    SubjectNewsActivity.start(requireActivity(), any.subjectId, any.subjectName)
                }
                61 -> if (any is PoliticalParty) {
                    ElectionDiscussFactionActivity.launcher.start(requireActivity(), any)
                }
            }
        }, { view, any, type ->
            if (type == ListClickEvent.LOAD_CACHE_IMAGE && any is News && view is ShapeableImageView) {
                loadFailImage(any, view, lifecycleScope)
            }
        })

        binding?.apply {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
            // Starts in the refreshing state because onResume issues the first search.
            refreshLayout.isRefreshing = true
            refreshLayout.setOnRefreshListener {
                requestSearch()
            }

            recyclerView.apply {
                animation = null
                // The label is needed because inside recyclerView.apply a plain adapter means the
                // RecyclerView's own property.
                adapter = this@SearchFragment.adapter
                addOnScrollListener(scrollListener)
                addItemDecoration(
                    SectionDividerDecoration(
                        context,
                        0.5f.dipToPx().toInt(),
                        ContextCompat.getColor(requireContext(), R.color.c4)
                    ).apply {
                        startInset = 16f.dipToPx().toInt()
                        endInset = 16f.dipToPx().toInt()
                    }
                )
            }
        }
    }

    override fun initListeners() {
        appEventBus?.observeEvent(
            this,
            NetworkChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { it: NetworkChangeEvent ->
            if (isBindingReady) {
                // The flag is cleared before checking availability. Once consumed, later network
                // events do nothing until isBindingReady is set true again.
                isBindingReady = false
                if (it.isAvailable) {
                    requestSearch()
                }
            }
        }

        viewModel.searchKey.observe(this) {
            // Skips only when both the old and the new keyword are empty. Old "" with new ""
            // issues no search. Old "rain" with new null sets keyword to "" and searches with "".
            if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(it)) {
                keyword = it ?: ""
                binding?.refreshLayout?.isRefreshing = true
                viewModel.search(keyword)
            }
        }

        val resultObserver = ConfirmDeleteDialog(this)
        // Each emitted result is passed to resultObserver.invoke.
        viewModel.searchResult.observe(this) {
            resultObserver.invoke(it)
        }

        binding?.apply {
            actionTop.setDebouncedClickListener {
                try {
                    Analytics.track("Back_Top_Click", "From", from)
                    // Jumps straight to the top without animating, then hides the button.
                    recyclerView.scrollToPosition(0)
                    actionTop.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        appEventBus?.observeEvent(this, LikeShareEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) { it: LikeShareEvent ->
            lifecycleScope.launch {
                // Like and share counts update as soon as the event arrives.
                adapter?.updateLikeShare(it)
            }
        }

        appEventBus?.observeEvent(
            this,
            AddCommentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { it: AddCommentEvent ->
            lifecycleScope.launchWhenStarted {
                adapter?.onCommentAdded(it)
            }
        }

        appEventBus?.observeEvent(this, DelCommentEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) { it: DelCommentEvent ->
            lifecycleScope.launchWhenStarted {
                adapter?.onCommentDeleted(it)
            }
        }

        appEventBus?.observeEvent(
            this,
            NoInterestedEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: NoInterestedEvent ->
            lifecycleScope.launch {
                adapter?.removeNews(event.newsId)
            }
        }

        appEventBus?.observeEvent(
            this,
            BlockUserEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: BlockUserEvent ->
            lifecycleScope.launch {
                // Submits a new list that drops posts whose author userId matches the blocked user
                // and keeps every other item kind. A null adapter or currentList changes nothing.
                adapter?.currentList?.filterNot { item ->
                    item is NewsModel.NorPostItem && item.news.userContentFromJson?.userId == event.userId
                }?.let { adapter?.submitList(it) }
            }
        }

        appEventBus?.observeEvent(this, DelUserContentEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) { event: DelUserContentEvent ->
            lifecycleScope.launch {
                adapter?.removeNews(event.newsId)
            }
        }

        appEventBus?.observeEvent(
            this,
            DelUserContentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: DelUserContentEvent ->
            lifecycleScope.launch {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // hasLoaded ensures only the first resume triggers this search.
        if (!hasLoaded) {
            viewModel.search(keyword)
            hasLoaded = true
        }
    }

    override fun createBinding() = SearchBinding.inflate(layoutInflater)

    /**
     * Always searches the stored keyword, not the live searchKey value.
     */
    fun requestSearch() {
        viewModel.search(keyword)
    }

    companion object {
        const val UNUSED_INDEX = 0
    }
}
