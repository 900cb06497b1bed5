/*
 * Copies one reply's text to the system clipboard for the replies screen, logging the same copy
 * event as the comment version and confirming with a toast.
 */
package com.telrenia.android.localnews.ui.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.news.util.Analytics
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment

internal class CopyReplyAction2 internal constructor(
    private val activity: RepliesListActivity,
    private val reply: ReplyComment,
) : () -> Unit {
    override fun invoke() {
        Analytics.tracker.logEvent("Comment_More_Copy")
        // The activity is itself a Context, so it fetches the clipboard service directly.
        val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", reply.content))
        showToastRes(R.string.App_Share_Copied)
    }
}
