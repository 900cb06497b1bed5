/*
 * Opens the report-users dialog for the author of the activity's own comment, passing user id 0
 * when there is no comment.
 */
package com.telrenia.android.localnews.ui.comment

import androidx.lifecycle.lifecycleScope
import app.news.util.NewsFilter

class ReplyReportUsersAction(private val activity: RepliesListActivity) : () -> Unit {

    override fun invoke() {
        NewsFilter.showReportUsersDialog(
            activity.supportFragmentManager,
            activity.lifecycleScope,
            activity.comment?.userId ?: 0L,
            "ReplyList"
        )
    }
}
