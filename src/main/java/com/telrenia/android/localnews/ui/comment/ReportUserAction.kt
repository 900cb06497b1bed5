/*
 * A no-argument callback that logs a report click and opens NewsFilter's report dialog for the
 * comment's author, scoped to the fragment's child manager and lifecycle scope.
 */
package com.telrenia.android.localnews.ui.comment

import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.news.util.NewsFilter
import com.telrenia.android.localnews.network.rsp.comment.Comment

internal class ReportUserAction internal constructor(
    private val fragment: CommentListFragment,
    private val comment: Comment,
) : () -> Unit {
    override fun invoke() {
        Analytics.tracker.logEvent("Comment_More_ReportUsers_Click")
        NewsFilter.showReportDialog(fragment.childFragmentManager, fragment.lifecycleScope, comment.userId, "CommentList")
    }
}
