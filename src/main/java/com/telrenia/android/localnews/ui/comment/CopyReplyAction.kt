/*
 * Menu action that logs a copy event, puts the reply's text on the system clipboard as plain text
 * and shows a copied toast. The fragment must be attached, since requireContext throws otherwise.
 */
package com.telrenia.android.localnews.ui.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import app.news.util.Analytics
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R

class CopyReplyAction(
    private val fragment: CommentListFragment,
    private val reply: ReplyComment
) : () -> Unit {

    override fun invoke() {
        Analytics.logEvent("Comment_More_Copy")
        val clipboard =
            fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", reply.content))
        showToastRes(R.string.App_Share_Copied)
    }
}
