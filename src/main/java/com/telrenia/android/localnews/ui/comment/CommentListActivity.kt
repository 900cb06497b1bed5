/*
 * Hosts a CommentListFragment for one news item. The Launcher writes the news id, object type,
 * keyboard and open-detail flags as extras; init reads them back, closes at once when no news id
 * came, and otherwise adds the fragment to the R.id.cl container. On back the screen either opens
 * the news detail page and closes, or returns RESULT_OK with the news id and whether the
 * fragment's empty view was visible.
 */
package com.telrenia.android.localnews.ui.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityCommentListBinding
import newsdetail.NewsDetailNavigator

class CommentListActivity : BaseBindingActivity<ActivityCommentListBinding>() {

    /**
     * -1 marks a missing id; init finishes the activity when it stays -1.
     */
    private var newsId = -1L

    /**
     * When true, back opens the news detail page instead of returning a result.
     */
    private var openDetail = false

    private var newsObjType = 0
    private var showSoftKeyboard = false

    /**
     * Reuses a fragment already in the container, such as one restored by the fragment manager,
     * and builds a new one only otherwise. A new one takes newsObjType, newsId and
     * showSoftKeyboard as they are at first access, so that access must come after init has read
     * the extras.
     */
    private val commentFragmentLazy = lazy {
        supportFragmentManager.findFragmentById(R.id.cl) as? CommentListFragment
            ?: CommentListFragment.newInstance(newsObjType, newsId, showSoftKeyboard)
    }

    override fun createBinding(parent: ViewGroup?): ActivityCommentListBinding =
        ActivityCommentListBinding.inflate(layoutInflater, parent, false)

    val commentFragment: CommentListFragment by commentFragmentLazy

    override fun setupViews() {}

    override fun init() {
        val intent = intent
        newsId = intent.getLongExtra(EXTRA_KEY_NEWS_ID, -1L)
        newsObjType = intent.getIntExtra(EXTRA_KEY_NEWS_OBJ_TYPE, 0)
        openDetail = intent.getBooleanExtra(EXTRA_KEY_OPEN_DETAIL, false)
        showSoftKeyboard = intent.getBooleanExtra(EXTRA_KEY_SHOW_SOFT_KEYBOARD, false)
        if (newsId == -1L) {
            // If no news id was provided, close the screen.
            finish()
            return
        }
        setToolbarTitle(getString(R.string.App_Comment))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        // Skips the add when the fragment is already attached, so it is never added twice.
        if (!commentFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.cl, commentFragment)
                .commitAllowingStateLoss()
        }
    }

    /** Opens the comment input over the list (the fragment asks once its list is laid out). */
    fun showInputWindow(bottomDelta: Int) {
        // Does nothing while the fragment has no commentActionHelper.
        commentFragment.commentActionHelper?.addComment(newsObjType, newsId)
    }

    override fun onBackPressed() {
        if (openDetail) {
            val news = commentFragment.news
            if (news != null) {
                // History news opens with forceType "historyToday", every other item with
                // "foryou".
                val from = if (news.isHistoryNews) "historyToday" else "foryou"
                NewsDetailNavigator.startDetailActivity(
                    this,
                    news.id,
                    news.newsId,
                    null,
                    null,
                    "FromComment",
                    0,
                    true,
                    -1,
                    null,
                    forceType = from
                )
            }
            // Closes even when the fragment has no news, and no result is set in this mode.
            finish()
        } else {
            val data = Intent()
            val emptyView = commentFragment.emptyView
            // A missing empty view counts as not empty.
            if (emptyView != null && emptyView.visibility == View.VISIBLE) {
                data.putExtra(RESULT_KEY_IS_EMPTY, true)
            } else {
                data.putExtra(RESULT_KEY_IS_EMPTY, false)
            }
            data.putExtra(RESULT_KEY_NEWS_ID, newsId)
            setResult(RESULT_OK, data)
            super.onBackPressed()
        }
    }

    class Launcher {

        /**
         * showSoftKeyboard is always false here; createIntent is the path that can set it.
         */
        fun start(activity: Context, newsObjType: Int, newsId: Long, openDetail: Boolean = true) {
            activity.startActivity(
                createIntent(activity, newsObjType, newsId, false, openDetail)
            )
        }

        fun createIntent(
            activity: Context,
            newsObjType: Int,
            newsId: Long,
            showSoftKeyboard: Boolean,
            openDetail: Boolean
        ): Intent {
            val intent = Intent(activity, CommentListActivity::class.java)
            if (activity !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(EXTRA_KEY_NEWS_ID, newsId)
            intent.putExtra(EXTRA_KEY_NEWS_OBJ_TYPE, newsObjType)
            intent.putExtra(EXTRA_KEY_SHOW_SOFT_KEYBOARD, showSoftKeyboard)
            intent.putExtra(EXTRA_KEY_OPEN_DETAIL, openDetail)
            return intent
        }
    }

    companion object {
        private const val EXTRA_KEY_NEWS_ID = "extra_key_news_id"
        private const val EXTRA_KEY_NEWS_OBJ_TYPE = "extra_key_news_obj_type"
        private const val EXTRA_KEY_OPEN_DETAIL = "extra_key_open_detail"
        private const val EXTRA_KEY_SHOW_SOFT_KEYBOARD = "extra_key_show_soft_keyboard"

        /**
         * Public so the activity receiving the result can read these extras.
         */
        const val RESULT_KEY_IS_EMPTY = "result_key_is_empty"
        const val RESULT_KEY_NEWS_ID = "result_key_news_id"

        val launcher = Launcher()
    }
}
