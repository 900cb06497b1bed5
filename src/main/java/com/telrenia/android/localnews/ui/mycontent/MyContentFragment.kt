/*
 * Shows a paged list of a user's content items, reloaded by swipe and extended by scrolling.
 * loadData sends userId and currentPage to the view model. Its reactionList result, a page number
 * with items, replaces or appends the adapter items and switches between the list and an empty
 * state view. Clicking an item opens its replies. Clicking news asks the view model for the news,
 * which opens its detail screen, while the loading LiveData shows or hides a dialog. currentPage
 * and pageChanged are shared by the result observer and the scroll listener to decide when another
 * page may load.
 */
package com.telrenia.android.localnews.ui.mycontent

import android.os.Bundle

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.telrenia.android.dailynews.R
import app.dialog.LoadingDialog
import app.feed.ForyouScrollState
import app.feed.UserContentAdapter
import app.news.util.dipToPx
import app.news.util.showToastRes
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import app.ui.decoration.SectionDividerDecoration
import mycontent.MyContentLikeViewModel
import com.telrenia.android.dailynews.databinding.MyContentBinding
import newsdetail.NewsDetailNavigator
import com.telrenia.android.localnews.ui.comment.RepliesListActivity

class MyContentFragment :
    BaseViewBindingFragment<MyContentBinding>() {

    private var emptyView: EmptyStateView? = null

    private val userId: Long by lazy {
        // Falls back to 0 without arguments, and 0 later marks the source of an opened news item
        // as "MyContent" rather than "UserProfile".
        arguments?.getLong("EX_KEY_USER_ID") ?: 0L
    }

    private val viewModel: MyContentLikeViewModel by viewModels()

    private var currentPage = 1

    /**
     * Starts true so scroll loads are allowed at first. It becomes false when a response repeats
     * the current page, for example page 2 after page 2, and scroll loads then stop until a
     * response brings a different page.
     */
    private var pageChanged = true

    companion object {
        /** A page of the me tab: contentType 0 lists the user's reactions. */
        fun newInstance(contentType: Int, userId: Long): MyContentFragment = MyContentFragment().apply {
            arguments = Bundle().apply {
                putInt("EX_KEY_CONTENT_TYPE", contentType)
                putLong("EX_KEY_USER_ID", userId)
            }
        }
    }

    /**
     * Returns 0 when the fragment has no arguments.
     */
    fun getContentType(): Int = arguments?.getInt("EX_KEY_CONTENT_TYPE") ?: 0

    /** Loads the list again, from its first page when isFirst. */
    fun refresh(isFirst: Boolean, @Suppress("UNUSED_PARAMETER") scroll: Boolean) {
        loadData(isFirst)
    }

    override fun createBinding(): MyContentBinding = MyContentBinding.inflate(layoutInflater)
    override fun initViews() {
        binding?.swipeRefresh?.apply {
            setColorSchemeColors(ContextCompat.getColor(context, R.color.c5))
            // The spinner shows before the first load, and the reactionList observer turns it off.
            isRefreshing = true
        }
        binding?.list?.apply {
            itemAnimator = null

            // commentManager is lazy, so this first access creates it and calls reset.
            addOnScrollListener(commentManager)
            addItemDecoration(
                SectionDividerDecoration(
                    requireContext(),
                    6f.dipToPx().toInt(),
                    0
                )
            )
            adapter = this@MyContentFragment.adapter
        }
    }

    private val actionHelper by lazy {
        LoadingDialog()
    }

    private val adapter by lazy {
        UserContentAdapter { _, content, type ->
            when (type) {
                UserContentAdapter.ClickType.CONTENT -> {
                    RepliesListActivity.Launcher.startDefault(
                        requireActivity(),
                        content.objType,
                        content.newsId,
                        content.commentId
                    )
                }
                UserContentAdapter.ClickType.NEWS -> {
                    // The result comes back through the newsLiveData observer below.
                    viewModel.loadContent(content.objType, content.newsId)
                }
                else -> {}
            }
        }
    }

    override fun initListeners() {
        binding?.swipeRefresh?.setOnRefreshListener {
            loadData(true)
        }

        viewModel.newsLiveData.observe(this) { pair ->
            val news = pair?.second
            // A null pair or a null news value both end in the failure toast.
            if (news == null) {
                showToastRes(R.string.App_Content_loadingfailed)
            } else {
                val from = if (userId == 0L) "MyContent" else "UserProfile"
                NewsDetailNavigator.openNewsWithEventFrom(
                    requireActivity(),
                    news,
                    from
                )
            }
        }

        viewModel.loading.observe(this) {
            if (it) {
                // The showing checks stop a second dialog from being shown and stop a dismiss when
                // none is shown.
                if (!actionHelper.isDialogShowing()) {
                    actionHelper.showInternal(parentFragmentManager)
                }
            } else {
                if (actionHelper.isDialogShowing()) {
                    actionHelper.dismissDialog()
                }
            }
        }

        viewModel.reactionList.observe(this) { response ->

            binding?.swipeRefresh?.isRefreshing = false
            // Clearing the flag lets the scroll state ask for the next page again.
            commentManager.isLoading = false

            // A page of 0 or less leaves the items untouched, but the spinner and the empty state
            // are still updated below.
            if (response.first > 0) {
                pageChanged = currentPage != response.first
                currentPage = response.first
                // Page 1 replaces the whole list, as after a refresh, and any later page is
                // appended.
                if (response.first == 1) {
                    adapter.items.clear()
                    adapter.items.addAll(response.second)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.items.addAll(response.second)
                    adapter.notifyDataSetChanged()
                }
            }

            binding?.apply {
                if (adapter.itemCount == 0) {
                    // The empty view is built and attached to the root only once, then reused by
                    // toggling its visibility.
                    if (emptyView == null) {
                        emptyView = EmptyStateView(requireContext())
                        emptyView?.showMessage(R.string.App_NoData, R.drawable.no_news, EmptyStateView.NO_TIP)
                        emptyView?.attachTo(root)
                    }
                    emptyView?.visibility = View.VISIBLE
                    list.visibility = View.GONE
                } else {
                    emptyView?.visibility = View.GONE
                    list.visibility = View.VISIBLE
                }
            }
        }
        // The first load runs after all observers are registered.
        loadData(true)
    }

    private val commentManager by lazy {
        ForyouScrollState("MyContentCommentFragment", {
            // Load the next page only when no refresh is running and the last load moved to a new page
            if (binding?.swipeRefresh?.isRefreshing == false && pageChanged) {
                loadData(false)
            }
        }, null).apply {
            reset()
        }
    }

    private fun loadData(isFirst: Boolean) {
        // A first load resets the scroll state and goes back to page 1. Otherwise the request uses
        // currentPage as last set by a response.
        if (isFirst) {
            binding?.swipeRefresh?.isRefreshing = true
            commentManager.reset()
            currentPage = 1
        }
        commentManager.isLoading = true
        // The reply arrives through reactionList, which clears the loading flag and the spinner.
        viewModel.loadContentBlock(userId, currentPage)
    }
}
