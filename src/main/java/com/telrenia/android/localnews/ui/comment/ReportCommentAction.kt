/*
 * Opens the report dialog for one comment in the list, taking the source type and news id from the
 * fragment and showing it on the fragment's child fragment manager.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.network.rsp.comment.Comment
import app.dialog.ReportCommentDialog

class ReportCommentAction(
    private val launcherFragment: CommentListFragment,
    private val comment: Comment
) : () -> Unit {

    override fun invoke() {
        ReportCommentDialog(
            commentSource = launcherFragment.objType,
            newsId = launcherFragment.newsId,
            commentId = comment.id,
            0L
        ).showInternal(launcherFragment.childFragmentManager)
    }
}
