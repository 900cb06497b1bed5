/*
 * Opens the report dialog for the activity's own comment, taking the news type, news id and
 * comment id from the activity.
 */
package com.telrenia.android.localnews.ui.comment

import app.dialog.ReportCommentDialog

class ReplyListCommentAction(private val activity: RepliesListActivity) : () -> Unit {

    override fun invoke() {
        ReportCommentDialog(
            commentSource = activity.newsObjType,
            newsId = activity.newsId,
            commentId = activity.commentId,
            0L
        ).showInternal(activity.supportFragmentManager)
    }
}
