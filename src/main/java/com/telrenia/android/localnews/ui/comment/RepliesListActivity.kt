/*
 * Shows one comment with its replies and lets the user reply, like, copy, delete, block and
 * report. The news and comment ids come from the Intent that createIntent builds. loadReplies
 * resets to page one, and requestPage asks CommentListViewModel for the current pageNo, whose
 * replies LiveData is rendered by the observer in setupViews. Scrolling near the end asks for the
 * next page while hasMore holds. Event bus events for deleted, hidden and liked comments and for
 * blocked users go to handler classes that take this activity; a new reply for this comment only
 * marks shouldRefresh for the resume path.
 */
package com.telrenia.android.localnews.ui.comment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.bus.observeEvent
import app.dialog.CommentMenuDialog
import app.dialog.DelCommentDialog
import app.feed.CommentAdapter
import app.feed.ForyouScrollState
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.newslist.BaseBindingActivity
import app.repository.db.NewsRepository
import app.ui.common.EmptyStateView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityRepliesListBinding
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.CommentLikeChangeEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.HiddenCommentEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.comment.Comment
import comment.CommentLikeController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodel.CommentListViewModel

/**
 * One comment with its replies (/api/interact/replyList, page by page): reply to the comment or to
 * a reply, like, copy, delete, block and report, as on the comment list.
 */
class RepliesListActivity : BaseBindingActivity<ActivityRepliesListBinding>() {

    /**
     * Its replies LiveData delivers every page that requestPage asks for to the observer in
     * setupViews.
     */
    val viewModel by viewModels<CommentListViewModel>()

    var newsId = 0L
    var commentId = 0L
    var newsObjType = 0
    var news: News? = null

    /** The comment whose replies are shown, once its first page has loaded. */
    var mainComment: Comment? = null
    /**
     * A read-only view of mainComment, null until the comment is known.
     */
    val comment: Comment? get() = mainComment

    /**
     * The page requestPage asks for; loadReplies puts it back to 1.
     */
    var pageNo = 1
    var hasMore = true

    /** A reply was added while this screen was in the background: it reloads on return. */
    var shouldRefresh = false
    var emptyView: EmptyStateView? = null
    var commentActionHelper: NewsCommentHelper? = null

    val adapter: CommentAdapter by lazy {
        CommentAdapter(1) { view, item, type ->
            if (view != null && item != null) RepliesItemActionListener(this)(view, item, type)
        }
    }

    /**
     * Built lazily when init adds it; near the list's end it calls requestPage with the current
     * pageNo, and does nothing once hasMore is false.
     */
    private val scrollListener by lazy { ForyouScrollState("ReplyList", { if (hasMore) requestPage() }, null) }

    override fun createBinding(parent: ViewGroup?): ActivityRepliesListBinding =
        ActivityRepliesListBinding.inflate(layoutInflater, parent, false)

    fun getObjType() = newsObjType

    fun getCommentSource() = "ReplyList"

    override fun init() {
        // A missing extra reads as 0 for each of the three ids, and every later request uses these
        // values.
        newsObjType = intent.getIntExtra(EXTRA_OBJ_TYPE, 0)
        newsId = intent.getLongExtra(EXTRA_NEWS_ID, 0)
        commentId = intent.getLongExtra(EXTRA_COMMENT_ID, 0)
        setToolbarTitle(getString(R.string.App_Comment))
        commentActionHelper = NewsCommentHelper(this)
        // The news is read from the local database off the main thread; until that finishes, or
        // when it isn't stored, news is null and showMenu offers no delete dialog.
        lifecycleScope.launch(Dispatchers.IO) {
            news = NewsRepository(NewsDb.getInstance(this@RepliesListActivity)).getNewsById(newsId)
        }
        binding.refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.c5))
        binding.list.itemAnimator = null
        binding.list.adapter = adapter
        binding.list.addOnScrollListener(scrollListener)
        binding.refreshLayout.setOnRefreshListener { loadReplies(true) }
        binding.actionWrite.setDebouncedClickListener {
            // Until mainComment is set the button does nothing; after that, the reply is addressed
            // to the main comment and its writer.
            mainComment?.let { commentActionHelper?.addComment(newsObjType, newsId, it.id, it.content, it.userName, it.userId) }
        }
        binding.ivLike.setDebouncedClickListener {
            // Sends the opposite of the comment's current like state; this click does not change
            // the header itself.
            mainComment?.let { CommentLikeController.instance.like(0, it, !it.isLike) }
        }
        binding.actionMore.setDebouncedClickListener { showMenu() }
    }

    override fun setupViews() {
        // Each page the view model posts stops the refresh spinner, then renders in a coroutine
        // tied to this activity's lifecycle.
        viewModel.replies.observe(this) { page ->
            binding.refreshLayout.isRefreshing = false
            lifecycleScope.launch { renderReplies(page) }
        }
        // Replies to other comments are ignored; a reply to this one is not inserted here but only
        // marks shouldRefresh.
        observeEvent<AddReplyEvent> { if (it.replyInfo.commentId == commentId) shouldRefresh = true }
        observeEvent<DelCommentEvent> { lifecycleScope.launch { DeleteReplyCoroutine(it, this@RepliesListActivity).invokeSuspend() } }
        observeEvent<HiddenCommentEvent> { lifecycleScope.launch { HiddenCommentHandler(this@RepliesListActivity, it).handle() } }
        observeEvent<CommentLikeChangeEvent> {
            lifecycleScope.launch { CommentLikeUpdateCoroutine(it, this@RepliesListActivity).invokeSuspend() }
        }
        // Unlike the other events here, this one is handled only while the screen is resumed.
        observeEvent<BlockUserEvent>(Lifecycle.State.RESUMED) { BlockUserHandler(this, it).handle() }
        // The first page is requested once all observers are registered.
        loadReplies(true)
    }

    override fun onResume() {
        super.onResume()
        RefreshIfIdleAction(this)()
    }

    /** Loads the replies again from the first page. */
    fun loadReplies(showRefreshing: Boolean) {
        // Clearing the flag here means this load also covers a refresh that was waiting.
        shouldRefresh = false
        pageNo = 1
        binding.refreshLayout.isRefreshing = showRefreshing
        requestPage()
    }

    /**
     * Nothing is returned; the page arrives through viewModel.replies.
     */
    private fun requestPage() = viewModel.loadReplies(newsObjType, newsId, commentId, pageNo)

    /** The header's like button and count. */
    fun bindLikeState(comment: Comment) {
        binding.tvLikeCount.text = comment.likeCount.toString()
        // The selector drawable marks a liked comment, and the normal one marks a comment that is
        // not liked.
        binding.ivLike.setImageResource(if (comment.isLike) R.drawable.ic_fabulous_selector else R.drawable.ic_fabulous_normal)
    }

    fun copy(text: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))
        showToastRes(R.string.App_Share_Copied)
    }

    /** The comment's own menu: delete for the user's comment, else copy, block, report user or comment. */
    private fun showMenu() {
        // Until the comment is known, the menu does not open.
        val main = mainComment ?: return
        val shown = news
        if (main.isSelf == 1) {
            // Deleting needs the news, so while it is still loading or absent, nothing opens.
            if (shown != null) DelCommentDialog(newsObjType, shown, main.id, 0, main.content).showInternal(supportFragmentManager)
        } else {
            CommentMenuDialog.show(supportFragmentManager, main.userId, main.userName, CopyCommentAction2(this),
                ReplyBlockUsersAction(this), ReplyReportUsersAction(this), ReplyListCommentAction(this))
        }
    }

    companion object Launcher {
        private const val EXTRA_OBJ_TYPE = "extra_key_news_obj_type"
        private const val EXTRA_NEWS_ID = "extra_key_news_id"
        private const val EXTRA_COMMENT_ID = "extra_key_comment_id"
        private const val EXTRA_FROM = "extra_key_from"

        /**
         * From a context that is not an Activity, the new task flag is added, which Android
         * requires for starting an activity there.
         */
        fun createIntent(context: Context, objType: Int, newsId: Long, commentId: Long, from: Int = 0): Intent =
            Intent(context, RepliesListActivity::class.java)
                .putExtra(EXTRA_OBJ_TYPE, objType)
                .putExtra(EXTRA_NEWS_ID, newsId)
                .putExtra(EXTRA_COMMENT_ID, commentId)
                .putExtra(EXTRA_FROM, from)
                .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

        /**
         * Starts the screen with from left at its default of 0.
         */
        fun startDefault(context: Context, objType: Int, newsId: Long, commentId: Long) {
            context.startActivity(createIntent(context, objType, newsId, commentId))
        }
    }
}
