/*
 * Shows the posts of one subject as a feed, page by page: the first page loads when the listeners
 * are set, and more pages load on scroll or on refresh. Each request runs on the IO dispatcher,
 * and its answer is applied on the main thread, where page moves forward. The loader and that
 * answer share page and hasMore.
 */
package com.telrenia.android.localnews.ui.post

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.feed.FeedAdapter
import app.feed.ForyouScrollState
import app.news.util.exceptionHandler
import app.ui.base.BaseViewBindingFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.MyContentBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.mycontent.ViewClickHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import newsdetail.NewsDetailNavigator

/** The posts under one subject (/api/ugc/queryBySubject), page by page; a tap opens a post. */
class SubjectNewsFragment : BaseViewBindingFragment<MyContentBinding>() {

    /**
     * -1 when no subject id was passed.
     */
    private val subjectId by lazy { arguments?.getLong(SubjectNewsActivity.KEY_SUBJECT_ID) ?: -1L }
    private var page = 1
    private var hasMore = true

    private val adapter by lazy {
        // Only News rows open, and the news detail is told that the tap came from Subject.
        FeedAdapter(requireContext(), { _, item, _ ->
            if (item is News) NewsDetailNavigator.openNewsWithEventFrom(requireActivity(), item, "Subject")
        }, ViewClickHandler)
    }

    private val scrollState by lazy { ForyouScrollState("SubjectNews", { if (hasMore) loadPage(false) }, null) }

    override fun createBinding() = MyContentBinding.inflate(layoutInflater)

    override fun initViews() {
        binding?.swipeRefresh?.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
        binding?.list?.addOnScrollListener(scrollState)
        binding?.list?.adapter = adapter
    }

    override fun initListeners() {
        binding?.swipeRefresh?.setOnRefreshListener { loadPage(true) }
        loadPage(true)
    }

    private fun loadPage(refresh: Boolean) {
        // A refresh starts again at page 1.
        if (refresh) page = 1
        scrollState.isLoading = true
        binding?.swipeRefresh?.isRefreshing = refresh
        // The page number goes into the parameters now, so the request asks for the page current
        // at this call.
        val params = hashMapOf<String, Any>("subjectId" to subjectId, "pageNo" to page)
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler) {
            val flow = UserApiHolder.flowResp { queryUgcBySubjectRx(params) }
            // On failure the spinner and the loading state are cleared on the lifecycle scope, and
            // the rows and page stay as they are.
            UserApiHolder.sendFlow(flow, onFailure = { lifecycleScope.launch { binding?.swipeRefresh?.isRefreshing = false; scrollState.isLoading = false } }) { result ->
                withContext(Dispatchers.Main) {
                    binding?.swipeRefresh?.isRefreshing = false
                    scrollState.isLoading = false
                    // page is read when the answer arrives; only the first page replaces the rows.
                    if (page == 1) adapter.items.clear()
                    adapter.items.addAll(result.list)
                    adapter.notifyDataSetChanged()
                    hasMore = result.hasNext()
                    // page then names the next page to ask: once page 1 arrives, a scroll asks for
                    // pageNo 2.
                    page++
                }
            }
        }
    }
}
