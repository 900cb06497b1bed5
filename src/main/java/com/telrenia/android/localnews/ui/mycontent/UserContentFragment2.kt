/*
 * Shows a user's content entries as a paged list with pull-to-refresh and scroll-triggered
 * loading, and opens the related news or reply thread when an entry is tapped. loadData launches
 * the view model's page fetch on an IO coroutine. The view model answers through reactionList with
 * a page number and its items, which either replace or extend the adapter's items. Content taps go
 * through loadContent: its loading flag drives a dialog, and its newsLiveData result opens the
 * detail screen or shows a failure toast. initListeners issues the first load after registering
 * the observers.
 */
package com.telrenia.android.localnews.ui.mycontent

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewBindingFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.comment.RepliesListActivity
import app.ui.common.EmptyStateView
import app.ui.decoration.SectionDividerDecoration
import app.dialog.LoadingDialog
import app.feed.ForyouScrollState
import app.feed.UserContentAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.MyContentBinding
import newsdetail.NewsDetailNavigator
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.news.util.showToastRes
import mycontent.UserContentViewModel

class UserContentFragment2 : BaseViewBindingFragment<MyContentBinding>() {
    
    companion object {
        /**
         * Stores the id under the same key the lazy userId reads back.
         */
        fun newInstance(userId: Long) = UserContentFragment2().apply { arguments = android.os.Bundle().apply { putLong("EX_KEY_USER_ID", userId) } }
    }

    private val userId by lazy {
        // A missing bundle or key yields 0L, which later selects the "MyContent" source tag
        // instead of "UserProfile".
        arguments?.getLong("EX_KEY_USER_ID") ?: 0L
    }
    private val viewModel: UserContentViewModel by viewModels()
    /**
     * Dialog shown while the view model reports loading, created once and reused.
     */
    private val repository by lazy { LoadingDialog() }
    /**
     * Page number from the latest response with a positive page, sent as the page argument of the
     * next load.
     */
    private var page = 1
    /**
     * Scroll-triggered loads run only while this is true, meaning the latest response changed the
     * stored page number.
     */
    private var isPageChanged = true
    /**
     * Created on the first empty result and reused afterwards.
     */
    private var emptyView: EmptyStateView? = null
    private val adapter by lazy {
        UserContentAdapter { _, data, operation ->
            when (operation) {
                UserContentAdapter.ClickType.CONTENT -> {
                    // Type 3 entries open the content itself instead of the reply list
                    if (data.type == 3) {
                        viewModel.loadContent(data.objType, data.newsId)
                    } else {
                        RepliesListActivity.startDefault(
                            requireActivity(),
                            data.objType,
                            data.newsId,
                            data.commentId
                        )
                    }
                }
                UserContentAdapter.ClickType.NEWS -> {
                    viewModel.loadContent(data.objType, data.newsId)
                }
                else -> {}
            }
        }
    }
    private val likeManager by lazy {
        // Skips loading while a pull-to-refresh is in progress or when the last response left the
        // page number unchanged.
        ForyouScrollState("MyContentLikeFragment", {
            if (binding?.swipeRefresh?.isRefreshing == false && isPageChanged) {
                loadData(false)
            }
        }, null).apply {
            reset()
        }
    }

    override fun initViews() {
        // 加入列表
        binding?.apply {
            swipeRefresh.apply {
                setColorSchemeColors(ContextCompat.getColor(context, R.color.c5))
                // The spinner stays on until the first reactionList result clears it.
                isRefreshing = true
            }
            // 去除动画
            list.itemAnimator = null
            list.addOnScrollListener(likeManager)
            val lineHeight = 6f.dipToPx().toInt()
            list.addItemDecoration(SectionDividerDecoration(requireContext(), lineHeight, 0))
            list.adapter = adapter
        }
    }

    override fun initListeners() {
        binding?.swipeRefresh?.setOnRefreshListener {
            loadData(true)
        }
        
        // A null news item in the result's second element means loading failed and only a toast is
        // shown.
        viewModel.newsLiveData.observe(this) {
            val news: News? = it?.second
            if (news == null) {
                showToastRes(R.string.App_Content_loadingfailed)
            } else {
                val from = if (userId == 0L) "MyContent" else "UserProfile"
                NewsDetailNavigator.openNewsWithEventFrom(requireActivity(), news, from)
            }
        }

        viewModel.loading.observe(this) {
            if (it) {
                // Checking isDialogShowing avoids showing the dialog twice or dismissing one that
                // is not shown.
                if (!repository.isDialogShowing()) {
                    repository.showInternal(parentFragmentManager)
                }
            } else {
                if (repository.isDialogShowing()) {
                    repository.dismiss()
                }
            }
        }

        // 接收列表
        viewModel.reactionList.observe(this) {
            binding?.swipeRefresh?.isRefreshing = false
            // Clears the flag set in loadData so the scroll listener can request the next page.
            likeManager.isLoading = false
            // A non-positive page number leaves the items untouched, but the empty state below is
            // still updated.
            if (it.first > 0) {
                // Example: stored page 1 and response page 2 give true and page 2. Another
                // response with page 2 then gives false.
                isPageChanged = page != it.first
                page = it.first
                // Page 1 replaces all items. Later pages are appended.
                if (it.first == 1) {
                    adapter.items.clear()
                    adapter.items.addAll(it.second)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.items.addAll(it.second)
                    adapter.notifyDataSetChanged()
                }
            }
            binding?.apply {
                // With no items, the empty view is attached to the root once and then toggled
                // against the list's visibility.
                if (adapter.itemCount == 0) {
                    if (emptyView == null) {
                        emptyView = EmptyStateView(requireContext()).apply {
                            showMessage(R.string.App_NoData, R.drawable.no_fabulous, R.color.i1_4)
                        }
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
        
        // Runs after the observers are registered, so the first result is not missed.
        loadData(true)
    }

    fun loadData(reset: Boolean) {
        if (reset) {
            binding?.swipeRefresh?.isRefreshing = true
            // A reset clears the scroll state and restarts from page 1.
            likeManager.reset()
            page = 1
        }
        likeManager.isLoading = true
        // Captures the page at launch time so the coroutine is not affected by later changes to
        // the field.
        val currentPage = page
        // The fetch runs in the view model's scope rather than the view's, and its exceptions go
        // to the shared handler.
        viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            viewModel.loadUserContentPage(userId, currentPage)
        }
    }

    override fun createBinding(): MyContentBinding = MyContentBinding.inflate(layoutInflater)
    
}
