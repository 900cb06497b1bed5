/*
 * A no-argument callback that logs a copy event, puts the comment's text on the system clipboard
 * as plain text, and shows a confirmation toast.
 */
package com.telrenia.android.localnews.ui.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.news.util.Analytics
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.comment.Comment

internal class CopyCommentAction internal constructor(
    private val fragment: CommentListFragment,
    private val comment: Comment,
) : () -> Unit {
    override fun invoke() {
        Analytics.tracker.logEvent("Comment_More_Copy")
        val clipboardManager = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip carries an empty label and the comment's content as its text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", comment.content))
        showToastRes(R.string.App_Share_Copied)
    }
}
