/*
 * Shows a paged list of notices, or of the user's own posts when the "KEY_IS_CONTENT" argument is
 * 1, and turns taps on list rows into screen launches, dialogs or view-model calls. Data flows one
 * way: loadNotices asks NoticeViewModel for a page, and the view model's LiveData observers
 * rebuild the adapter's list, prepending a notification-permission banner or a banned tip as
 * needed. Server results for delete, block and mark-read come back through further observers,
 * which edit a copy of the adapter's items and then call trimDividers and updateEmptyState.
 * initViews must run before initListeners and loadNotices, because both rely on the adapter, the
 * paginator and contentType being set.
 */
package app.home.notice

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseViewBindingFragment
import app.feed.NoticeAdapter
import app.feed.NoticeAdapter.NoticeClickType
import app.feed.NewsExposureTracker
import app.ui.decoration.SectionDividerDecoration
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.news.util.isDebouncedShort
import androidx.core.app.NotificationManagerCompat
import app.home.NoticeViewModel
import app.bus.registerEvent
import app.dialog.AppealDialogFragment
import app.dialog.LoadingDialog
import newsdetail.NewsDetailNavigator
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.model.NoticeModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.comment.RepliesListActivity
import com.telrenia.android.localnews.ui.dialog.BannedAppealDialog
import com.telrenia.android.localnews.ui.video.VideoDetailActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityNoticeListBinding
import com.telrenia.android.dailynews.databinding.EmptyStateBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoticeFragment2 : BaseViewBindingFragment<ActivityNoticeListBinding>() {
    val viewModel = NoticeViewModel()
    var adapter: NoticeAdapter? = null

    /**
     * Inflates the ViewStub on first access only, so the icon is fixed by the contentType value at
     * that moment; initViews sets contentType before any updateEmptyState call reaches this. It
     * stays null when binding or the stub is null.
     */
    private val emptyBinding by lazy {
        binding?.empty?.inflate()?.let {
            EmptyStateBinding.bind(it).apply {
                emptyIcon.setImageResource(if (contentType == 1) R.drawable.no_posts else R.drawable.no_noticie)
            }
        }
    }

    /**
     * Shown and dismissed only by the loadingState observer, which checks isDialogShowing first so
     * the dialog is never shown twice or dismissed when hidden.
     */
    private val appealHelper by lazy { LoadingDialog() }

    /**
     * 0=notice|1=myPosts
     */
    private var contentType = 0

    override fun createBinding(): ActivityNoticeListBinding {
        return ActivityNoticeListBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        if (context == null) return
        // A missing argument or missing bundle both give 0, the notice mode.
        contentType = arguments?.getInt("KEY_IS_CONTENT", 0) ?: 0
        activity?.apply {
            adapter = NoticeAdapter(this) { _, notice, type ->
                when (type) {
                    NoticeClickType.NOTICE -> {
                        notice?.let {
                            // Routing for a notice tap: objType New opens the replies screen, type
                            // 4 opens the comment list, and anything else goes through
                            // viewModel.openNotice, whose answer arrives later in the selectedNews
                            // observer.
                            if (it.objType == ObjTypeEnum.New.type) {
                                repliesLauncher.launch(
                                    RepliesListActivity.Launcher.createIntent(
                                        this@apply, it.objType,
                                        it.newsId, it.commentId, 1
                                    )
                                )
                            } else if (it.type == 4) {
                                commentLauncher.launch(
                                    CommentListActivity.launcher.createIntent(
                                        this@apply, it.objType,
                                        it.newsId, false, false
                                    )
                                )
                            } else {
                                viewModel.openNotice(it.objType, it.newsId)
                            }
                        }
                    }
                    NoticeClickType.NEWS -> {
                        notice?.let {
                            viewModel.openNotice(it.objType, it.newsId)
                        }
                    }
                    NoticeClickType.MORE -> {
                        notice?.let {appealItem->
                            AppealDialogFragment(appealItem, {
                                // These two callbacks keep appealShown in step with the dialog, so
                                // checkAppealShow does not log an appeal view while the dialog is
                                // already open.
                                appealShown = true
                            }, {
                                appealShown = false
                            }, NoticeReadLambda(this@NoticeFragment2, appealItem),
                                NoticeOpenStateLambda(this@NoticeFragment2, appealItem)).show(supportFragmentManager)
                        }
                    }
                    NoticeClickType.RECOMMEND_NEWS_NOTICE -> {
                        activity?.let {
                            settingsLauncher.launch(ActivityController.instance.toNotification(it))
                        }
                    }
                    NoticeClickType.CLICK_BANNED_TIP -> {
                        BannedAppealDialog.show(
                            requireActivity(),
                            if (contentType == 1) "Notifications_Post" else "Notifications_Mention",
                        )
                    }
                }
            }
            binding?.run {
                swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this@apply, R.color.c5))
                swipeRefresh.setOnRefreshListener { loadNotices(true) }
                list.addItemDecoration(
                    SectionDividerDecoration(
                        requireContext(),
                        1.dipToPx().toInt(),
                        ContextCompat.getColor(requireContext(), R.color.c3)
                    ).apply edge@{
                        this@edge.edgeColor = ContextCompat.getColor(requireContext(), R.color.c1)
                        dividerFilter = object : SectionDividerDecoration.DividerPredicate {
                            override fun shouldDivide(position: Int): Boolean {
                                // Skips the divider on the first NoticeDividerItem and on the row
                                // after it. With the divider item at position 3, positions 3 and 4
                                // get no divider; with no divider item, idx is -1 and only
                                // position 0 is skipped.
                                val idx =
                                    adapter?.items?.indexOfFirst { it is NoticeModel.NoticeDividerItem } ?: -1
                                return idx != position && idx + 1 != position
                            }
                        }
                    })
                // With no animator, a replaceItems call swaps rows without change animations.
                list.itemAnimator = null
                list.adapter = adapter
                // The tracker is created only once per fragment instance and is kept across view
                // recreation, but it is added as a scroll listener to every new list.
                if (paginator == null) {
                    paginator = NewsExposureTracker("notice", onLoadMore = {
                        if (!isDebouncedShort()) {
                            loadNotices()
                        }
                    }, null).apply { start() }
                }
                paginator?.let {
                    list.addOnScrollListener(it)
                }
            }
            // The first load is a full reload, which also shows the refresh spinner.
            loadNotices(true)
        }
    }

    override fun initListeners() {
        binding?.apply {
            tvUpdate.setDebouncedClickListener {
                loadNotices(true)
            }
        }
        viewModel.noticeList.observe(this) { items ->
            binding?.swipeRefresh?.isRefreshing = false
            paginator?.isLoading = false
            val list = items.toMutableList()
            // When notifications are off, the permission banner is prepended. This is also true
            // when the context is null, because the check then returns null and not false.
            if (context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() } == false) {
                list.add(0, NoticeModel.RecommendNewsNotice(""))
            }
            // Both inserts go at index 0, so a banned tip ends up above the banner, giving
            // [BannedTip, RecommendNewsNotice, ...]. The tip is added when pendingType, widened to
            // Long, differs from pendingId. Two nulls compare equal, so no tip is added in that
            // case.
            if (viewModel.pendingType?.toLong() != viewModel.pendingId) {
                list.add(0, NoticeModel.BannedTipItem(viewModel.pendingType, viewModel.pendingId))
            }
            adapter?.replaceItems(list)
            checkAppealShow()
            updateEmptyState()
        }
        viewModel.selectedNews.observe(this) { news ->
            if (news == null) {
                showToastRes(R.string.App_Content_loadingfailed)
            } else {
                activity?.let {
                    // Video notices go to the video screen, and every other type goes to the news
                    // detail screen. History news is opened with forceType "historyToday" and all
                    // other news with "foryou".
                    if (news.objType == ObjTypeEnum.Video.type) {
                        VideoDetailActivity.Launcher.launch(
                            requireActivity(),
                            news.newsId, "Notify"
                        )
                    } else {
                        NewsDetailNavigator.instance.startDetailActivity(
                            it,
                            news.id,
                            news.newsId,
                            null,
                            null,
                            "NoticeList",
                            forceType = if (news.isHistoryNews) "historyToday" else "foryou"
                        )
                    }
                }
            }
        }
        viewModel.loadingState.observe(this) {
            if (it) {
                if (!appealHelper.isDialogShowing()) {
                    activity?.let {
                        appealHelper.showInternal(it.supportFragmentManager)
                    }
                }
            } else {
                if (appealHelper.isDialogShowing()) {
                    appealHelper.dismiss()
                }
            }
        }
        viewModel.actionResult.observe(this) {
            // The pair holds a success flag and the id of the affected news. On success, every
            // NoticeItem whose newsId matches is removed.
            if (it.first) {
                showToastRes(R.string.App_Common_Action_Success)
                lifecycleScope.launch {
                    // drop the notices of the affected news and refresh the list
                    val noticeList = adapter?.items?.toMutableList() ?: return@launch
                    // This removes notice rows only; dividers, banners and tips stay, and
                    // trimDividers then cleans up any divider left at either end.
                    noticeList.removeAll(NoticeNewsIdMatcher(it.second))
                    trimDividers(noticeList)
                    adapter?.replaceItems(noticeList)
                    updateEmptyState()
                }
            } else {
                showToastRes(R.string.App_Common_Action_Fail)
            }
        }
        viewModel.noticeStatus.observe(this) {
            // A notice deleted on the server leaves the list.
            if (it.second) {
                showToastRes(R.string.App_Common_Action_Success)
                lifecycleScope.launch { RemoveNoticeCoroutine(this@NoticeFragment2, it).removeNotice() }
            } else {
                showToastRes(R.string.App_Common_Action_Fail)
            }
        }
        viewModel.settingsLiveData.observe(this) {
            // A notice's reminders switched on the server: its listed notices switch too.
            lifecycleScope.launch { ToggleNoticeCoroutine(this@NoticeFragment2, it).toggleNotice() }
        }
        viewModel.readState.observe(this) {
            if (it) {
                showToastRes(R.string.App_Common_Action_Success)
                // A successful mark-read empties the list entirely, so updateEmptyState then shows
                // the empty view and hides the list.
                adapter?.replaceItems(listOf())
                updateEmptyState()
            } else {
                showToastRes(R.string.App_Common_Action_Fail)
            }
        }
        viewModel.blockAction.observe(this) {
            // Like the actionResult observer, except that rows are matched on the commentId
            // carried in the pair's second value.
            if (it.first) {
                showToastRes(R.string.App_Common_Action_Success)
                lifecycleScope.launch {
                    // drop the notices of the affected comment and refresh the list
                    val noticeList = adapter?.items?.toMutableList() ?: return@launch
                    noticeList.removeAll(NoticeCommentIdMatcher(it.second))
                    trimDividers(noticeList)
                    adapter?.replaceItems(noticeList)
                    updateEmptyState()
                }
            } else {
                showToastRes(R.string.App_Common_Action_Fail)
            }
        }
        // Any RefreshUserEvent while the fragment is at least CREATED forces a full reload.
        registerEvent<RefreshUserEvent>(lifecycle = Lifecycle.State.CREATED) {
            loadNotices(true)
        }
    }

    /**
     * With reload true, the "update" prompt is hidden and the spinner is shown. Both kinds of load
     * set paginator.isLoading, which the noticeList observer clears when the page arrives.
     */
    private fun loadNotices(reload: Boolean = false) {
        if (reload) {
            binding?.apply {
                tvUpdate.isVisible = false
                swipeRefresh.isRefreshing = true
            }
        }
        paginator?.isLoading = true
        viewModel.getNoticeList(reload, contentType)
    }

    fun updateEmptyState() {
        binding?.apply {
            // The empty view is shown when the list has no rows, or when its only row is the
            // notification banner. In the second case the list stays visible, so the banner still
            // sits above the empty view.
            var isShowEmpty = adapter?.itemCount == 0
            val isContainsNotificationTopBar = adapter?.itemCount == 1 &&
                    adapter?.items?.toMutableList()?.firstOrNull() is NoticeModel.RecommendNewsNotice
            if (isShowEmpty || isContainsNotificationTopBar) {
                emptyBinding?.root?.isVisible = true
                list.isGone = adapter?.itemCount == 0
            } else {
                emptyBinding?.root?.isGone = true
                list.isVisible = true
            }
        }
    }

    /**
     * Removes dividers that would be left dangling after rows are removed. For example,
     * [RecommendNewsNotice, Divider] becomes [RecommendNewsNotice], and [Divider, A, Divider]
     * becomes [A].
     */
    fun trimDividers(list: MutableList<NoticeModel>) {
        if (list.isNotEmpty()) {
            if (list.size == 2 && list.first() is NoticeModel.RecommendNewsNotice && list[1] is NoticeModel.NoticeDividerItem) {
                list.removeAt(1)
            }
            if (list.first() is NoticeModel.NoticeDividerItem) {
                list.removeFirst()
            }
            // lastOrNull is used here because the removal just above can leave the list empty.
            if (list.lastOrNull() is NoticeModel.NoticeDividerItem) {
                list.removeLast()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.tracker.logEvent("Home_Notice_Content_Show")
        // Resetting the flag lets checkAppealShow log the appeal event again each time the screen
        // resumes with a banned tip in the list.
        appealShown = false
        checkAppealShow()
        // Once notifications are enabled, for example after the user returns from system settings,
        // the banner is removed from the current list. The adapter is only updated if a banner was
        // actually removed.
        if (context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() } != false) {
            if (this.isAdded &&
                (adapter?.itemCount ?: 0) > 0
            ) {
                var noticeList = adapter?.items?.toMutableList()
                if (noticeList != null) {
                    val afterRemoveList =
                        noticeList.filterNot { it is NoticeModel.RecommendNewsNotice }
                    if (noticeList.size != afterRemoveList.size) {
                        adapter?.replaceItems(afterRemoveList)
                    }
                }
            }
        }
    }

    private fun checkAppealShow() {
        if (isAdded) {
            if ((adapter?.itemCount ?: 0) > 0) {
                val iterator = adapter?.items
                if (iterator != null) {
                    // The copy is taken on the caller's thread, so the coroutine reads a
                    // snapshot and not the adapter's live list.
                    var noticeList = iterator.toMutableList()
                    lifecycleScope.launch {
                        run {
                            // The event is logged only when the appeal has not been marked as
                            // shown and the snapshot contains a BannedTipItem. Setting the flag
                            // afterwards stops repeated logging until onResume or the dialog's
                            // dismiss callback clears it.
                            if (!appealShown
                                && noticeList.firstOrNull { it is NoticeModel.BannedTipItem } != null
                            ) {
                                Analytics.tracker.logEvent(
                                    "UserBlocked_Appeal_Show",
                                    "From",
                                    if (contentType == 1) "Notifications_Post" else "Notifications_Mention",
                                )
                                appealShown = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used as a removeAll predicate. Only NoticeItem rows can match, so dividers and banners
     * always survive the filter.
     */
    private class NoticeNewsIdMatcher(private val newsId: Long) : (NoticeModel) -> Boolean {
        override fun invoke(it: NoticeModel) = it is NoticeModel.NoticeItem && it.notice.newsId == newsId
    }

    private class NoticeCommentIdMatcher(private val commentId: Long) : (NoticeModel) -> Boolean {
        override fun invoke(it: NoticeModel) = it is NoticeModel.NoticeItem && it.notice.commentId == commentId
    }

    private var paginator: NewsExposureTracker? = null
    /**
     * Starts as true so nothing is logged before the first onResume has reset it.
     */
    private var appealShown = true

    companion object {
        const val defaultIndex = 0
    }

    /**
     * These launchers are registered as fields, so registration happens while the fragment is
     * being constructed, before it is created, as the Activity Result API requires. Their
     * callbacks are empty, so results are ignored.
     */
    private val repliesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    private val commentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    private var settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
}
