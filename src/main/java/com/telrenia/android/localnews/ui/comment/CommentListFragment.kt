/*
 * Shows and maintains the comment list for one news item, identified by the id, object type and
 * keyboard flag packed into the fragment arguments. Pages come from CommentListViewModel, and each
 * load result is handed to CommentPageLoader together with the fragment. App event bus events for
 * added comments, replies, blocked users, hidden or deleted comments and like changes are routed
 * to handler objects that also receive the fragment. A local comment count is republished as a
 * sticky event, shown as a title through the host activity or the onMessage callback, and synced
 * back to the view model. An empty list swaps in an EmptyStateView and may open a rating dialog.
 */
package com.telrenia.android.localnews.ui.comment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.fragment.app.viewModels
import eventbus.EventBusProvider
import app.bus.appEventBus
import app.dialog.RateDialog
import app.feed.CommentListAdapter
import app.feed.ForyouScrollState
import app.news.util.formatCountLocalized
import app.news.util.setDebouncedClickListener
import app.repository.db.NewsRepository
import app.ui.base.BaseViewBindingFragment
import app.ui.common.EmptyStateView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.CommentLikeChangeEvent
import com.telrenia.android.localnews.core.eventbus.CommentListActivityUpdateCommentCountEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.HiddenCommentEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import viewmodel.CommentListViewModel
import viewmodel.removeComment
import app.news.util.DateUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.PushPrefStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.FragmentCommentListBinding

class CommentListFragment : BaseViewBindingFragment<FragmentCommentListBinding>() {

    companion object {
        private const val EXTRA_KEY_NEWS_ID = "extra_key_news_id"
        private const val EXTRA_KEY_NEWS_OBJ_TYPE = "extra_key_news_obj_type"
        private const val EXTRA_KEY_SHOW_SOFT_KEYBOARD = "extra_key_show_soft_keyboard"

        /**
         * Packs the three values that initViews reads back; an id left at the -1 default makes
         * initViews finish the host activity.
         */
        fun newInstance(objType: Int, newsId: Long, showInputSoft: Boolean) =
            CommentListFragment().apply {
                arguments = Bundle().apply {
                    putLong(EXTRA_KEY_NEWS_ID, newsId)
                    putInt(EXTRA_KEY_NEWS_OBJ_TYPE, objType)
                    putBoolean(EXTRA_KEY_SHOW_SOFT_KEYBOARD, showInputSoft)
                }
            }
    }

    private val viewModel by viewModels<CommentListViewModel>()

    /**
     * -1 is the "no news" sentinel: initViews finishes the activity and loadComments returns
     * early.
     */
    var newsId = -1L

    var objType: Int = 0
    /**
     * Replaced by the view model's count observer, or stepped by one through adjustCommentCount.
     */
    private var commentCount: Int = 0
    private var showSoftKeyboard = false
    /**
     * Guards both posted tasks in updateEmptyView and is only ever set to true, so whichever
     * branch sets it first blocks the other for the fragment's lifetime.
     */
    private var isLayoutPending = false
    /**
     * Filled asynchronously on the IO dispatcher, so getCommentType falls to its else branch until
     * the lookup finishes.
     */
    var news: News? = null

    var onMessage: ((message: String) -> Unit)? = null

    private var gradeReviewDialog: RateDialog? = null

    /**
     * Created on first access in initViews and reset again on every first-page load so paging
     * starts over.
     */
    private val scrollListener: ForyouScrollState by lazy {
        ForyouScrollState("followNews", FollowNewsListener(this), null).apply { reset() }
    }

    override fun createBinding(): FragmentCommentListBinding {
        return FragmentCommentListBinding.inflate(layoutInflater)
    }

    /**
     * Lazy so that objType has already been read from the arguments when initViews first touches
     * the adapter; reply taps go to commentActionHelper with the tapped comment's ids and name.
     */
    val adapter: CommentListAdapter by lazy {
        CommentListAdapter(objType) { newsId, parentId, replyId, replyUserId, replyUserName ->
            commentActionHelper?.addComment(
                objType,
                newsId,
                parentId,
                replyName = replyUserName,
                replyUserId = replyUserId,
                replyId = replyId,
            )
        }
    }
    var emptyView: EmptyStateView? = null
    var commentActionHelper: NewsCommentHelper? = null

    override fun initViews() {
        arguments?.let {
            newsId = it.getLong(EXTRA_KEY_NEWS_ID, -1)
            objType = it.getInt(EXTRA_KEY_NEWS_OBJ_TYPE, 0)
            showSoftKeyboard = it.getBoolean(EXTRA_KEY_SHOW_SOFT_KEYBOARD, false)
        }

        if (newsId == -1L) {
            requireActivity().finish()
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            news = NewsRepository.instance.getNewsById(newsId)
        }

        // Created before the adapter is attached so reply taps and the write button can reach it.
        commentActionHelper = NewsCommentHelper(requireActivity())

        binding?.apply {
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.c5))
            // The spinner stays on until the first loadState result arrives.
            swipeRefresh.isRefreshing = true
            list.itemAnimator = null
            list.addOnScrollListener(scrollListener)
            list.adapter = adapter
            adapter.actionListener = CommentItemActionListener(this@CommentListFragment)
        }
    }

    override fun initListeners() {
        // isUpdate is true here, so the observed value replaces the local count rather than
        // stepping it.
        viewModel.commentCount.observe(this) {
            updateCommentCount(true, false, it)
        }
        // Every result, success or not, stops the refresh spinner before the page loader runs in a
        // coroutine.
        viewModel.loadState.observe(this) { result ->
            binding?.swipeRefresh?.isRefreshing = false
            lifecycleScope.launch {
                CommentPageLoader(result, this@CommentListFragment).load()
            }
        }
        appEventBus
            ?.observeEvent(this, AddCommentEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false) { ev: AddCommentEvent ->
                if (ev.commentInfo.newId == newsId) {
                    lifecycleScope.launch {
                        AddCommentHandler(this@CommentListFragment, ev).handle()
                    }
                }
            }
        appEventBus
            ?.observeEvent(this, AddReplyEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false) { ev: AddReplyEvent ->
                if (ev.replyInfo.newId == newsId) {
                    lifecycleScope.launch {
                        AddReplyHandler(this@CommentListFragment, ev).handle()
                    }
                }
            }
        // Unlike the other observers, this one uses RESUMED and does not filter by newsId.
        appEventBus
            ?.observeEvent(this, BlockUserEvent::class.java.name, Lifecycle.State.RESUMED,
                Dispatchers.Main.immediate, false) { ev: BlockUserEvent ->
                lifecycleScope.launch {
                    CommentBlockUserHandler(this@CommentListFragment, ev).handle()
                }
            }
        // Hidden and deleted comments take the same removal path, filtered by newsId in
        // onCommentRemoved.
        appEventBus
            ?.observeEvent(this, HiddenCommentEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false) { ev: HiddenCommentEvent ->
                onCommentRemoved(ev.newsId, ev.commentId, ev.replyId)
            }
        appEventBus
            ?.observeEvent(this, DelCommentEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false) { ev: DelCommentEvent ->
                onCommentRemoved(ev.newsId, ev.commentId, ev.replyId)
            }
        appEventBus
            ?.observeEvent(this, CommentLikeChangeEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate, false) { ev: CommentLikeChangeEvent ->
                if (ev.newsId == newsId) {
                    lifecycleScope.launch {
                        LikeChangeHandler(ev, this@CommentListFragment).handle()
                    }
                }
            }
        // Pull-to-refresh reloads the first page; the write button starts a top-level comment with
        // no parent or reply target.
        binding?.swipeRefresh?.setOnRefreshListener { loadComments(true) }
        binding?.actionWrite?.setDebouncedClickListener {
            commentActionHelper?.addComment(objType, newsId)
        }
        loadComments(true)
    }

    override fun onDestroy() {
        // Drops the dialog reference so the guard in showGradeReviewIfNeeded starts fresh on a new
        // instance.
        gradeReviewDialog = null
        super.onDestroy()
    }

    fun updateEmptyView() {
        // When the keyboard was requested, the input window is opened once after layout, raised by
        // the dp_110 dimension, and only if the host is CommentListActivity.
        if (showSoftKeyboard && !isLayoutPending) {
            isLayoutPending = true
            binding?.root?.post {
                val bottomDelta = resources.getDimensionPixelSize(R.dimen.dp_110)
                (activity as? CommentListActivity)?.showInputWindow(bottomDelta)
            }
        }
        val itemCount = adapter.itemCount
        // empty view
        if (itemCount == 0) {
            // Built and attached only once; the bottom bar is brought to the front so it stays
            // above the empty view.
            if (emptyView == null) {
                emptyView = EmptyStateView(requireContext()).apply {
                    showMessage(
                        R.string.App_commet_notexist,
                        R.drawable.no_noticie, R.color.i1_4
                    )
                }
                emptyView?.attachTo(binding?.root)
                binding?.clBottom?.bringToFront()
            }
            emptyView?.visibility = View.VISIBLE
            binding?.list?.visibility = View.GONE

            // Trace: with showSoftKeyboard true, the first block already set isLayoutPending, so
            // this rating check is skipped; with it false, the check is posted once.
            if (!isLayoutPending) {
                isLayoutPending = true
                binding?.root?.post { showGradeReviewIfNeeded() }
            }
        } else {
            emptyView?.visibility = View.GONE
            binding?.list?.visibility = View.VISIBLE
        }
    }

    /**
     * Maps the loaded news object type to a comment-type label; a null news or an unlisted type
     * gives the empty result.
     */
    fun getCommentType(): String {
        return when (news?.objType) {
            ObjTypeEnum.Post.type -> {
                "Post_Comment"
            }
            ObjTypeEnum.Discuss.type -> {
                "Election_Comment"
            }
            ObjTypeEnum.New.type -> {
                "News_Comment"
            }
            ObjTypeEnum.Video.type -> {
                "Video_Comment"
            }
            else -> {
                ""
            }
        }
    }

    fun showGradeReviewIfNeeded() {
        val context = requireActivity().applicationContext
        // The comment-done flag is written true before being read back, so within this method only
        // the from-comment-action flag (default true), the grade_done flag and the dismiss day
        // decide the first branch. A dismiss time of 0 formats to a day other than today, so a
        // never-dismissed prompt passes the date check.
        if (FullScreenPermissionChecker.isGranted(context)) {
            PushPrefStore.putBoolean("grade_review_comment_done", true)
            if (!PushPrefStore.getBoolean("grade_done", false)) {
                if (DateUtils.formatDateDash(PushPrefStore.getLong("grade_review_dismiss_time", 0))
                    != DateUtils.formatDateDash(System.currentTimeMillis())) {
                    PushPrefStore.getBoolean("grade_review_from_comment_action", true)
                    PushPrefStore.getBoolean("grade_review_comment_done", false)
                    if (PushPrefStore.getBoolean("grade_review_from_comment_action",
                            true) && PushPrefStore.getBoolean("grade_review_comment_done",
                            false)) {
                        // A dialog is shown only while the field is null, so at most one appears
                        // until onDestroy or the final else clears it.
                        if (gradeReviewDialog == null) {
                            gradeReviewDialog = RateDialog().also { it.showInternal(childFragmentManager) }
                        }
                    } else if (!PushPrefStore.contains("grade_view")
                        && PushPrefStore.contains("show_guide_review")) {
                        if (gradeReviewDialog == null) {
                            gradeReviewDialog = RateDialog().also { it.showInternal(childFragmentManager) }
                        }
                    } else {
                        gradeReviewDialog = null
                    }
                }
            }
        }

    }


    /**
     * Ignores events for other news, then removes the comment or reply through the
     * view-model-package helper, which receives the fragment.
     */
    private fun onCommentRemoved(newsId: Long, commentId: Long, replyId: Long) {
        if (newsId == this@CommentListFragment.newsId) {
            lifecycleScope.launch {
                removeComment(this@CommentListFragment, replyId, commentId)
            }
        }
    }

    fun loadComments(isFirstPage: Boolean) {
        if (newsId == -1L) return
        // A first-page load shows the spinner and resets the scroll listener before asking the
        // view model.
        if (isFirstPage) {
            binding?.swipeRefresh?.isRefreshing = true
            scrollListener.reset()
        }
        viewModel.loadComment(objType, newsId, isFirstPage)
    }

    private fun showMessage(message: String) {
        // Without a callback, the count is shown as the toolbar title, but only when the host is
        // CommentListActivity.
        if (onMessage == null) {
            requireActivity().takeIf { it is CommentListActivity }?.let { ctx ->
                (ctx as? CommentListActivity)?.setToolbarTitle(message)
            }
        } else {
            onMessage?.invoke(message)
        }
    }

    private fun updateCommentCount(isUpdate: Boolean, added: Boolean, count: Int) {
        // isUpdate true takes count as the new total; otherwise added steps it, e.g. 5 with added
        // false becomes 4.
        if (isUpdate) commentCount = count else added.let {
            if (it) commentCount++ else commentCount--
        }
        // Posted sticky so a host that subscribes later still receives the latest count.
        appEventBus?.postSticky(
            false, CommentListActivityUpdateCommentCountEvent::class.java.name,
            CommentListActivityUpdateCommentCountEvent(newsId, commentCount))
        // 0 shows the singular label alone, 1 prefixes the digit to that singular label, and any
        // other value is passed through formatCountLocalized and paired with the plural label.
        when (commentCount) {
            0 -> {
                showMessage(getString(R.string.App_Comment_Commentstotle_Odd))
            }
            1 -> {
                showMessage("$commentCount ${getString(R.string.App_Comment_Commentstotle_Odd)}")
            }
            else -> {
                showMessage("${formatCountLocalized(commentCount.toLong())} ${getString(R.string.App_Comment_Commentstotle)}")
            }
        }
        // Pushes the final count back to the view model for this news item.
        viewModel.syncCommentCount(objType, newsId, commentCount)
    }

    fun adjustCommentCount(added: Boolean) {
        // -1 is ignored because isUpdate is false; only the direction of the change matters.
        updateCommentCount(false, added, -1)
    }

}
