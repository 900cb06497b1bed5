/*
 * Lists a user's comments page by page and opens either a comment's replies or its news. Each
 * load, the first one or one on scroll, asks UserContentViewModel for one page on the IO
 * dispatcher. The answer comes back through reactionList, which replaces or appends rows, moves
 * the page and shows an empty view when no rows remain. A tap on a news goes out through
 * loadContent and comes back through newsLiveData. The loader and the answer handler share page
 * and hasMore, and a refresh resets both.
 */
package com.telrenia.android.localnews.ui.mycontent

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.feed.ForyouScrollState
import app.feed.UserContentAdapter
import app.news.util.exceptionHandler
import app.news.util.showToastRes
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.MyContentBinding
import com.telrenia.android.localnews.ui.comment.RepliesListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mycontent.UserContentViewModel
import newsdetail.NewsDetailNavigator

/**
 * The user's comments (/api/interact/userCommentList), page by page: a tap opens the comment's
 * replies, a tap on its news opens the news.
 */
class ReplyFragment : BaseViewBindingFragment<MyContentBinding>() {

    /**
     * 0 when the argument is absent; 0 also makes MyContent the news source instead of
     * UserProfile.
     */
    private val userId by lazy { arguments?.getLong("EX_KEY_USER_ID") ?: 0L }
    private val viewModel: UserContentViewModel by viewModels()
    private var page = 1
    private var hasMore = true
    private var emptyView: EmptyStateView? = null

    private val adapter by lazy {
        // Any click type other than CONTENT asks the view model for the news, which arrives at the
        // newsLiveData observer.
        UserContentAdapter { _, content, type ->
            if (type == UserContentAdapter.ClickType.CONTENT) {
                RepliesListActivity.startDefault(requireActivity(), content.objType, content.newsId, content.commentId)
            } else {
                viewModel.loadContent(content.objType, content.newsId)
            }
        }
    }

    /**
     * A scroll loads the next page only while the last answer allowed more.
     */
    private val scrollState by lazy { ForyouScrollState("MyContentReplyFragment", { if (hasMore) loadData(false) }, null) }

    override fun createBinding() = MyContentBinding.inflate(layoutInflater)

    override fun initViews() {
        binding?.swipeRefresh?.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
        binding?.list?.addOnScrollListener(scrollState)
        binding?.list?.adapter = adapter
    }

    override fun initListeners() {
        binding?.swipeRefresh?.setOnRefreshListener { loadData(true) }
        viewModel.newsLiveData.observe(this) { pair ->
            val news = pair?.second
            // An answer with no news shows a loading-failed toast instead of opening anything.
            if (news == null) showToastRes(R.string.App_Content_loadingfailed)
            else NewsDetailNavigator.openNewsWithEventFrom(requireActivity(), news, if (userId == 0L) "MyContent" else "UserProfile")
        }
        viewModel.reactionList.observe(this) { (next, list) ->
            binding?.swipeRefresh?.isRefreshing = false
            scrollState.isLoading = false
            // A first value of 0 or below leaves the rows and paging alone but still ends the
            // spinner and the loading state. Otherwise that value becomes the page to ask next,
            // and it equal to the current page means no more: at page 2, an answer of 3 keeps
            // loading, an answer of 2 stops.
            if (next > 0) {
                if (page == 1) adapter.items.clear()
                adapter.items.addAll(list)
                adapter.notifyDataSetChanged()
                hasMore = next != page
                page = next
            }
            val empty = adapter.itemCount == 0
            // The empty view is built once, on the first empty answer, and is only shown or hidden
            // after that.
            if (empty && emptyView == null) {
                emptyView = EmptyStateView(requireContext()).apply {
                    showMessage(R.string.App_NoData, R.drawable.no_news, EmptyStateView.NO_TIP)
                    attachTo(this@ReplyFragment.binding?.root)
                }
            }
            emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        }
        loadData(true)
    }

    private fun loadData(refresh: Boolean) {
        // A refresh starts again from page 1 with more pages allowed and shows the spinner.
        if (refresh) {
            page = 1
            hasMore = true
            binding?.swipeRefresh?.isRefreshing = true
        }
        scrollState.isLoading = true
        // Copied before the launch so the request asks for the page current at this call.
        val requested = page
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler) { viewModel.loadUserContentPage(userId, requested, comments = true) }
    }
}
