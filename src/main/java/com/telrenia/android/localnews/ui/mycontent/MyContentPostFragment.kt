/*
 * Shows one user's posts and election discussions as a paged feed, with pull-to-refresh, loading
 * of further pages on scroll, and opening of a detail screen on click. loadData starts
 * viewModel.loadPosts on the IO dispatcher for the current page, and results come back through
 * postList, where page 1 replaces the list and later pages are appended. A click on an item calls
 * viewModel.loadContent, and newsLiveData then opens the detail screen. Deletions arrive as
 * DelUserContentEvent from the app event bus and remove the matching row. The fields page and
 * shouldLoadMore are shared by the scroll callback, loadData and the postList observer.
 */
package com.telrenia.android.localnews.ui.mycontent

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.bus.appEventBus
import app.dialog.LoadingDialog
import app.election.PoliticalParty
import app.feed.FeedAdapter
import app.feed.ForyouScrollState
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.news.util.showToastRes
import app.newslist.ListClickEvent
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.election.ElectionDiscussFactionActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.MyContentBinding
import mycontent.UserContentViewModel
import newsdetail.NewsDetailNavigator

class MyContentPostFragment : BaseViewBindingFragment<MyContentBinding>() {
    /**
     * Falls back to 0L when there are no arguments or no key. A value of 0 sends detail navigation
     * to openMyContent instead of openUserProfile.
     */
    private val userId: Long by lazy { arguments?.getLong(EX_KEY_USER_ID) ?: 0L }
    private val viewModel: UserContentViewModel by viewModels()

    /**
     * Holds the page number from the last postList result, and is reset to 1 by a refresh.
     */
    private var page = 1
    /**
     * Becomes false when a postList result repeats the stored page number, which stops the scroll
     * callback from asking for more.
     */
    private var shouldLoadMore = true
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog() }
    private var emptyView: EmptyStateView? = null

    /**
     * For News clicks the id comes from realPostContent for posts or realElectionContent for
     * discussions, and is 0 when that content is missing. Any other objType does nothing. Topic
     * and faction clicks start their activities directly.
     */
    private val adapter: FeedAdapter by lazy {
        FeedAdapter(requireContext(), { _, any, listClickEvent ->
            when (listClickEvent) {
                ListClickEvent.CLICK_NEW -> {
                    if (any is News) {
                        var newsId = 0L
                        when (any.objType) {
                            ObjTypeEnum.Post.type -> {
                                newsId = any.realPostContent?.newsId ?: 0L
                                Analytics.tracker.track("Me_MyContent_Post_Click", "from", "Ugc")
                                // The loaded item is not returned here. It is delivered through
                                // newsLiveData, which is observed in initListeners.
                                viewModel.viewModelScope.launch(
                                    Dispatchers.IO + NewsCoroutines.exceptionHandler
                                ) {
                                    viewModel.loadContent(ObjTypeEnum.Post.type, newsId)
                                }
                            }
                            ObjTypeEnum.Discuss.type -> {
                                newsId = any.realElectionContent?.newsId ?: 0L
                                Analytics.tracker.track(
                                    "Me_MyContent_Post_Click",
                                    "from",
                                    "Election"
                                )
                                viewModel.viewModelScope.launch(
                                    Dispatchers.IO + NewsCoroutines.exceptionHandler
                                ) {
                                    viewModel.loadContent(ObjTypeEnum.Discuss.type, newsId)
                                }
                            }
                        }
                    }
                }
                ListClickEvent.CLICK_TOPIC_NEWS -> {
                    if (any is SubjectResp) {
                        SubjectNewsActivity.start(
                            requireActivity(),
                            any.subjectId,
                            any.subjectName
                        )
                    }
                }
                ListClickEvent.CLICK_ELECTION_DISCUSS_FACTION -> {
                    if (any is PoliticalParty) {
                        ElectionDiscussFactionActivity.launcher.start(
                            requireActivity(),
                            any
                        )
                    }
                }
                else -> {}
            }
        }, ViewClickHandler)
    }
    /**
     * The callback asks for the next page only while no pull-to-refresh is running and
     * shouldLoadMore is true. A null binding, after the view is gone, skips it. The object is
     * started when it is first created and restarted by every refresh.
     */
    private val logger: ForyouScrollState by lazy {
        ForyouScrollState("MyContentCommentFragment", {
            binding?.let {
                if (!it.swipeRefresh.isRefreshing && shouldLoadMore) {
                    loadData(false)
                }
            }
        }, null).also {
            it.start()
        }
    }

    override fun createBinding(): MyContentBinding {
        return MyContentBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        binding?.run {
            swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(
                    swipeRefresh.context,
                    R.color.c5
                )
            )
            // The spinner is turned on up front, and the postList observer turns it off.
            swipeRefresh.isRefreshing = true
            list.itemAnimator = null
            list.addOnScrollListener(logger)
            list.addItemDecoration(
                SectionDividerDecoration(
                    requireContext(),
                    6f.dipToPx().toInt(),
                    0
                )
            )
            list.adapter = adapter

        }
    }

    override fun initListeners() {
        // Listens while the fragment is at least CREATED and runs on Main.immediate. The match
        // needs both newsId and objType, and only the first matching row is removed, after which
        // the empty view is rechecked.
        appEventBus?.observeEvent(
            this,
            DelUserContentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: DelUserContentEvent ->
            lifecycleScope.launch {
                val index = adapter.items.indexOfFirst { feedNews ->
                    feedNews.newsId == event.newsId && feedNews.objType == event.objType
                }
                if (index != -1) {
                    adapter.items.removeAt(index)
                    adapter.notifyDataSetChanged()
                    updateEmptyView()
                }
            }
        }

        binding?.swipeRefresh?.setOnRefreshListener { loadData(true) }
        // A null second value means the load failed and shows a toast. A newsId of 0 is ignored.
        // Otherwise userId picks between the own-content and the user-profile detail routes.
        viewModel.newsLiveData.observe(this, { pair ->
            val it = pair?.second
            if (it == null) {
                showToastRes(R.string.App_Content_loadingfailed)
            } else {
                if (it.newsId == 0L) {
                    return@observe
                }
                if (userId == 0L) {
                    NewsDetailNavigator.openMyContent(
                        requireActivity(),
                        it.objType,
                        it.id,
                        it.newsId
                    )
                } else {
                    NewsDetailNavigator.openUserProfile(
                        requireActivity(),
                        it.objType,
                        it.id,
                        it.newsId
                    )
                }
            }
        })
        // The isDialogShowing checks keep repeated true or false values from showing the dialog
        // twice or dismissing it when it is not shown.
        viewModel.loading.observe(this, {
            if (it) {
                if (!loadingDialog.isDialogShowing()) {
                    loadingDialog.showInternal(parentFragmentManager)
                }
            } else {
                if (loadingDialog.isDialogShowing()) {
                    loadingDialog.dismiss()
                }
            }
        })

        // The first value of the pair is a page number and the second is the items. Example: the
        // stored page is 1 and the result carries 2, so shouldLoadMore becomes true and the items
        // are appended; a later result that also carries 2 sets it to false. A page number of 0 or
        // below leaves the list as it is, but still clears the loading flags and updates the empty
        // view.
        viewModel.postList.observe(this, {
            val swipeRefresh = binding?.swipeRefresh
            swipeRefresh?.isRefreshing = false
            logger.isLoading = false

            if (it.first > 0) {
                shouldLoadMore = page != it.first
                page = it.first

                if (it.first == 1) {
                    adapter.items.clear()
                    adapter.items.addAll(it.second)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.items.addAll(it.second)
                    adapter.notifyDataSetChanged()
                }
            }
            updateEmptyView()
        })
        loadData(true)
    }

    /**
     * The empty-state view is built and attached to root only once, the first time the adapter is
     * empty. After that only its visibility is switched against the list.
     */
    private fun updateEmptyView() {
        binding?.run {
            when {
                adapter.itemCount == 0 -> {
                    if (emptyView == null) {
                        emptyView = EmptyStateView(requireContext()).apply {
                            showMessage(
                                R.string.App_NoData,
                                R.drawable.no_posts,
                                R.color.i1_4
                            )
                        }
                        emptyView?.attachTo(root)
                    }
                    emptyView?.visibility = View.VISIBLE
                    list.visibility = View.GONE
                }
                else -> {
                    emptyView?.visibility = View.GONE
                    list.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * A refresh resets the page to 1 and restarts the scroll state before the load. The userId and
     * page values are copied into locals so the coroutine uses the values from the time of the
     * call, even if the postList observer changes page before it runs.
     */
    fun loadData(refresh: Boolean) {
        if (refresh) {
            binding?.swipeRefresh?.isRefreshing = true
            logger.start()
            page = 1
        }
        logger.isLoading = true
        val userId = this.userId
        val page = this.page
        viewModel.viewModelScope.launch(
            Dispatchers.IO + NewsCoroutines.exceptionHandler
        ) {
            viewModel.loadPosts(userId, page)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Replaces the last value held by the LiveData, so an observer that attaches again after
        // recreation gets this pair and not the item opened before.
        viewModel.newsLiveData.value = 0 to News()
    }

    companion object {
        const val EX_KEY_USER_ID = "EX_KEY_USER_ID"

        /**
         * The userId is stored in the arguments bundle and read lazily by the userId property.
         */
        fun newInstance(userId: Long) = MyContentPostFragment().apply { arguments = Bundle().apply { putLong(EX_KEY_USER_ID, userId) } }
    }
}
